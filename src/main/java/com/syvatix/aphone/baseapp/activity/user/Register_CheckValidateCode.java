/*
 * Runs the SMS verification step of registration for the mobile number and password passed in by
 * the Intent. While the screen opens, it starts a 120-second resend countdown and registers a
 * ContentObserver on the SMS provider that fills in a 6-digit code from a new unread message. The
 * resend button queues a GETCODE request and restarts the countdown. The next button queues
 * VALIDATCODE, which checks the code and then adds the user. On success, it saves the credentials
 * to SharedPreferences, sets the JPush alias, logs into the chat service, removes the login
 * activity and finishes. The observer is unregistered in onDestroy.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.AESEncryptor;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.Security;

//注册验证码界面
public class Register_CheckValidateCode extends ThreadActivity {
	private TextView txtgetMobile,txtNext;
	private ImageView btnReturn;
	private Button btnReset;
	private EditText edtResetCode;
	private String mobile,password,validateCode = "";
	private SmsObserver smsObserver;
	private MyCount mc;
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_checkvalidatecode);
		
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	private void initView() {
		txtNext = (TextView) findViewById(R.id.txt_next);
		btnReset = (Button) findViewById(R.id.btn_reset);
		btnReturn = (ImageView) findViewById(R.id.btn_return);
		txtgetMobile = (TextView) findViewById(R.id.txt_getmobile);
		edtResetCode = (EditText) findViewById(R.id.edt_resetcode);
		// 120000 ms in total with a tick every 1000 ms; the button stays unclickable until
		// onFinish.
		mc=new MyCount(1000*120, 1000);
		mc.start();
		smsObserver = new SmsObserver(this, new Handler());
		getContentResolver().registerContentObserver(SMS_INBOX, true,smsObserver);
		
		Intent it = getIntent();
		mobile = it.getStringExtra("mobile");
		password=it.getStringExtra("password");
		sp=this.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// The mobile value needs at least 10 characters for substring(6, 10). replace masks every
		// occurrence of that 4-character slice, so "13812345678" becomes "1381234****8".
		txtgetMobile.setText("我们发送了一条短信到您的手机："+mobile.replace(mobile.substring(6, 10), "****")+"请将短信中的数字作为验证码填写在上面");
		
		mHttpQueue=HttpQueue.getInstance();
	}
	
	private void setListener() {
		btnReset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doWork=DoWork.GETCODE;
				doWork();
				// A fresh 120-second countdown starts after each resend request.
				mc=new MyCount(1000*120, 1000);
				mc.start();
			}
		});

		txtNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				validateCode = edtResetCode.getText().toString();
				// Only an empty field is rejected here; the format of the code is left to the
				// server check.
				if (validateCode.equals("")) {
					toastMessage("验证失败，请重新获取验证码");
				}else {
					doWork=DoWork.VALIDATCODE;
					doWork();
				}
			}
		});
		
		btnReturn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				back();
			}
		});
	}	

	public enum DoWork
	{
		GETCODE,
		VALIDATCODE
	}
	
	private DoWork doWork;
	@Override
	public void doWork() {
		showProgressDialog("处理进程...");
		switch (doWork) {
		case GETCODE:
			final HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();	
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					}
				}

				public MessageBag get() {
					return new User().getValidateCode(mobile,0);
				}
			};
			mHttpQueue.downloadBeforeClean(item);
			break;
		case VALIDATCODE:
			final HttpItem item2 = new HttpItem();
			item2.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();	
					
					if(!item2.msgBag.isOk) {
			    		toastMessage(item2.msgBag.message);
					} else {	
						// Three separate commits: the mobile number stored as a key with an empty
						// value, the "mobile" entry, and the AES-encrypted password.
						sp.edit().putString(mobile, "").commit();
						sp.edit().putString("mobile", mobile).commit();
						try {
							// If encryption throws, the stack trace is printed and no password
							// entry is written, but the rest of the success path still runs.
							sp.edit().putString("password", AESEncryptor.encrypt(password)).commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
						JPushInterface.setAliasAndTags(Register_CheckValidateCode.this, String.valueOf(UserInfo.getUserID()), null);
						// The chat account name is the numeric user ID, and its password is the
						// MD5 of that ID followed by a fixed suffix.
						login(Long.toString(UserInfo.getUserID()),Security.GetMD5Code(Long.toString(UserInfo.getUserID())+"YOUR_CHAT_PASSWORD_SALT"));
						// Removes the login activity from the task manager's list before this
						// screen finishes.
						ActivityTaskManager
							.getInstance()
							.removeActivity(
									BaseConfig.getPackageName() + ".activity.LoginActivity");
						finish();
					}
				}

				public MessageBag get() {
					// AddUser runs only after the code check succeeds, so the returned bag is
					// either the failed check or the result of adding the user.
					MessageBag msgBag=new User().checkValidateCode(mobile, validateCode);				
					if (msgBag.isOk) {
						msgBag = new User().AddUser(mobile, password, validateCode);
					}
					return msgBag;
				}
			};
			mHttpQueue.download(item2);
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Only a failed chat login is shown to the user, as a toast on the UI thread; the success
	  * callback posts an empty runnable.
	  */
	 private void login(String userName,String pwd) {
		 EMChatManager.getInstance().login(userName, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
				}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "启动聊天服务失败,请退出后重新尝试" + message, Toast.LENGTH_SHORT).show();	
					}
				});
			}
		});
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		@SuppressLint("NewApi")
		public void onFinish() {
			btnReset.setText("重新获取");
			btnReset.setClickable(true);
			btnReset.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_xxwidth));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnReset.setClickable(false);
			btnReset.setBackgroundResource(R.color.yzm_gray);
			// onTick shows the whole seconds left, for example 119999 ms / 1000 = 119, followed by
			// "秒".
			btnReset.setText(GeneralUtil.colorFormat(General.TOFORMAT_REGISTER_CHECKVALIDATECODE, General.TOFORMAT_BLACK, String.valueOf(millisUntilFinished / 1000)+"秒"));				
		   }
		}
	
	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
				// Reads unread messages, newest first, through managedQuery, so the cursor is
				// managed by the activity; only the first row is examined.
				Cursor cursor = managedQuery(SMS_INBOX, new String[] { "_id","address", "body", "read" }, "read=?",
						new String[] { "0" }, "date desc");
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.moveToFirst()) {
						String smsbody = cursor.getString(cursor.getColumnIndex("body"));
						int idx = smsbody.indexOf('：');
					    // The message must contain a full-width colon and the app name from
					    // R.string.app_name before any code is extracted.
					    if (idx != -1 && smsbody.indexOf(getResources().getString(R.string.app_name)) != -1) {
					    	// 取最后一个全角冒号后的6位作为验证码
					    	String p = smsbody.substring(smsbody.lastIndexOf("：") + 1);
					    	// Takes the first 6 characters after the last full-width colon; for a
					    	// body ending in "：123456" the field gets "123456". Fewer than 6
					    	// characters make substring throw, and the catch below only logs it.
					    	String pp = p.substring(0, 6);
					    	if (pp.matches("[0-9]+")) {
					    		edtResetCode.setText(pp);
					    	}
					    }
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
