/*
 * Sends an invitation with a short verification note to the users in "invite_userids" for the
 * circles in "circleIds". Pressing save trims the text into description, sets mDoWork and calls
 * doWork, which queues an HttpItem whose get() calls CircleFriend.invite and whose update()
 * reports the outcome. On success, confirming the tip sets RESULT_OK and closes the screen.
 */
package com.syvatix.aphone.baseapp.activity.circlemanager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.WordCountWatcher;

/**
 * 发送邀请
 */
public class AddFriendByAppSendLetter extends ThreadActivity {
	private ImageButton btnReturn;
	private ImageButton btnSave;
	private EditText edtContent;
	private TextView txtRule;
	private TextView txtTopTitle;

	private String circleIds;
	private String inviteUserIds;
	private String description;

	/**
	 * Length limit passed to WordCountWatcher, which keeps txtRule in step with the note box.
	 */
	private static final int MAXCOUNT = 50;
	private DoWork mDoWork;

	/**
	 * Selects the branch doWork takes; SEND_VERIFY is its only value.
	 */
	private enum DoWork {
		SEND_VERIFY;// 发送验证信息
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlemanage_addfriend_sendletter);

		initView();
		setListener();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.addfriend_sendletter_btnreturn);
		btnSave = (ImageButton) findViewById(R.id.addfriend_sendletter_btnsave);
		edtContent = (EditText) findViewById(R.id.addfriend_sendletter_edtverify);
		txtRule = (TextView) findViewById(R.id.addfriend_sendletter_txtrule);
		txtTopTitle = (TextView) findViewById(R.id.txt_toptitle);

		mHttpQueue = HttpQueue.getInstance();
	}

	private void initData() {
		txtTopTitle.setText("发送验证信息");

		circleIds = this.getIntent().getStringExtra("circleIds");
		inviteUserIds = this.getIntent().getStringExtra("invite_userids");
	}

	private void setListener() {
		// 返回点击事件
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});


		// 保存点击事件
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Read at tap time, so the request sends the note as it stands when save is
				// pressed.
				description = edtContent.getText().toString().trim();
				mDoWork = DoWork.SEND_VERIFY;
				doWork();
			}
		});

		edtContent.addTextChangedListener(new WordCountWatcher(edtContent, txtRule, MAXCOUNT));
	}

	@Override
	public void doWork() {
		showProgressDialog("处理进程中...");
		final CircleFriend cf = new CircleFriend();

		// mDoWork must be set before doWork runs, since switching on a null enum throws
		// NullPointerException.
		switch (mDoWork) {
			case SEND_VERIFY://发送邀请
				final HttpItem item_varify = new HttpItem();
				item_varify.callback = new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
						if (!item_varify.msgBag.isOk) {
							tipMessage(item_varify.msgBag);
						} else {
							// The result is set before back() so the calling screen receives
							// RESULT_OK.
							tipMessage("发送邀请成功,等待好友验证", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									setResult(RESULT_OK);
									back();
								}
							});
						}
					}

					@Override
					public MessageBag get() {
						return cf.invite(circleIds, inviteUserIds, description);
					}
				};

				mHttpQueue.download(item_varify);
				break;
		}
	}
}
