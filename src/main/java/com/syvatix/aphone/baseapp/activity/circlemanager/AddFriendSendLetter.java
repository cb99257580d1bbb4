/*
 * Invites a set of contacts, passed in as a name string and a matching mobile string, into one or
 * more circles. On creation it asks the server which of those mobiles are already registered,
 * fills the SMS box with text from the server and lists the contacts who are not registered. Every
 * request goes through the doWork dispatcher, and mFDoKind-free mDoKind picks which request it
 * builds. On Save, if unregistered contacts exist, each of them is first sent an SMS and the code
 * waits for the send results before sending the invite; otherwise the invite is sent straight
 * away. A successful invite returns RESULT_OK to the caller.
 */
package com.syvatix.aphone.baseapp.activity.circlemanager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;
import com.syvatix.aphone.baseapp.model.circle.FriendInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.Security;
import com.syvatix.aphone.baseapp.util.WordCountWatcher;

import java.util.ArrayList;
import java.util.List;

public class AddFriendSendLetter extends ThreadActivity {

	// 变量
	private static final int MAXCOUNT = 50;
	// 控件类
	private ImageButton btnReturn, btnSave;
	private View boxSms;
	private EditText edtVerify, edtSms;
	private TextView txtNames, txtRule;
	private Context mContext;
	private String circleIds;
	private String names, mobiles, verifyMsg, smsContent;
	/**
	 * listInvited holds every contact from the intent. listNoReg is filled by the LOAD_DATA
	 * callback with the contacts whose mobile is not in the server's registered list, and its size
	 * decides whether Save sends SMS first.
	 */
	private List<FriendInfo> listInvited, listNoReg;
	/**
	 * Set before each doWork call to choose which request that call builds.
	 */
	private DoKind mDoKind;

	// enum
	private enum DoKind {
		LOAD_DATA, SEND_SMS, SEND_VERIFY;
	}

