/*
 * Lets the user change a security password for the account whose id arrives in the launching
 * Intent. The submit button runs checkData, which copies the three trimmed fields into oldPwd,
 * newPwd and confirmPwd and validates them, then doWork queues an HttpItem whose callback sends
 * them with Account.changeSecurityPwd. Edits set the isUpdate flag, and back reads it to ask
 * before leaving unsaved changes. On success the flag is cleared and RESULT_OK is set before
 * closing.
 */
package com.syvatix.aphone.baseapp.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.account.Account;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.Validater;

public class Account_ChangePwd extends ThreadActivity {
	
	/**
	 * Selects the request doWork builds; set to CHANGEPWD just before each call.
	 */
	private DoWork doWork;
	
	private String oldPwd = "";						//旧密码
	private String newPwd = "";						//新密码
	private String confirmPwd = "";					//确认密码
	/**
	 * Read from the Intent's "id" extra, -1 when absent, and passed unchanged to
	 * changeSecurityPwd.
	 */
	private long transferAccountId;            
	/**
	 * Set by any edit of the three fields and cleared only after a successful change; back reads
	 * it to decide whether to confirm leaving.
	 */
	private Boolean isUpdate=false;						//是否已更改密码
	
	private EditText edtPwd;
	private EditText edtNewPwd;
	private EditText edtAffirmPwd;
	
	private ImageButton btnReturn;
	private ImageButton btnSubmit;			//提交
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_changepwd);
        
        initView();
        setListen();
	}
	
	private void initView(){
		edtPwd=(EditText)findViewById(R.id.edt_pwd);
		edtNewPwd=(EditText)findViewById(R.id.edt_newpwd);
		edtAffirmPwd=(EditText)findViewById(R.id.edt_affirmpwd);
		
		btnReturn=(ImageButton)findViewById(R.id.btn_return);
		btnSubmit=(ImageButton)findViewById(R.id.img_submit);
		
		transferAccountId=this.getIntent().getLongExtra("id", -1);
		
		mHttpQueue = HttpQueue.getInstance();
	}
	
	private void setListen(){
		
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The request starts only after checkData passes, so the password fields read by
				// the callback hold freshly trimmed text.
				if(checkData())
				{
					doWork=DoWork.CHANGEPWD;
					doWork();

				}
			}
		});
		// Each of the three watchers marks the form dirty on any text change, even one that
		// restores the original text.
		edtPwd.addTextChangedListener(new TextWatcher()
		{	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				isUpdate=true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		edtNewPwd.addTextChangedListener(new TextWatcher()
		{	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				isUpdate=true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		edtAffirmPwd.addTextChangedListener(new TextWatcher()
		{	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				isUpdate=true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		btnReturn.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				back();	
			}
		});
	}
		
		/**
		 * Checks run in order and only the first failure is toasted: empty old password, a new
		 * password rejected by Validater.isNumbersAndLetters or equal to the old one, then a
		 * confirmation that differs from the new one. For example, old "abc123" with new "abc123"
		 * fails the second check.
		 */
		boolean checkData(){
			boolean result=false;
			oldPwd=edtPwd.getText().toString().trim();
			newPwd=edtNewPwd.getText().toString().trim();
			confirmPwd=edtAffirmPwd.getText().toString().trim();
			if(oldPwd.equals(""))
			{
				toastMessage("你的旧安全密码不正确");
			}
			else if(!Validater.isNumbersAndLetters(newPwd)||newPwd.equals(oldPwd))
			{
				toastMessage("请输入数字和字母组成的密码(长度为6至12位),不能登录密码相同");
			}
			else if(!confirmPwd.equals(newPwd))
			{
				toastMessage("请输入数字和字母组成的密码(长度为6至12位),且与安全密码一致");
			}
			else
			{
				result=true;
			}
			return result;
		}

    @Override
    public void back() {
    	if(isUpdate)
    	{
    		tipConfirmMessage("您当前修改的安全密码还没有保存，确定要离开吗？", new DialogInterface.OnClickListener()
    		{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The qualified super call reaches ThreadActivity.back; a plain back() here
					// would re-enter this override and show the dialog again.
					Account_ChangePwd.super.back();	
				}
			});
    	}
    	else
    	{
    		super.back();	
    	}
    }
    
    
    
    
    public enum DoWork{
    	CHANGEPWD
    }
    
    @Override
	public void doWork() {
		// The dialog opens before the request is queued; update calls updateProgressDialog once
		// the result is handled.
		showProgressDialog("处理进程...");
		switch(doWork){
		case CHANGEPWD:
			final HttpItem item = new HttpItem();
			item.callback = new HttpCallback(){
				@Override
				public MessageBag get() {
					return new Account().changeSecurityPwd(oldPwd,newPwd,confirmPwd,transferAccountId);
				}
				@Override
				public void update() {
					updateProgressDialog();
					if (item.msgBag.isOk) {
						// Cleared before back so the unsaved-changes dialog is skipped; the caller
						// then receives RESULT_OK with extra "RESULT" set to true.
						isUpdate=false;
						Intent it = new Intent();
						it.putExtra("RESULT", true);
						setResult(RESULT_OK, it);
						back();	
					} else {
						// On failure the screen stays open and still dirty, showing the message
						// from the MessageBag.
						tipMessage(item.msgBag.message);
					}
				}
			};
			mHttpQueue.downloadBeforeClean(item);
			break;
		
		}

	}
    
    
    
   
}
