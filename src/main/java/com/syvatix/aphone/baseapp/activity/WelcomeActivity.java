/*
 * Startup screen that first checks the device settings and network, then runs one queued request.
 * That request checks the app version, calls getUpyun, loads regions and, for some app keys,
 * schools, and logs in with the saved credentials. get() records each step's result as a flag in
 * an initMessageBag. update() turns a failure into a retry dialog and a success into initData,
 * which either hands off to UpdateManager or opens MainActivity or GuidActivity based on the app
 * key and the first-start flag. initView must run before doWork, because get() logs in with the
 * mobile and password that initView loads.
 */
package com.syvatix.aphone.baseapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.UpYun;
import com.syvatix.aphone.baseapp.common.UpdateManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.SoftUpdateInfo;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.circlemarket.Notice;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.dao.common.Region;
import com.syvatix.aphone.baseapp.dao.common.School;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.AESEncryptor;
import com.syvatix.aphone.baseapp.util.NetworkDetector;
import com.syvatix.aphone.baseapp.util.Security;
import com.syvatix.aphone.baseapp.util.StrUtil;

public class WelcomeActivity extends ThreadActivity {

	private RelativeLayout boxbieguide;
	private Boolean isFirstStart;
	private String mobile;
	private String password;
	Boolean user_first;

	/**
	 * Holds the version-check result plus one flag per startup step. isLoadSchool starts true
	 * because only the XYSHQ key loads schools, and the other keys must still pass the all-loaded
	 * check in initData.
	 */
	public class initMessageBag extends MessageBag {

		public boolean isLoadUpYun;
		public boolean isLoadRegion;
		public boolean isLoadSchool=true;
		public boolean isLoginIn;

		/**
		 * Copies only the base status fields and leaves the step flags at their defaults for get()
		 * to fill in.
		 */
		public void copy(MessageBag msgBag) {
			this.isOk = msgBag.isOk;
			this.message = msgBag.message;
			this.status = msgBag.status;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// When the check fails, a dialog is already on screen. Its retry button reruns this same
		// sequence, since onCreate has returned by then.
		if (checkEnvironment()) {
			initView();
			mHttpQueue = HttpQueue.getInstance();
			doWork();
		}
	}

