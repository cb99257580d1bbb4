/*
 * Form for creating a reward strategy or viewing and editing an existing one; the mode depends on
 * whether an "id" extra is passed. initData fills rewardInfo from the extras and, for an existing
 * strategy, locks the type spinner and shows the product entry. Submit runs checkData, which
 * copies the fields into rewardInfo, validates them in order and then calls doWork. doWork sends a
 * create or an update through HttpQueue according to mDoWork. Unsaved edits are tracked by
 * hasChange for date picks and by the watcher for name and bounty, and back() asks for
 * confirmation while either is set.
 */
package com.syvatix.aphone.baseapp.activity.spread;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.spread.Reward;
import com.syvatix.aphone.baseapp.model.spread.Spread_Reward;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.CheckChangeWatcher;
import com.syvatix.aphone.baseapp.util.Validater;

public class Spread_Reward_Info extends ThreadActivity{

	private Activity mActivity;
	private ImageButton btnReturn;
	private ImageButton btnSubmit;
	private TextView txtTitle;
	private EditText edtName;
	private Spinner spnType;
	private EditText edtBounty;
	private TextView txtStartDate;
	private TextView txtEndDate;
	private View boxProduct;
	
	private Spread_Reward rewardInfo;

	/**
	 * checkData picks CREATE when rewardInfo.id is -1 and UPDATE otherwise.
	 */
	public enum DoWork{CREATE,UPDATE};
	private DoWork mDoWork;
	
	/**
	 * Covers date picks only; the spinner does not set it, and text edits are tracked by watcher.
	 */
	private boolean hasChange = false;
	
	private CheckChangeWatcher watcher;
	
