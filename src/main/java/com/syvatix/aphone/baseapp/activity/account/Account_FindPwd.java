package com.syvatix.aphone.baseapp.activity.account;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.account.Account;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.Validater;

/**
 * Screen for resetting the security password: it gets an SMS code after checking the login
 * password, fills the code in from incoming SMS, then sends the reset.
 */
public class Account_FindPwd extends ThreadActivity {
	
	private String code="";							//验证码
	
	private Button btnGetCode;						//获取验证码
	
	private EditText edtCode;						//验证码输入框
	private EditText edtLoginpwd;					//登录密码输入框

	private TextView txtTimeLeft;                	//时间倒计
	
	private ImageButton btnsubmit;					//提交
	private ImageButton btnReturn;					//返回
	
	private SmsObserver smsObserver;
    private MyCount mc;
    private String securityPwd;                     		//安全密码
    private String confirmPwd;                              //确认密码
    private String loginPwd="";                             //登录密码
    private long transferAccountId;            
    
    private Uri SMS_INBOX = Uri.parse("content://sms/"); 
    
    private EditText edtsetpwd;
    private EditText edtsetaffirmpwd;
	
	private DoWork doWork;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_findpwd);

        initView();
        setListen();
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	
	private void initView(){
		btnReturn=(ImageButton)findViewById(R.id.btn_return);
		btnsubmit=(ImageButton)findViewById(R.id.img_submit);
		
		edtCode=(EditText)findViewById(R.id.edt_code);
		btnGetCode=(Button)findViewById(R.id.btn_getcode);
		txtTimeLeft=(TextView)findViewById(R.id.txt_timeleft);
		edtLoginpwd=(EditText)findViewById(R.id.edt_loginpwd);
		edtsetpwd=(EditText)findViewById(R.id.edt_setpwd);
		edtsetaffirmpwd=(EditText)findViewById(R.id.edt_setaffirmpwd);
		// The id comes from the "id" extra and is -1 when the extra is absent.
		transferAccountId=this.getIntent().getLongExtra("id", -1);
		
		smsObserver = new SmsObserver(this, new Handler());
		// Watches the whole SMS provider, including sub-URIs, so a newly arrived code can be
		// filled in automatically.
		getContentResolver().registerContentObserver(SMS_INBOX, true,smsObserver);
		
		mHttpQueue = HttpQueue.getInstance();
	}
	private void setListen(){
		btnReturn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		
		btnsubmit.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				securityPwd=edtsetpwd.getText().toString().trim();
				confirmPwd=edtsetaffirmpwd.getText().toString().trim();
				code=edtCode.getText().toString().trim();
				if(code.equals(""))
				{
					toastMessage("验证码输入错误，请重新输入");
				}
				else if(!Validater.isNumbersAndLetters(securityPwd))
				{
					toastMessage("请输入数字和字母组成的密码(长度为6至12位),不能与登录密码相同");
				}
				else if(!securityPwd.equals(confirmPwd))
				{
					toastMessage("请输入正确的安全密码，且与安全密码一致");
				}
				else
				{
					// The login password is not checked again here; the value stored when the code
					// was requested is the one sent.
					doWork=DoWork.VERIFY;
					doWork();
				}	
			}
		});
		btnGetCode.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// The login password is saved here and reused later by the VERIFY request.
				loginPwd=edtLoginpwd.getText().toString().trim();
				if(!Validater.isNumbersAndLetters(loginPwd))
				{
					toastMessage("请输入数字和字母组成的登录密码(长度为6至12位)");
				}
				else
				{
					doWork=DoWork.GETCODE;
					doWork();
				}
			}
			
		});
	}
	
	
    public enum DoWork{
    	GETCODE,
    	VERIFY,
    	CHANGEPWD
    }
    
	@Override
	public void doWork() {
		showProgressDialog("处理进程...");
		switch(doWork){
		case GETCODE:
			final HttpItem item = new HttpItem();
			item.callback = new HttpCallback(){
				@Override
				public MessageBag get() {
					// The code goes to the mobile number in UserInfo, not to a number typed on
					// this screen.
					return new User().getValidateCode(UserInfo.getMobile(),1);
				}
				@Override
				public void update() {
					updateProgressDialog();
					if (item.msgBag.isOk) {
						// A 120 s countdown with 1 s ticks hides the request button until it
						// finishes, so the code cannot be requested again during that time.
						mc = new MyCount(120000, 1000);
						mc.start();
					} else {
						toastMessage(item.msgBag.message);
					}
				}
			};
			mHttpQueue.downloadBeforeClean(item);
			break;
		 case VERIFY:
			 final HttpItem item1 = new HttpItem();
			 item1.callback = new HttpCallback(){
				@Override
				public MessageBag get() {
					return new Account().resetSecurityPwd(code,loginPwd, transferAccountId,securityPwd,confirmPwd);
				}
				@Override
				public void update() {
					updateProgressDialog();
					if (item1.msgBag.isOk) {
						Intent it = new Intent();
						setResult(RESULT_OK, it);
						back();
					} else {
						toastMessage(item1.msgBag.message);
					}
				}
			};
			// Unlike GETCODE, this uses download() rather than downloadBeforeClean().
			mHttpQueue.download(item1);
			break;
		 default:
			break;
	}
	}
	
	
	/**
	 * onTick shows whole seconds left: 119500 ms shows as 119. onFinish shows the request button
	 * again.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
		     super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			btnGetCode.setVisibility(View.VISIBLE);
			txtTimeLeft.setVisibility(View.GONE);
			
		}
		@Override
		public void onTick(long millisUntilFinished) {
			txtTimeLeft.setText(GeneralUtil.colorFormat(General.TOFORMAT_FORGETPWD,General.TOFORMAT_BLACK,new String[]{millisUntilFinished / 1000+"秒"}));
			btnGetCode.setVisibility(View.GONE);
			txtTimeLeft.setVisibility(View.VISIBLE);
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
				// Only the newest unread message is looked at: the filter is read=0 and the order
				// is date descending.
				Cursor cur = managedQuery(SMS_INBOX, new String[] { "_id","address","body", "read" },"read=?",new String[] { "0" }, "date desc");
				if (cur != null) {
					cur.moveToFirst();
					// The first moveToFirst() result is ignored; this second call is the one that
					// decides whether a row exists.
					if (cur.moveToFirst()) {
						// 如果是未读
						String smsbody = cur.getString(cur.getColumnIndex("body"));
						// 发送过来的短信如果包含"："号而且包含了对应的应用名字，就过滤，其余的不过滤
						int colonIndex =smsbody.indexOf((char) 65306);
						// The body must contain the separator character and this app's name before
						// anything is taken from it.
						if (colonIndex != -1&&smsbody.indexOf(getResources().getString(R.string.app_name))!= -1) {
							int lastColonIndex = smsbody.lastIndexOf("：");
							// The code is the 6 characters after the last full-width colon. It is
							// filled in only when all of them are digits.
							final String code = smsbody.substring((lastColonIndex + 1)).substring(0, 6);
							if (code.matches("[0-9]+")) {
								edtCode.setText(code);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
