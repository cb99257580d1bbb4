/*
 * Resets the login password with an SMS code. The get-code button checks the mobile number and
 * queues a code request; on success, a 120-second countdown hides the button and shows the
 * remaining seconds, then restores the button. Submit checks the mobile number, a non-empty code,
 * the password format and the matching confirmation, then queues updatePwd and goes back on
 * success. The doWork field selects which request is built, and the input fields are copied into
 * members when clicked so that the callbacks' get() can read them later.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.Validater;

/**
 * 找回/修改登录密码：手机号、短信验证码、新密码。extra "type"为1时从个人资料进入（修改密码）。
 */
public class Register_ForgetPwd extends ThreadActivity {

	private EditText edtMobile, edtCode, edtPwd, edtAffirmPwd;
	private Button btnGetCode;
	private TextView txtTimeLeft;
	/**
	 * Set by the click handlers and read later by the get() callbacks; the get-code click sets
	 * only mobile.
	 */
	private String mobile, code, password;
	private DoWork doWork;

	public enum DoWork {
		GETCODE, UPDATEPWD
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_forgetpwd);
		edtMobile = (EditText) findViewById(R.id.edt_mobile);
		edtCode = (EditText) findViewById(R.id.edt_code);
		edtPwd = (EditText) findViewById(R.id.edt_pwd);
		edtAffirmPwd = (EditText) findViewById(R.id.edt_affirmpwd);
		btnGetCode = (Button) findViewById(R.id.btn_getcode);
		txtTimeLeft = (TextView) findViewById(R.id.txt_timeleft);
		if (getIntent().getIntExtra("type", 0) == 1) {
			((TextView) findViewById(R.id.txt_title)).setText("修改密码");
			// The mobile number is prefilled from the logged-in user but can still be edited.
			edtMobile.setText(UserInfo.getMobile());
		}
		mHttpQueue = HttpQueue.getInstance();
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so surrounding spaces do not fail the mobile-number check.
				mobile = edtMobile.getText().toString().trim();
				if (!Validater.isMobileNumber(mobile)) {
					toastMessage("请输入有效手机号码");
				} else {
					doWork = DoWork.GETCODE;
					doWork();
				}
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobile = edtMobile.getText().toString().trim();
				code = edtCode.getText().toString().trim();
				// Not trimmed, so spaces count, and the confirmation is compared untrimmed as
				// well.
				password = edtPwd.getText().toString();
				if (!Validater.isMobileNumber(mobile)) {
					toastMessage("请输入有效手机号码");
				} else if (code.equals("")) {
					toastMessage("请输入验证码");
				} else if (!Validater.isNumbersAndLetters(password)) {
					toastMessage("请输入数字和字母组成的密码(长度为6至12位)");
				} else if (!password.equals(edtAffirmPwd.getText().toString())) {
					toastMessage("两次输入的密码不一致");
				} else {
					doWork = DoWork.UPDATEPWD;
					doWork();
				}
			}
		});
	}

	@Override
	public void doWork() {
		showProgressDialog("处理进程...");
		switch (doWork) {
		case GETCODE:
			final HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				@Override
				public MessageBag get() {
					return new User().getValidateCode(mobile, 1);
				}

				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						toastMessage(item.msgBag.message);
					} else {
						// Ticks about once a second for 120000 ms; each tick writes the seconds
						// left and sets the visibilities again, so the button is hidden from the
						// first tick until onFinish shows it.
						new CountDownTimer(120000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								txtTimeLeft.setText(millisUntilFinished / 1000 + "秒后重发验证码");
								btnGetCode.setVisibility(View.GONE);
								txtTimeLeft.setVisibility(View.VISIBLE);
							}

							@Override
							public void onFinish() {
								btnGetCode.setVisibility(View.VISIBLE);
								txtTimeLeft.setVisibility(View.GONE);
							}
						}.start();
					}
				}
			};
			mHttpQueue.downloadBeforeClean(item);
			break;
		case UPDATEPWD:
			final HttpItem item2 = new HttpItem();
			item2.callback = new HttpCallback() {
				@Override
				public MessageBag get() {
					return new User().updatePwd(mobile, password, code);
				}

				@Override
				public void update() {
					updateProgressDialog();
					if (!item2.msgBag.isOk) {
						toastMessage(item2.msgBag.message);
					} else {
						toastMessage("密码修改成功");
						// Leaves the screen only after a successful change; on failure the form
						// stays for another try.
						back();
					}
				}
			};
			mHttpQueue.download(item2);
			break;
		}
	}
}