	/**
	 * Returns true only when the finish-activities developer option is off and NetworkDetector
	 * reports a connection; otherwise it shows a blocking dialog and returns false. Both buttons
	 * of the developer-option dialog end the process with System.exit, and one of them first opens
	 * developer settings.
	 */
	private boolean checkEnvironment() {
		boolean ok = false;
		boolean isActivity = isFinishActivitiesOptionEnabled(this);
		if (isActivity) {
			new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage(
							"由于您已开启\"不保留活动\"，程序将无法正常使用。请点击\"设置\"按钮，在\"开发者选项\"中关闭\"不保留活动\"功能，然后重启程序。")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(intent);
							System.exit(0);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
							System.exit(0);
						}
					}).show();

		} else {
			boolean networkState = NetworkDetector
					.detect(getApplicationContext());
			if (!networkState) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("网络故障,请稍后再试")
						.setPositiveButton(
								"重新尝试",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										if (checkEnvironment()) {
											initView();
											mHttpQueue = HttpQueue.getInstance();
											doWork();
										}
									}
								})
						.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
										System.exit(0);
									}
								}).create();
				// Touches outside do not close the dialog, so the user has to choose retry or
				// exit.
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();

			} else {
				ok = true;
			}
		}
		return ok;
	}

	private void initView() {
		UserInfo.sourceEx = 0;
		UpYun.sourceEx = 0;
		boxbieguide = (RelativeLayout) findViewById(R.id.box_welcomeload);
		SharedPreferences prefs = getSharedPreferences("isFirst.ini",
				MODE_PRIVATE);
		isFirstStart = prefs.getBoolean("FIRST", true);

		SharedPreferences sp = getSharedPreferences("passwordFile",
				MODE_PRIVATE);
		mobile = sp.getString("mobile", "");
		try {
			// If decryption throws, password keeps its earlier value and the exception is only
			// printed.
			password = AESEncryptor.decrypt(sp.getString("password", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initData(MessageBag messsageBag) {
		// The cast holds because the get() in doWork always returns an initMessageBag.
		final initMessageBag msgBag = (initMessageBag) messsageBag;
		if (msgBag.isOk) {
			// A status of zero from SoftUpdateInfo is the no-update path; any other status goes to
			// UpdateManager, which is given msgBag.
			if (SoftUpdateInfo.getStatus() == 0) {
				if (msgBag.isLoadRegion && msgBag.isLoadSchool && msgBag.isLoadUpYun) {
					// ZJB and NHB skip the guide screen; other keys show GuidActivity only while
					// the FIRST preference is missing or true.
					if (BaseConfig.getAppKey().equals("ZJB")
							| BaseConfig.getAppKey().equals("NHB")) {
						goIndex(msgBag);
					} else {
						if (isFirstStart) {
							Intent intent = new Intent(
									this, GuidActivity.class);
							startActivity(intent);
						} else {
							goIndex(msgBag);
						}
					}

					// Runs after every branch of the all-loaded case, so the welcome screen closes
					// after starting either target.
					finish();
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage("加载数据失败")
							.setPositiveButton(
									"重新尝试",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Retry reruns the whole startup request, including
											// the version check and the login.
											doWork();
										}
									})
							.setNegativeButton("退出",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.cancel();
											System.exit(0);
										}
									}).create();
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();

				}
			} else {
				// 检测更新
				UpdateManager update = new UpdateManager(this,
						SoftUpdateInfo.getStatus(),
						SoftUpdateInfo.getDescription(),
						SoftUpdateInfo.getSequence(),
						SoftUpdateInfo.getDownload()
								+ getString(R.string.url_apk_download),
								msgBag);
				update.checkUpdate();

			}
		}
	}

	public void goIndex(initMessageBag messsageBag){
		// Only a logged-in user gets a JPush alias, and the alias is the user id as text.
		if(messsageBag.isLoginIn){
			JPushInterface.setAliasAndTags(this, UserInfo.getUserID()+"", null);
		}

		Intent myIntent = 
				new Intent(this,MainActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(myIntent);
	}

	/**
	 * Goes straight to MainActivity through goIndex when logged in; otherwise opens LoginActivity
	 * as a new task.
	 */
	public void goLoginPage(initMessageBag messsageBag){
		if(messsageBag.isLoginIn){
			goIndex(messsageBag);
		}else{
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);  
		}
	}
	@Override
	public void doWork() {
		HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {

			@Override
			public void update() {
				// Status 8 goes to tipMessage instead of the retry dialog. Every other failure
				// shows the bag's message with retry and exit buttons.
				if (!item.msgBag.isOk) {
					if(item.msgBag.status==8){
						tipMessage(item.msgBag);
					}else{
						AlertDialog alertDialog = new AlertDialog.Builder(WelcomeActivity.this)
								.setTitle("提示")
								.setMessage(item.msgBag.message)
								.setPositiveButton(
										"重新尝试",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												doWork();
											}
										})
										.setNegativeButton("退出",
												new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.cancel();
												System.exit(0);
											}
										}).create();
						alertDialog.setCanceledOnTouchOutside(false);
						alertDialog.show();
					}
				} else {
					initData(item.msgBag);
				}

			}

			@Override
			public MessageBag get() {
				initMessageBag msgBag = new initMessageBag();
				// The later steps run only if the version check succeeded. If it failed, every
				// step flag stays false except isLoadSchool.
				msgBag.copy(new Base().versionCheck(BaseConfig.getVersionCode(),0));
				if (msgBag.isOk) {
					msgBag.isLoadUpYun = new Base().getUpyun().isOk;
					if (new Region().init()) {
						msgBag.isLoadRegion = true;
					}				
					if (BaseConfig.getAppKey().equals("XYSHQ")) {
						// Only a failed School().init() clears isLoadSchool, while Region sets its
						// flag only on success, so the two flags start from opposite defaults.
						if (!new School().init()) {
							msgBag.isLoadSchool = false;
						}
					}
					if(!StrUtil.isEmpty(mobile)&&!StrUtil.isEmpty(password)){
						MessageBag userBag=	new User().login(mobile,password);
						if(userBag.isOk){
							// Chat login uses the user id as the name and the MD5 of the id plus a
							// fixed suffix as the password. Its result comes back through
							// callbacks, and isLoginIn is set without waiting for them.
							login(Long.toString(UserInfo.getUserID()), Security.GetMD5Code((Long.toString(UserInfo.getUserID())+"YOUR_CHAT_PASSWORD_SALT")));
							
							new Notice().getCount();
							msgBag.isLoginIn=true;
						}
					}
				}
				return msgBag;
			}
		};
		// mHttpQueue must already be assigned here; onCreate and the network-retry button both set
		// it before calling doWork.
		mHttpQueue.downloadBeforeClean(item);
	}

	// 极光
	@Override
	 public void onResume() {
	     super.onResume();
	        JPushInterface.onResume(this);
	    }

	@Override
	 public void onPause() {
	     super.onPause();
	        JPushInterface.onPause(this);
	    }

	@SuppressLint("InlinedApi")
	public   static   boolean isFinishActivitiesOptionEnabled(Context context) {
	    boolean enabled = false;
	    int result = 0;
	    // From Jelly Bean on, the setting is read by its Settings.Global name, and on earlier
	    // versions by its Settings.System name; a missing value defaults to 0.
	    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	        result = android.provider.Settings.System.getInt(context.getContentResolver(), 
	                android.provider.Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
	    }
	    else{
	        result = android.provider.Settings.System.getInt(context.getContentResolver(), 
	                android.provider.Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
	    }
	 
	    // Only the exact value 1 counts as enabled; 0 or any other value returns false.
	    if (result == 1) {
	        enabled = true;
	    }
	    return enabled;
	}

	@Override
	public void back() {
		finish();		
	}
	private void login(String userName,String pwd){
		// Both callbacks post to the UI thread. Success does nothing there, while an error shows a
		// toast asking the user to exit and try again.
		EMChatManager.getInstance().login(userName,pwd,new EMCallBack() {//回调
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
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
		               public void run() {
		                  // The literal 0 is the value of Toast.LENGTH_SHORT.
		                  Toast.makeText(getApplicationContext(), "启动聊天服务失败，请退出后重新尝试", 0).show();
		               }
		            });
			}
		});
	}

}
