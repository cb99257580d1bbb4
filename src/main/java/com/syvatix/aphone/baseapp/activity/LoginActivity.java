/*
 * Shows a screen that switches between a login panel and a registration panel, and tracks the
 * active one in `from`. Submitting either panel checks the phone number and password, sets
 * `doWork` and calls `doWork()`. That method queues an `HttpItem` whose `get()` runs the server
 * calls and whose `update()` acts on the resulting `msgBag`. A successful login saves the phone
 * number and the encrypted password, sets the push alias, signs in to the chat server, schedules a
 * delayed notice alert and closes the screen. A registration step opens the code-check screen
 * unless the number is already registered.
 */
package com.syvatix.aphone.baseapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.user.Register_CheckValidateCode;
import com.syvatix.aphone.baseapp.activity.user.Register_ForgetPwd;
import com.syvatix.aphone.baseapp.activity.user.Register_ServiceContract;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.circlemarket.Notice;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.model.user.msgEntity.UserCheckBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.AESEncryptor;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.Security;
import com.syvatix.aphone.baseapp.util.Validater;

/**
 * 类描述：登录/注册页面
 *
 */
@SuppressLint("ResourceAsColor")
public class LoginActivity extends ThreadActivity {
	/**
	 * Set from the launching intent and changed by the two tab boxes; `txtNext` reads it to decide
	 * between opening forgot-password and starting registration.
	 */
	private int from = 1;  //1:登录,2:注册

	private LinearLayout boxIsLogin;
	private LinearLayout boxIsRegister;
	private ImageButton btnReturn;
	private RelativeLayout BoxLogin;
	private RelativeLayout BoxReigster;
	private TextView txtLogin, txtReigster, txtNext,txtService;//txtService:注册使用服务协议
	private EditText edtLoginPwd, edtRegiterMobile, edtRegisterPwd;
	private String lastMobile;
	private SharedPreferences sp;
	private AutoCompleteTextView loginMobile;
	private Button btnLogin;
	/**
	 * Chooses which request `doWork()` builds; each click handler assigns it immediately before
	 * calling `doWork()`.
	 */
	private DoWork doWork;
	
	/**
	 * Filled from whichever panel was submitted; the request callbacks read these fields directly,
	 * so they see the most recently submitted values.
	 */
	private String mobile = "";
	private String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		setListener();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		txtNext = (TextView) findViewById(R.id.txt_next);
		BoxLogin = (RelativeLayout) findViewById(R.id.box_login);
		BoxReigster = (RelativeLayout) findViewById(R.id.box_register);
		boxIsLogin = (LinearLayout) findViewById(R.id.box_islogin);
		boxIsRegister = (LinearLayout) findViewById(R.id.box_isregister);
		txtLogin = (TextView) findViewById(R.id.txt_login);
		txtReigster = (TextView) findViewById(R.id.txt_register);
		loginMobile = (AutoCompleteTextView) findViewById(R.id.edt_loginmobiles);
		edtLoginPwd = (EditText) findViewById(R.id.edt_loginpwd);
		edtRegiterMobile = (EditText) findViewById(R.id.edt_registermobile);
		edtRegisterPwd = (EditText) findViewById(R.id.edt_registerpwd);
		btnLogin = (Button) findViewById(R.id.btn_login);
		txtService = (TextView) findViewById(R.id.txt_registerservice);
		
		// A missing "type" extra defaults to 1, and any value other than 1 opens the registration
		// panel.
		from = getIntent().getIntExtra("type", 1);
		if (from == 1) {
			boxLogin();
		} else {
			boxReigster();
		}
		// After a successful login this file holds the "mobile" and "password" entries, and the
		// last mobile is used to prefill the login field.
		sp = getSharedPreferences("passwordFile", 0);
		lastMobile = sp.getString("mobile", "");
		if (!lastMobile.equals(""))
			loginMobile.setText(lastMobile);
		new GeneralUtil().Upkeyboard(loginMobile);
		// Suggestions drop down only once two characters have been typed.
		loginMobile.setThreshold(2);
		