	private static final int STARTDATE_DIALOG_ID = 1;
	private static final int ENDDATE_DIALOG_ID = 2;
	/**
	 * The picker fields are shared by the click listener, onCreateDialog and updateDateDisplay.
	 * mMonth is zero-based, as DatePicker expects.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	/**
	 * Records which date field the open picker targets, so updateDateDisplay knows which TextView
	 * to fill.
	 */
	private int dialogId = -1;
	/**
	 * Spinner position maps to rewardType as position+1: index 0 is type 1 (percentage) and index
	 * 1 is type 2 (per-item amount).
	 */
	private static final String[] REWARDTYPES = {"按成交金额","按成交数量"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.spread_reward_info);
		initView();
		setListener();
		initData();
	}

	private void initView(){
		btnReturn=(ImageButton)findViewById(R.id.spread_reward_info_btnreturn);
		btnSubmit=(ImageButton)findViewById(R.id.spread_reward_info_btnsubmit);
		txtTitle=(TextView)findViewById(R.id.spread_reward_info_txttitle);
		edtName=(EditText)findViewById(R.id.spread_reward_info_edtname);
		spnType=(Spinner)findViewById(R.id.spread_reward_info_spntype);
		edtBounty=(EditText)findViewById(R.id.spread_reward_info_edtbounty);
		txtStartDate=(TextView)findViewById(R.id.spread_reward_info_txtstartdate);
		txtEndDate=(TextView)findViewById(R.id.spread_reward_info_txtenddate);
		boxProduct=findViewById(R.id.spread_reward_info_boxproduct);
	}
	
	private void setListener(){
		btnReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				checkData();
			}
		});
		
		txtStartDate.setOnClickListener(openDataPickerDialog(STARTDATE_DIALOG_ID));
		txtEndDate.setOnClickListener(openDataPickerDialog(ENDDATE_DIALOG_ID));
		
		boxProduct.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mActivity,Spread_Reward_Product.class);
		        // Passes the current rewardInfo.id, which is -1 for a strategy not yet created.
		        intent.putExtra("rewardId", rewardInfo.id);
		        startActivity(intent);
		        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		
		// The watcher is attached before initData pre-fills the text fields, so that pre-fill
		// registers as a change until setNoChange clears it.
		watcher=new CheckChangeWatcher();
		edtName.addTextChangedListener(watcher);
		edtBounty.addTextChangedListener(watcher);
		
		spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// This handler writes to rewardInfo, which initData creates. Selecting position 1,
				// for example, stores rewardType 2 and switches the hint to per-item amount.
				rewardInfo.rewardType=position+1;				
				edtBounty.setHint(position==0?"请填写奖励百分比":"请填写每件奖励金额");
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});
	}
	
	private void initData(){
		mActivity=this;
		rewardInfo=new Spread_Reward();
		
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,REWARDTYPES);
		spnType.setAdapter(adapter);
		
		Intent intent=getIntent();
		// -1 marks a new strategy; any other value switches the form into view/edit mode.
		rewardInfo.id=intent.getLongExtra("id", -1);
		if(rewardInfo.id!=-1){
			rewardInfo.strategyName=intent.getStringExtra("strategyName");
			rewardInfo.rewardType=intent.getIntExtra("rewardType", 1);
			rewardInfo.bounty=intent.getDoubleExtra("bounty", 0);
			rewardInfo.rewardStartDate=intent.getStringExtra("rewardStartDate");
			rewardInfo.rewardEndDate=intent.getStringExtra("rewardEndDate");
			
			txtTitle.setText("查看策略");
			edtName.setText(rewardInfo.strategyName);
			// Reverses the position+1 mapping, so stored type 2 selects spinner position 1.
			spnType.setSelection(rewardInfo.rewardType-1);
			spnType.setEnabled(false);
			// Concatenation renders the double with a decimal part, so a bounty of 5 shows as
			// "5.0".
			edtBounty.setText(rewardInfo.bounty+"");
			txtStartDate.setText(rewardInfo.rewardStartDate);
			txtEndDate.setText(rewardInfo.rewardEndDate);
			boxProduct.setVisibility(View.VISIBLE);
			
			// Clears the change flags raised by the setText calls above, so simply opening a
			// strategy does not trigger the leave-without-saving prompt.
			hasChange=false;
			watcher.setNoChange();
		}
		
		mHttpQueue=HttpQueue.getInstance();
	}
	
	private void checkData(){
		// The fields are copied into rewardInfo before validation, so even a rejected submit
		// overwrites the name and dates held there.
		rewardInfo.strategyName=edtName.getText().toString().trim();
		rewardInfo.rewardStartDate=txtStartDate.getText().toString().trim();
		rewardInfo.rewardEndDate=txtEndDate.getText().toString().trim();
		
		// The name must be between 2 and 8 characters long.
		if(!Validater.isValidLength(rewardInfo.strategyName, 2, 8)){
			toastMessage("请输入2到8个字的模版名称");
		}else if(Validater.isNull(edtBounty.getText().toString().trim())){
			toastMessage(rewardInfo.rewardType==1?"请填写奖励百分比":"请填写每件奖励金额");
		}else{
			// The order of checks here keeps the parse from running on empty input; other
			// non-numeric text is reported and nothing is sent.
			try{
				rewardInfo.bounty=Double.parseDouble(edtBounty.getText().toString().trim());
			}catch(NumberFormatException e){
				toastMessage(rewardInfo.rewardType==1?"请填写奖励百分比":"请填写每件奖励金额");
				return;
			}
			// The 100 cap applies only to the percentage type; per-item amounts have no upper
			// bound here.
			if(rewardInfo.rewardType==1 && rewardInfo.bounty>100){
				toastMessage("请输入正确的奖励百分比(0~100)");
			}else if(Validater.isNull(rewardInfo.rewardStartDate)){
				toastMessage("请选择开始时间");
			}else if(Validater.isNull(rewardInfo.rewardEndDate)){
				toastMessage("请选择结束时间");
			}else if(!Validater.IsEndTimeMorethanStratTime(rewardInfo.rewardEndDate, rewardInfo.rewardStartDate)){
				toastMessage("结束时间必须大于开始时间");
			}else{
				mDoWork=rewardInfo.id==-1?DoWork.CREATE:DoWork.UPDATE;
				doWork();
			}			
		}
	}
	
	private View.OnClickListener openDataPickerDialog(final int _dialogId) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String date;
				if (_dialogId == STARTDATE_DIALOG_ID) {
					date = txtStartDate.getText().toString();
				} else {
					date = txtEndDate.getText().toString();
				}

				// Text shorter than 10 characters, including the empty initial text, opens the
				// picker at today. Otherwise characters 0–3 are read as the year, 5–6 as the month
				// and 8–9 as the day.
				if (date.length() < 10) {
					Time t = new Time();
					t.setToNow();
					mYear = t.year;
					mMonth = t.month;
					mDay = t.monthDay;
				} else {
					mYear = Integer.parseInt(date.substring(0, 4));
					mMonth = Integer.parseInt(date.substring(5, 7)) - 1;// 月份从0开始
					mDay = Integer.parseInt(date.substring(8, 10));
				}
				dialogId = _dialogId;
				// Activity.showDialog calls onCreateDialog only the first time each id is shown;
				// later calls redisplay that same dialog.
				showDialog(_dialogId);
			}
		};
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
	                mYear = year;
	                mMonth = monthOfYear;
	                mDay = dayOfMonth;
	                updateDateDisplay();
	            }
	        };
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Both ids build the same kind of picker, seeded from the mYear/mMonth/mDay values set
		// just before showDialog.
		return new DatePickerDialog(mActivity, mDateSetListener, mYear, mMonth, mDay);
	}
	
	private void updateDateDisplay() {
		// The month is converted back to 1-based and the month and day are zero-padded, so mMonth
		// 2 and mDay 7 format as "-03-07".
		String date=new StringBuilder()
		.append(mYear).append("-")
		.append((mMonth + 1)<10?"0"+(mMonth + 1):(mMonth + 1)).append("-")
		.append((mDay < 10) ? "0" + mDay : mDay).toString();
		if(dialogId==STARTDATE_DIALOG_ID){
			// A start date is given the first second of its day and an end date the last, so each
			// chosen day is covered whole.
			txtStartDate.setText(date+" 00:00:00");
		}else{
			txtEndDate.setText(date+" 23:59:59");
		}
		// Needed because the watcher is not attached to the date TextViews.
		hasChange=true;
	}
	
	@Override
	public void back() {
		// Leaving directly requires both the date flag and the watcher to report no change.
		if(!hasChange && !watcher.getHasChange()){
			super.back();
		}else{
			tipReturnMessage("您当前修改的奖励策略还没有保存，确定要离开吗？");
		}
	}
	
	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");
		
        switch(mDoWork){
	        case CREATE:
				final HttpItem item_create=new HttpItem();
				item_create.callback=new HttpCallback(){

					@Override
					public void update() {
						updateProgressDialog();
						
						if(!item_create.msgBag.isOk){
							tipMessage(item_create.msgBag);
						}else{
							toastMessage("添加奖励策略成功");
							// The flags are cleared before back() so the successful save does not
							// trigger the unsaved-changes prompt.
							hasChange=false;
							watcher.setNoChange();
                    		setResult(Activity.RESULT_OK); 
							back();
						}
					}

					@Override
					public MessageBag get() {
						return Reward.getInstance().create(rewardInfo);
					}
					
				};
				mHttpQueue.download(item_create);
				break;
	        case UPDATE:
				final HttpItem item_update=new HttpItem();
				item_update.callback=new HttpCallback(){

					@Override
					public void update() {
						updateProgressDialog();
						if(!item_update.msgBag.isOk){
							tipMessage(item_update.msgBag);
						}else{
							toastMessage("修改奖励策略成功");
							hasChange=false;
							watcher.setNoChange();
							setResult(Activity.RESULT_OK); 
							back();
						}
					}

					@Override
					public MessageBag get() {        
						return Reward.getInstance().update(rewardInfo);
					}
					
				};
				mHttpQueue.download(item_update);
	        	break;
	        default:
	        	break;
        }
	}
}
