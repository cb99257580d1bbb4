/*
 * Lets a user apply for, or review, personal seller certification. onCreate starts a LOAD through
 * doWork, which asks Cert.getInfo(0) for the record and keeps its "data" JSON as text in
 * sellerCert. configHeader then sets the title and hint from the "type" extra and sellerType, and
 * bindInfo fills the form and status labels. Text edits, date picks and photo crops set the shared
 * isUpdate flag and call clickEnable, which may enable submit. Submit validates the form, sets
 * mDoWork to SAVE and calls doWork, which sends the data via changePersonal or addPersonal and
 * closes the screen with RESULT_OK.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.common.AddPhoto;
import com.syvatix.aphone.baseapp.activity.common.IPhotoActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.Cert;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.StrUtil;

import org.json.JSONObject;

public class OpenPersonalSeller extends ThreadActivity implements IPhotoActivity {
	/**
	 * Picks which branch doWork runs, so it must be set before each doWork call.
	 */
	public DoWork mDoWork;
	private ImageButton btnReturn;//返回按钮

	private TextView txtTopTitle,txt,txtStatus,txtEdit,txtReason,txtHint;//页面标题
	private ImageView imgStatus;
	private EditText edtName;
	private EditText edtPhoneNumber;
	private EditText edtIdCardNumber;
	private TextView txtExpiryDate;
	private ImageView imgIdCardOn;
	private ImageView imgIdCardBack;
	private Button btnSubmit;

	/**
	 * The values 1, 2 and 3 steer configHeader, bindInfo, clickEnable and whether SAVE edits or
	 * adds a record; -1 when the extra is absent.
	 */
	private int type;//从哪进来的
	public enum DoWork {
		LOAD,

		SAVE
	}

	/**
	 * Read from the record's "edit" flag only when status is 1; otherwise it stays false.
	 */
	private boolean editable;
	/**
	 * Date picker state; mMonth is zero-based as DatePicker uses it, so it is shown plus one.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	/**
	 * The fields from here to idCardBackUrl hold what SAVE sends; checkMessageValidte copies the
	 * form into them, and the two URL fields get local file paths from setPicture.
	 */
	private String name = "";
	private String phone = "";
	private String idCardCode = "";
	private String idCardExpirationDate = "";
	private String imgPath = "";
	private String idCardOnUrl = "";
	private String idCardBackUrl = "";

	/**
	 * Static, so it is shared by every instance of this class in the process, not kept per screen.
	 */
	static private boolean isUpdate = false;//编辑状态，是否有内容更新
	/**
	 * 0 means no image yet, 1 means set by bindInfo or setPicture; checkMessageValidte rejects 0.
	 */
	private int isIdCardOnFilled = 0;//身份证正面是否填充
	private int isIdCardBackFilled = 0;//身份证背面是否填充

	private int sellerType = -1;
	/**
	 * Empty until a LOAD returns a "data" object; when it is non-empty, bindInfo runs for type 1
	 * and clickEnable may enable submit.
	 */
	private String sellerCert = "";
	/**
	 * Stays -1 unless bindInfo reads it, which only happens for type 3.
	 */
	private int status = -1;//状态 (0:待审;1:审核通过;2:拒绝)

	static final private int DATE_DIALOG_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_personal_seller);

		// Views must exist before listeners attach, and initData comes last because its LOAD
		// callback writes to those views.
		initView();
		setListener();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		txtTopTitle = (TextView) findViewById(R.id.txt_toptitle);
		imgStatus=(ImageView)findViewById(R.id.img_personal);
		txt=(TextView)findViewById(R.id.personal_lbl);
		txtStatus=(TextView)findViewById(R.id.personal_lblstatus);
		txtEdit=(TextView)findViewById(R.id.personal_lbledit);
		txtReason=(TextView)findViewById(R.id.personal_lblreason);
		txtHint=(TextView)findViewById(R.id.personal_lblhint);
		edtName = (EditText) findViewById(R.id.edt_name);
		edtPhoneNumber = (EditText) findViewById(R.id.edt_phonenum);
		edtIdCardNumber = (EditText) findViewById(R.id.edt_idcardnum);
		txtExpiryDate = (TextView) findViewById(R.id.txt_expirydate);
		imgIdCardOn = (ImageView) findViewById(R.id.img_idcardon);
		imgIdCardBack = (ImageView) findViewById(R.id.img_idcardback);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		mHttpQueue = HttpQueue.getInstance();
		createImageLoaderInstance();
	}

	private void initData() {
		sellerType = getIntent().getIntExtra("sellerType", -1);
		type = getIntent().getIntExtra("type", -1);

		mDoWork = DoWork.LOAD;
		doWork();
	}

	/**
	 * 设置按钮,布局监听
	 */
	private void setListener(){
		//返回按钮监听
		btnReturn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				back();
			}
		});

		edtName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This also fires when bindInfo calls setText, which is why the LOAD callback
				// clears isUpdate after configHeader.
				isUpdate = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(isUpdate) {
					if (!edtName.getText().toString().equals("")) {
						clickEnable();
					}
				}
			}
		});

		edtPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isUpdate = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!edtPhoneNumber.getText().toString().equals("")) {
					clickEnable();
				}
			}
		});

		edtIdCardNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isUpdate = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(isUpdate) {
					if (!edtIdCardNumber.getText().toString().equals("")) {
						clickEnable();
					}
				}
			}
		});

		//有效期限监听
		txtExpiryDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expects the yyyy-MM-dd text made by updateDateDisplay: year from chars 0–3,
				// month from 5–6 minus one (so "07" becomes 6), day from 8–9. Shorter text falls
				// back to fixed values, where month index 1 opens the picker on the second month.
				String temp = txtExpiryDate.getText().toString();
				if (temp.length() < 10) {
					mYear = 2018;
					mMonth = 1;
					mDay = 1;
				} else {
					mYear = Integer.parseInt(temp.substring(0, 4));
					mMonth = Integer.parseInt(temp.substring(5, 7)) - 1;
					mDay = Integer.parseInt(temp.substring(8, 10));
				}

				showDialog(DATE_DIALOG_ID);
				isUpdate = true;
			}
		});

		//身份证正面监听
		imgIdCardOn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remembers which image was tapped, so setPicture knows which side of the card the
				// cropped result belongs to.
				AddPhoto.take(OpenPersonalSeller.this, true);
				currentImg = (ImageView)v;
			}
		});

		//身份证反面监听
		imgIdCardBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddPhoto.take(OpenPersonalSeller.this, true);
				currentImg = (ImageView)v;
			}
		});

		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkMessageValidte()) {
					mDoWork = DoWork.SAVE;
					doWork();
				}
			}
		});
	}

	private void configHeader(){
		// The third branch is reached only for type 3, since types 1 and 2 are taken earlier.
		if(type==1) {
			if (sellerType == 1) {
				txtTopTitle.setText("开通个人普通卖家");
				txtHint.setVisibility(View.VISIBLE);
				txtHint.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			} else if (sellerType == 2) {
				txtTopTitle.setText("开通个人担保卖家");
				txtHint.setVisibility(View.VISIBLE);
				txtHint.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			}
		}else if(type==2){
			txtTopTitle.setText("卖家认证");
			btnSubmit.setText("确认提交");
			txtHint.setVisibility(View.VISIBLE);
			txtHint.setText("请填写认证信息，开始卖家认证");
			txtHint.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		}else if(type==3||(type==1&&!StrUtil.isEmpty(sellerCert))) {
			txtTopTitle.setText("卖家认证");
			btnSubmit.setText("确认提交");
		}
		// Existing data is bound for type 3, or for type 1 once a record has loaded.
		if (type == 3 || (type == 1 && !StrUtil.isEmpty(sellerCert))) {
			bindInfo();
		}
	}

	private void bindInfo(){
		try {
			JSONObject sellerCertInfo = new JSONObject(sellerCert);
			edtName.setText(sellerCertInfo.getString("name"));
			edtPhoneNumber.setText(sellerCertInfo.getString("phone"));
			edtIdCardNumber.setText(sellerCertInfo.getString("idCardCode"));
			txtExpiryDate.setText(sellerCertInfo.getString("idCardExpirationDate"));

			// Type 1 binds text only, so both photo flags stay 0 and the user must pick new images
			// before submitting.
			if( type != 1 ){
				imgIdCardOn.setImageResource(R.drawable.com_icon_404);//替换图片重置
				imgIdCardBack.setImageResource(R.drawable.com_icon_404);
				imageLoader.displayImage(sellerCertInfo.getString("idCardOnUrl"),imgIdCardOn,imageOptions);
				imageLoader.displayImage(sellerCertInfo.getString("idCardBackUrl"),imgIdCardBack,imageOptions);
				isIdCardOnFilled = 1;
				isIdCardBackFilled = 1;
			}

			// Status drives the labels: 0 locks submit, 1 locks it only when the monthly edit is
			// used up, and 2 locks it until clickEnable re-enables it after a change.
			if(type == 3){
				status = sellerCertInfo.getInt("status");
				if(status==0){
					txt.setVisibility(View.VISIBLE);
					txtStatus.setVisibility(View.VISIBLE);
					txtEdit.setVisibility(View.VISIBLE);
					txtStatus.setText("(认证中)");
					txtEdit.setText("目前不支持修改");
					btnSubmit.setBackgroundResource(R.color.yzm);
					btnSubmit.setEnabled(false);
				}else if(status==1){
					txt.setVisibility(View.VISIBLE);
					txtStatus.setVisibility(View.VISIBLE);
					txtEdit.setVisibility(View.VISIBLE);
					txtReason.setVisibility(View.VISIBLE);
					txtStatus.setText("(认证成功)");
					txtEdit.setText("本月您有一次修改认证信息的机会");
					editable = sellerCertInfo.getBoolean("edit");
					if(editable){
						txtReason.setText("(未使用)");
					}else{
						txtReason.setText("(已使用)");
						btnSubmit.setBackgroundResource(R.color.yzm);
						btnSubmit.setEnabled(false);
					}
				}else if(status == 2){
					imgStatus.setImageResource(R.drawable.com_ico_33);
					txt.setVisibility(View.VISIBLE);
					txtStatus.setVisibility(View.VISIBLE);
					txtEdit.setVisibility(View.VISIBLE);
					txtHint.setVisibility(View.VISIBLE);
					String reason=sellerCertInfo.getString("processReason");
					txtStatus.setText("(认证未通过)");
					txtEdit.setText(reason);
					txtHint.setTextColor(getResources().getColor(R.color.yellew_b));
					txtHint.setPadding(21,0,0,0);
					txtHint.setTextSize(TypedValue.COMPLEX_UNIT_PX,24.0f);
					txtHint.setText("请修改后重新提交");
					btnSubmit.setBackgroundResource(R.color.yzm);
					btnSubmit.setEnabled(false);
				}
			}

		}catch(Exception e){
			tipMessage("获取数据失败");
		}
	}

	private boolean checkMessageValidte() {
		boolean bResult = false;
		name = edtName.getText().toString().trim();
		// The name is checked after trimming and must be at least two characters; an empty value
		// also fails the length test.
		if (name.equals("") || name.length() < 2) {
			toastMessage("您的姓名不能低于两个字");
			return bResult;
		}

		phone = edtPhoneNumber.getText().toString().trim();
		if (phone.equals("")) {
			toastMessage("请输入正确的联系电话");
			return bResult;
		}

		idCardCode = edtIdCardNumber.getText().toString().trim();
		if (idCardCode.equals("")) {
			toastMessage("请输入正确的证件号码");
			return bResult;
		}

		// Not trimmed, since only the picker or bindInfo writes this text.
		idCardExpirationDate = txtExpiryDate.getText().toString();
		if (idCardExpirationDate.equals("")) {
			toastMessage("请选择有效期限");
			return bResult;
		}

		if (isIdCardOnFilled == 0) {
			toastMessage("请选择身份证正反图片");
			return bResult;
		}

		if (isIdCardBackFilled == 0) {
			toastMessage("请选择身份证正反图片");
			return bResult;
		}

		return true;
	}


	/**
	 * Callback received when a date is set from the DatePickerDialog
	 */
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
		// Every id builds a date picker that opens on the current mYear, mMonth and mDay.
		return new DatePickerDialog(this,
				mDateSetListener,
				mYear, mMonth, mDay);
	}

	private void updateDateDisplay() {
		// Pads month and day to two digits, for example mMonth 0 and mDay 5 give "-01-05", the
		// layout the expiry-date click handler parses back.
		txtExpiryDate.setText(
				new StringBuilder().append(mYear).append("-")
						.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1)
						.append("-").append(mDay < 10 ? "0" + mDay : mDay));
		isUpdate = true;
		clickEnable();
	}

	private void clickEnable(){
		// Submit is enabled only when type is neither 1 nor 2, a record has loaded, and status is
		// not 0 and not 1 with the edit used; for example type 3 with status 2 enables it. This
		// method never disables the button.
		if(type==1||type==2||StrUtil.isEmpty(sellerCert)||status==0||(status==1&&!editable)){
			return;
		}else{
			btnSubmit.setBackgroundResource(R.color.yellew_b);
			btnSubmit.setEnabled(true);
		}
	}

	private ImageView currentImg;
	@Override
	public void cropPhoto(Intent data, int requestCode) {
		//切图
		AddPhoto.GetImage(this, data, requestCode, 2);
	}

	@Override
	public void setPicture(Intent data) {
		if(data!=null){
			imgPath = data.getStringExtra("imagePath");
			imageLoader.displayImage("file://" + imgPath, currentImg, getLargeOptions());

			// Any image other than the front view is treated as the back side.
			if(currentImg.getId() == R.id.img_idcardon){
				isIdCardOnFilled = 1;
				idCardOnUrl = imgPath;
			}else{
				isIdCardBackFilled = 1;
				idCardBackUrl = imgPath;
			}

			isUpdate = true;
			clickEnable();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped without reaching the superclass; 21001/21002
		// lead to cropping, and 21003 delivers the cropped image.
		if (resultCode == Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
				// 选图或拍照后先切图
				case 21001:
				case 21002:
					cropPhoto(data, requestCode);
					break;
				// 切图结果
				case 21003:
					setPicture(data);
					break;
			}
		}
	}

	/**
	 * 返回按钮提醒
	 */
	public void back(){
		// Asks for confirmation only when something changed and the record is rejected or still
		// editable; in other cases, including types 1 and 2 where status stays -1, it leaves at
		// once.
		if (isUpdate) {
			if(status == 2 || (status == 1 && editable)) {
				tipConfirmMessage("您当前的信息还没提交，确定要离开吗？", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Clears the flag before leaving, so a later back call on the shared
						// static flag does not prompt again.
						isUpdate = false;
						// 返回前一界面
						OpenPersonalSeller.super.back();
					}
				});
				return;
			}
		}
		super.back();
	}

	@Override
	public void doWork() {
		// Each update callback below calls updateProgressDialog when its result arrives.
		showProgressDialog("处理进程...");
		final Cert cert = new Cert();
		switch(mDoWork){
			case LOAD:
				final HttpItem itemLoad = new HttpItem();
				itemLoad.callback = new HttpCallback(){

					@Override
					public MessageBag get(){
						return cert.getInfo(0);
					}

					@Override
					public void update(){
						updateProgressDialog();
						if (!itemLoad.msgBag.isOk) {
							tipMessage(itemLoad.msgBag);
						} else {
							try {
								if (itemLoad.msgBag.item != null) {
									// getJSONObject throws if "data" is missing, which the catch
									// turns into an error tip without configuring the header.
									JSONObject jsonSellerCert = ((JSONObject)itemLoad.msgBag.item).getJSONObject("data");
									if (jsonSellerCert != null) {
										sellerCert = jsonSellerCert.toString();
									}
								}
							}catch(Exception e){
								tipMessage("获取数据失败");
								return;
							}
							// configHeader's setText calls trigger the text watchers, so isUpdate
							// is reset afterwards to mark the loaded data as unchanged.
							configHeader();
							isUpdate = false;
						}
					}
				};
				mHttpQueue.downloadBeforeClean(itemLoad);
				break;
			case SAVE:
				final HttpItem itemSave = new HttpItem();
				itemSave.callback = new HttpCallback(){
					@Override
					public MessageBag get(){
						// Type 3 edits the existing record; every other type adds a new one with
						// sellerType.
						return type == 3 ?
								cert.changePersonal(name, phone, idCardCode, idCardExpirationDate, idCardOnUrl, idCardBackUrl): //人员编辑
								cert.addPersonal(name, phone, idCardCode, idCardExpirationDate, idCardOnUrl, idCardBackUrl, sellerType); //人员新增认证
					}

					@Override
					public void update(){
						updateProgressDialog();
						if (!itemSave.msgBag.isOk) {
							tipMessage(itemSave.msgBag);
						} else {
							Intent intent = new Intent();
							intent.putExtra("applyType", "personal");
							setResult(Activity.RESULT_OK, intent);

							// Cleared before back so the unsaved-changes prompt does not appear
							// after a successful save.
							isUpdate = false;
							back();
						}
					}
				};
				mHttpQueue.downloadBeforeClean(itemSave);
				break;
		}
	}
}
