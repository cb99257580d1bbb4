/*
 * Shows one shipping address for entry or editing, either a new one or an existing one passed in
 * through Intent extras. onCreate wires the listeners before filling the form, so the text watcher
 * is already attached when prefilled text is set. On submit, checkData validates the fields in a
 * fixed order, and only when all of them pass does doWork queue a create or update request, whose
 * callback reports the result. Unsaved edits are tracked by hasChange for region picks and by
 * CheckChangeWatcher for the four text fields, and back() asks before leaving while either one
 * reports a change.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LocationActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.user.Consignee;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.CheckChangeWatcher;
import com.syvatix.aphone.baseapp.util.Validater;

//收货地址信息界面
public class Consignee_Info extends LocationActivity  {

	private ImageButton btnReturn, btnSubmit;
	private TextView txtTitle,txtRegion;
	private EditText edtName, edtMoblie, edtZipCode, edtAddress;
	private View boxDefault;
	private ImageView imgDefault;
	private CheckChangeWatcher watcher;
	/**
	 * isDefault is the default-address choice sent with create and update; hasChange records only
	 * region clicks, because the watcher tracks text edits.
	 */
	private boolean isDefault=false,hasChange=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_consignee_info);

		initView();
		setListener();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.consignee_info_btnreturn);
		btnSubmit = (ImageButton) findViewById(R.id.consignee_info_btnsubmit);
		txtTitle = (TextView) findViewById(R.id.consignee_info_txttitle);
		txtRegion = (TextView) findViewById(R.id.consignee_info_txtregion);
		edtName = (EditText) findViewById(R.id.consignee_info_edtname);
		edtMoblie = (EditText) findViewById(R.id.consignee_info_edtmobile);
		edtZipCode = (EditText) findViewById(R.id.consignee_info_edtzipcode);
		edtAddress = (EditText) findViewById(R.id.consignee_info_edtaddress);
		boxDefault = findViewById(R.id.consignee_info_boxdefault);
		imgDefault = (ImageView) findViewById(R.id.consignee_info_imgdefault);
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				checkData();
			}
		});
		
		boxDefault.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isDefault=!isDefault;
				imgDefault.setImageResource(isDefault?IMAGE_DEFAULT:IMAGE_NORMAL);
			}
		});
		
		txtRegion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				showDistancePopupWindow(v);
				hasChange=true;
			}
		});
		
		watcher = new CheckChangeWatcher();
		edtName.addTextChangedListener(watcher);
		edtMoblie.addTextChangedListener(watcher);
		edtZipCode.addTextChangedListener(watcher);
		edtAddress.addTextChangedListener(watcher);
	}

	/**
	 * A value of -1 marks a new address: it is the Intent default when there is no "id" extra, and
	 * checkData picks CREATE for it and UPDATE for any other value.
	 */
	private long consigneeId = -1;
	private String name, mobile, tel, zipCode, region, address;
	private static final int IMAGE_DEFAULT = R.drawable.add_ico_03,IMAGE_NORMAL = R.drawable.add_ico_04;
	private void initData() {		
		Intent intent = getIntent();		
		consigneeId = intent.getLongExtra("id", -1);
		if (consigneeId != -1) {
			txtTitle.setText("查看地址");
			edtName.setText(intent.getStringExtra("name"));
			edtMoblie.setText(intent.getStringExtra("moblie"));
			edtZipCode.setText(intent.getStringExtra("zipCode"));
			txtRegion.setText(intent.getStringExtra("region"));
			edtAddress.setText(intent.getStringExtra("address"));	
			isDefault=intent.getBooleanExtra("status", false);
			// The setText calls above fire the watcher attached in setListener, so both change
			// markers are reset here; otherwise opening an existing address and pressing back
			// straight away would prompt about unsaved changes.
			hasChange=false;
			watcher.setNoChange();
		}	
		imgDefault.setImageResource(isDefault?IMAGE_DEFAULT:IMAGE_NORMAL);
		
		setWheelMin(3);
		
		mHttpQueue=HttpQueue.getInstance();
		mDoWork=DoWork.LOAD;
		doWork();
	}

	/**
	 * Stores the trimmed values in the fields the request callbacks read, then stops at the first
	 * failing check. For example, a 1-character name shows only the name message, even if every
	 * other field is also wrong.
	 */
	private void checkData() {
		name = edtName.getText().toString().trim();
		mobile = edtMoblie.getText().toString().trim();
		zipCode = edtZipCode.getText().toString().trim();
		region = txtRegion.getText().toString().trim();
		address = edtAddress.getText().toString().trim();

		if (!Validater.isValidLength(name, 2, 8)) {
			toastMessage("请输入2到8个字的联系人姓名");
		} else if (!Validater.isMobileNumber(mobile)) {
			toastMessage("请输入正确的电话号码");
		} else if (!Validater.isNull(zipCode)&&!Validater.isZipCode(zipCode)) {
			toastMessage("您的邮政编码格式不正确");
		} else if (Validater.isNull(region)) {
			toastMessage("请选择地区");
		} else if (!Validater.isValidLength(address, 5, 100)) {
			toastMessage("请输入您的详细地址");
		} else {			
			mDoWork=consigneeId==-1?DoWork.CREATE:DoWork.UPDATE;
			doWork();
		}
	}
	
	@Override
	public void back() {
		// Prompts only while a region click or a text edit is recorded. A successful save clears
		// both markers before calling back(), so it leaves without the prompt.
		if (hasChange||watcher.getHasChange()) {
			tipReturnMessage("您当前修改的地址信息还没有保存，确定要离开吗？");
		} else {
			super.back();
		}
	}
	
	private DoWork mDoWork;
	public enum DoWork
	{
		LOAD,
		CREATE,
		UPDATE
	}
	
	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");
		
		switch (mDoWork) {
		case LOAD:
			// The progress dialog is updated only when loadLocation() returns true.
			if (loadLocation()) {				
				initWheel();
				updateProgressDialog();
			}
			break;
		case CREATE:
			final HttpItem item_create = new HttpItem();
			// update() reads the outcome from item_create.msgBag. On failure it shows the message
			// and keeps the form. On success it clears the change markers before back() and sets
			// RESULT_OK for the caller.
			item_create.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();					
					
					if(!item_create.msgBag.isOk) {
						tipMessage(item_create.msgBag);
					} else {
						toastMessage("添加地址成功");
						hasChange=false;
						watcher.setNoChange();
						setResult(RESULT_OK);
						back();
					}
				}

				public MessageBag get() {
					return Consignee.getInstance().create(name, region, address, zipCode, tel, mobile,isDefault);
				}
			};
			mHttpQueue.download(item_create);
			break;
		case UPDATE:
			final HttpItem item_update = new HttpItem();
			item_update.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();					
					
					if(!item_update.msgBag.isOk) {
						tipMessage(item_update.msgBag);
					} else {
						toastMessage("修改地址成功");
						hasChange=false;
						watcher.setNoChange();
						setResult(RESULT_OK);
						back();
					}
				}

				public MessageBag get() {
					// Same flow as CREATE, but consigneeId is sent so the stored address is
					// changed.
					return Consignee.getInstance().update(consigneeId, name, region, address, zipCode, tel, mobile,isDefault);
				}
			};
			mHttpQueue.download(item_update);
			break;
		}
	}
}
