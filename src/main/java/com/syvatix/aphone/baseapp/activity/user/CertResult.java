/*
 * Loads the user's personal certification record once on creation and shows the real name, ID
 * number and certInfo status text read-only, with a return button that calls back().
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.user.UserCert;
import com.syvatix.aphone.baseapp.model.user.UserCertInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

public class CertResult extends ThreadActivity{
	private ImageButton btnReturn;
	private TextView txtRealName, txtIDCardNumber, txtStatus;
	private UserCertInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cert_result);
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		txtRealName = (TextView) findViewById(R.id.txt_realname);
		txtIDCardNumber = (TextView) findViewById(R.id.txt_idcardnumber);
		txtStatus = (TextView) findViewById(R.id.txt_checkstatus);
		mHttpQueue = HttpQueue.getInstance();
	}
	
	private void initData(){
		info = new UserCertInfo();
		// info starts empty and is replaced only when the request succeeds. On failure it stays
		// empty and the three text views are left unchanged.
		doWork();
	}
	
	private void setListener(){
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
	
	@Override
	public void doWork() {
		showProgressDialog("...");
		final HttpItem item = new HttpItem();
		// get() fetches the record through UserCert. update() then reads item.msgBag and either
		// shows the error through tipMessage or copies three fields into the views.
		item.callback = new HttpCallback() {
			@Override
			public void update() {
				updateProgressDialog();
				if(!item.msgBag.isOk){
					tipMessage(item.msgBag);
				}else{
					info = (UserCertInfo)item.msgBag.item;
					txtRealName.setText(info.realName);
					txtIDCardNumber.setText(info.idCardCode);
					// Shows certInfo, the server's own status text, rather than text chosen from
					// certStatus as CertApply does.
					txtStatus.setText(info.certInfo);
				}
			}
			@Override
			public MessageBag get() {
				return UserCert.getInstance().getPersonalCert();
			}
		};
		mHttpQueue.downloadBeforeClean(item);
	}
}