		// Assigned here so that `doWork()` has a queue to submit requests to.
		mHttpQueue = HttpQueue.getInstance();
	}

	private void initData() {
	}

	private void setListener() {
		btnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		loginMobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The adapter is rebuilt on every text change, and its suggestions are the key
				// names of all entries in the preferences file.
				String[] ss = new String[sp.getAll().size()];
				String[] arMobile = sp.getAll().keySet()
						.toArray(new String[0]);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						LoginActivity.this,
						android.R.layout.simple_list_item_1, arMobile);
				loginMobile.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// The tab clicks update `from` before redrawing, so later `txtNext` clicks take the
		// matching branch.
		BoxLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				from = 1;
				boxLogin();
			}
		});

		BoxReigster.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				from = 2;
				boxReigster();
			}
		});

		txtNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The register fields are read even in login mode, but in that branch they are not
				// used, and forgot-password opens instead.
				mobile = edtRegiterMobile.getText().toString().trim();
				password = edtRegisterPwd.getText().toString();
				if (from == 1) {
					Intent it = new Intent();
					it.setClass(LoginActivity.this, Register_ForgetPwd.class);
					startActivity(it);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				} else {
					// The checks run in order, and only the first failing check shows a message.
					if (!Validater.isMobileNumber(mobile)) {
						toastMessage("请输入有效手机号码");
					} else if (!Validater.isNumbersAndLetters(password)) {
						toastMessage("请输入数字和字母组成的密码(长度为6至12位)");
					} else {
						doWork = DoWork.GETCODE;
						doWork();
					}
				}
			}
		});

		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login takes its values from the autocomplete field and the login password field,
				// not from the register fields.
				mobile = loginMobile.getText().toString().trim();
				password = edtLoginPwd.getText().toString();
				if (!Validater.isMobileNumber(mobile)) {
					toastMessage("请输入有效手机号码");
				} else if (!Validater.isNumbersAndLetters(password)) {
					toastMessage("请输入数字和字母组成的密码(长度为6至12位)");
				} else {
					doWork = DoWork.LOGIN;
					doWork();
				}
			}
		});
		// Opens the agreement page, passing its title and URL as extras.
		txtService.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("titleName", "服务协议");
				it.putExtra("url", getString(R.string.url_web_servivecontract));
				it.setClass(LoginActivity.this, Register_ServiceContract.class);
				startActivity(it);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
	}

	/**
	 * Shows the login panel, highlights the login tab and relabels `txtNext` as the
	 * forgot-password link.
	 */
	private void boxLogin() {
		boxIsLogin.setVisibility(View.VISIBLE);
		boxIsRegister.setVisibility(View.GONE);
		BoxLogin.setBackgroundResource(R.color.yellew_b);
		BoxReigster.setBackgroundResource(R.drawable.corners_2_stroke_1);
		txtNext.setText("忘记密码?");
		txtLogin.setTextColor(getResources().getColor(R.color.white));
		txtReigster.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * The mirror of `boxLogin()`: shows the register panel and turns `txtNext` into the next-step
	 * button.
	 */
	private void boxReigster() {
		boxIsRegister.setVisibility(View.VISIBLE);
		boxIsLogin.setVisibility(View.GONE);
		txtNext.setText("下一步");
		BoxReigster.setBackgroundResource(R.color.yellew_b);
		BoxLogin.setBackgroundResource(R.drawable.corners_2_stroke_1);
		txtReigster.setTextColor(getResources().getColor(R.color.white));
		txtLogin.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void doWork() {
		// The dialog opened here is handled by the first call in each `update()`.
		showProgressDialog("处理进程...");
		switch (doWork) {
		case LOGIN:
			// Declared final so that the callback can read the result from `item.msgBag`.
			final HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog(); 
					// After a failed notice-count fetch, this shows the notice error, because
					// `get()` copied it into the login bag.
					if (!item.msgBag.isOk) {
						toastMessage(item.msgBag.message);
					} else {
						// 将登录成功的手机号和加密后的密码保存到SharedPreferences中
						sp.edit().putString("mobile", mobile).commit();
						// If encryption throws, the mobile is already saved but the stored
						// password is left unchanged.
						try {
							sp.edit()
									.putString("password",
											AESEncryptor.encrypt(password))
									.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The push alias is the numeric user ID as a string, and no tags are set.
						JPushInterface.setAliasAndTags(LoginActivity.this,
								String.valueOf(UserInfo.getUserID()), null);
						// The chat username is the user ID, and its password is the MD5 of the
						// user ID with a fixed suffix appended, so it depends only on the ID.
						login(Long.toString(UserInfo.getUserID()), Security
								.GetMD5Code(Long.toString(UserInfo.getUserID())
										+ "YOUR_CHAT_PASSWORD_SALT"));//向环信服务器登录
						// The alert task is started before `finish()`, and it checks the notice
						// count after its delay.
						messageToast();
						finish();  
					}
				}

				@Override
				public MessageBag get() {
					// Runs the login first and fetches the notice count only on success. A failed
					// count marks the whole result as failed with the notice's status and message,
					// so `update()` neither saves nor finishes.
					MessageBag msgBag = new User().login(mobile, password);
					if (msgBag.isOk) {
						// 如果登录成功 再去获取通知数量
						MessageBag noticeBag = new Notice().getCount();
						if (!noticeBag.isOk) {
							// 如果不成功的话也默认直接把消息盖掉
							msgBag.isOk = false;
							msgBag.status = noticeBag.status;
							msgBag.message = noticeBag.message;
						}
					}
					return msgBag;
				}
			};
			 mHttpQueue.downloadBeforeClean(item);//先清空队列,再下载
			break;

		case GETCODE:
			final HttpItem item2 = new HttpItem();
			item2.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					// Registration errors use `tipMessage`, whereas login errors use a toast.
					if (!item2.msgBag.isOk) {
						tipMessage(item2.msgBag.message);
					} else {
						// A successful result here is treated as a `UserCheckBag`, and `isExist`
						// being true means the number is already taken.
						if (((UserCheckBag) item2.msgBag).isExist)
							tipMessage("该号码已被注册");
						else {
							Intent it = new Intent();
							// The number and password go on to the code-check screen as extras.
							it.putExtra("mobile", mobile);
							it.putExtra("password", password);
							it.setClass(LoginActivity.this,
									Register_CheckValidateCode.class);
							startActivity(it);
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_left_out);
						}
					}
				}

				@Override
				public MessageBag get() {
					return new User().isExists(mobile, password);
				}
			};
			// Unlike the login request, this one is added without clearing the queue first.
			mHttpQueue.download(item2);
			break;
		}
	}

	public enum DoWork {
		LOGIN, GETCODE, GETNOTICECOUNT
	}

	private void messageToast() {
		new MyTask().execute();
	}

	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Waits 2.5 seconds in the background before the check in `onPostExecute`.
				Thread.sleep(2500);
			} catch (Exception e) {
				Log.write(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When `UserInfo.getNoun()` is positive, the phone vibrates for 700 ms and then plays
			// the default notification sound; any exception is logged.
			if (UserInfo.getNoun() > 0) {
				try {
					Vibrator myVibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					myVibrate.vibrate(700);
					Uri notification = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(
							getApplicationContext(), notification);
					r.play();
				} catch (Exception e) {
					Log.write(e);
				}
			}
		}
	}

	/**
	 * Description:登录环信服务器
	 * 
	 * @param bizUserId
	 * @param password
	 */
	private void login(String bizUserId, String password) {
		// The success callback posts an empty runnable. Errors post a short toast carrying the
		// server's message, and any exception from that toast is ignored.
		EMChatManager.getInstance().login(bizUserId, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// A duration of 0 is `Toast.LENGTH_SHORT`.
							Toast.makeText(getApplicationContext(),
									"启动聊天服务失败，请尝试重新登陆:" + message, 0).show();
						} catch (Exception e) {
						}
					}
				});
			}
		});
	}
}