	// threading
	private int smsCount = 0;
	/**
	 * Written by the broadcast receiver and read in a loop inside the SEND_SMS get(), so it is
	 * volatile to make each write visible to that loop.
	 */
	private volatile int smsStatus = 0;// 0-正在发送，1-发送成功，2-失败
	private String ACTION_SENDSMS = "ACTION_SENDSMS";
	private String ACTION_RECEIVESMS = "ACTION_RECEIVESMS";
	/**
	 * Handles the sent PendingIntent broadcast for every part; any result code other than
	 * RESULT_OK counts as a failure.
	 */
	private BroadcastReceiver receiver_sendsms = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
				case Activity.RESULT_OK:
					retSms(true);
					break;
				default:
					retSms(false);
					break;
			}
		}
	};

	/**
	 * Delivery reports are registered for but ignored; only the send results decide smsStatus.
	 */
	private BroadcastReceiver receiver_receivesms = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	// super
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlemanage_addfriend_sendletter);
		initView();
		initData();
		setListener();
	}

	// inner
	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.addfriend_sendletter_btnreturn);
		btnSave = (ImageButton) findViewById(R.id.addfriend_sendletter_btnsave);
		edtVerify = (EditText) findViewById(R.id.addfriend_sendletter_edtverify);
		edtSms = (EditText) findViewById(R.id.addfriend_sendletter_edtsms);
		txtNames = (TextView) findViewById(R.id.addfriend_sendletter_txtnames);
		txtRule = (TextView) findViewById(R.id.addfriend_sendletter_txtrule);
		boxSms = findViewById(R.id.addfriend_sendletter_boxsms);
	}

	/**
	 * The invite_names and invite_mobiles extras must be non-null because setInviteData splits
	 * them. The receivers are registered before any SMS can be sent.
	 */
	private void initData() {
		// 获取请求页面变量
		circleIds = getIntent().getStringExtra("circleIds");
		names = getIntent().getStringExtra("invite_names");
		mobiles = getIntent().getStringExtra("invite_mobiles");
		mContext = this;
		mHttpQueue = HttpQueue.getInstance();
		listInvited = new ArrayList<FriendInfo>();
		listNoReg = new ArrayList<FriendInfo>();

		setInviteData();

		registerReceiver(receiver_sendsms, new IntentFilter(ACTION_SENDSMS));
		registerReceiver(receiver_receivesms, new IntentFilter(ACTION_RECEIVESMS));
		mDoKind = DoKind.LOAD_DATA;
		doWork();
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyMsg = edtVerify.getText().toString().trim();
				// SMS text is required only when the load found unregistered contacts; if the box
				// is empty, a tip is shown and nothing is sent.
				if (listNoReg.size() > 0) {
					smsContent = edtSms.getText().toString().trim();
					if (smsContent.length() <= 0)
						tipMessage("请输入短信内容！");
					else {
						mDoKind = DoKind.SEND_SMS;
						doWork();
					}
				} else {
					mDoKind = DoKind.SEND_VERIFY;
					doWork();
				}
			}
		});

		edtVerify.addTextChangedListener(new WordCountWatcher(edtVerify, txtRule, MAXCOUNT));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code is ignored, so the activity stays open.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			super.back();
		}
	}

	// instance

	private void setInviteData() {
		// Names are split on '♀' and mobiles on commas, and the i-th name pairs with the i-th
		// mobile. For example, "A♀B" with "111,222" gives (A,111) and (B,222), so the mobile list
		// needs at least as many entries as there are names.
		String[] arrName = names.split("♀");
		String[] arrMobile = mobiles.split(",");

		for (int i = 0; i < arrName.length; i++) {
			listInvited.add(new FriendInfo(arrName[i], arrMobile[i]));
		}
	}

	private void sendSMS(String mobile, String content) {
		SmsManager sms = SmsManager.getDefault();

		Intent sentIntent = new Intent(ACTION_SENDSMS);
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);

		Intent deliverIntent = new Intent(ACTION_RECEIVESMS);
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);

		// 超过70字的短信拆分为多条发送
		if (content.length() > 70) {
			List<String> msgs = sms.divideMessage(content);
			for (String s : msgs) {
				sms.sendTextMessage(mobile, null, s, sentPI, deliverPI);
				smsCount++;
			}
		} else {
			sms.sendTextMessage(mobile, null, content, sentPI, deliverPI);
			smsCount++;
		}
	}

	/**
	 * A failure clears the counter and sets status 2 at once. Success sets status 1 only when the
	 * count reaches zero: two contacts with one part each give smsCount 2, and the second OK sets
	 * status 1.
	 */
	private void retSms(boolean isOK) {
		if (!isOK) {
			smsCount = 0;
			smsStatus = 2;
		} else {
			smsCount--;
			if (smsCount <= 0 && isOK)
				smsStatus = 1;
		}
	}

	@Override
	public void doWork() {
		// The dialog is shown for every kind of request; each update() calls updateProgressDialog
		// before it handles the result.
		showProgressDialog("进程处理中...");
		final CircleFriend cf = new CircleFriend();
		switch (mDoKind) {
			case LOAD_DATA:
				final HttpItem item_load = new HttpItem();
				item_load.callback = new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
						// msgBag.item supplies the default SMS text and msgBag.list the registered
						// FriendInfo entries. An exception during the mobile comparison is
						// swallowed and counted as no match.
						if (item_load.msgBag.isOk) {
							edtSms.setText(item_load.msgBag.item.toString());
							List<FriendInfo> _list = (List<FriendInfo>) item_load.msgBag.list;
							boolean registered;
							for (FriendInfo item : listInvited) {
								registered = false;
								for (FriendInfo _item : _list) {
									try {
										if (item.mobile.equals(_item.mobile)) {
											registered = true;
											break;
										}
									} catch (Exception e) {
									}
								}
								if (!registered)
									listNoReg.add(item);
							}
							if (listNoReg.size() > 0) {
								int index;
								// At most three names are shown. With five unregistered contacts,
								// the first three names appear, then 等, then "5位朋友…".
								if (listNoReg.size() > 3)
									index = 3;
								else
									index = listNoReg.size();
								String showMsg = "";
								for (int i = 0; i < index; i++) {
									showMsg += "," + listNoReg.get(i).realName;
								}
								// listNoReg is non-empty here, so showMsg begins with a comma,
								// which substring(1) removes.
								showMsg = showMsg.substring(1);
								showMsg = "<font color='#FFA201'>" + showMsg + "</font>";
								showMsg += listNoReg.size() > 3 ? "等" : "";
								showMsg += listNoReg.size() + "位朋友还需要短信通知他们安装" + mContext.getString(R.string.app_name);
								txtNames.setText(Html.fromHtml(showMsg));
								boxSms.setVisibility(View.VISIBLE);
							} else
								boxSms.setVisibility(View.GONE);
						} else
							tipMessage(item_load.msgBag);
					}

					@Override
					public MessageBag get() {
						// The whole comma-separated mobile string is base64-encoded for the
						// lookup.
						return cf.getRegisteredListByMobile(Security.base64Encode(mobiles));
					}
				};
				mHttpQueue.download(item_load);
				break;
			case SEND_SMS:
				final HttpItem item_sms = new HttpItem();
				item_sms.callback = new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
						if (!item_sms.msgBag.isOk)
							tipMessage(item_sms.msgBag);
						else {
							// Once the SMS step succeeds, the invite request follows through a
							// second doWork call.
							mDoKind = DoKind.SEND_VERIFY;
							doWork();
						}
					}

					@Override
					public MessageBag get() {
						MessageBag msgBag = new MessageBag();
						// The status is reset before sending so that the wait below reacts only to
						// this batch's results.
						smsStatus = 0;
						for (FriendInfo item : listNoReg) {
							sendSMS(item.mobile, smsContent);
						}
						// 等待短信发送结果
						while (smsStatus == 0)
							;
						if (smsStatus == 1)
							msgBag.isOk = true;
						else
							msgBag.message = "发送短信失败！";
						return msgBag;
					}
				};
				mHttpQueue.download(item_sms);
				break;
			case SEND_VERIFY:
				final HttpItem item_varify = new HttpItem();
				item_varify.callback = new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
						if (!item_varify.msgBag.isOk)
							tipMessage(item_varify.msgBag);
						else
							tipMessage("发送邀请成功,等待好友验证", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setResult(Activity.RESULT_OK);
									back();
								}
							});
					}

					@Override
					public MessageBag get() {
						// The invite uses the full mobile and name strings from the intent,
						// registered or not, together with the trimmed verify text.
						return cf.invite(circleIds, mobiles, names, verifyMsg);
					}
				};
				mHttpQueue.download(item_varify);
				break;
		}
	}
}
