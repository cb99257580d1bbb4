/*
 * Shows the user's personal real-name certification and lets them submit a name, phone number, ID
 * number and two ID-card photos. onCreate binds the views and then starts a LOAD through doWork.
 * The LOAD result sets up one of three layouts according to certStatus (0, 2 or 3). The submit
 * button runs checkMessageValidte and then a SAVE through the same doWork. Both modes queue an
 * HttpItem whose callback's get() calls UserCert and whose update() handles the returned
 * MessageBag. Photo picks come back through onActivityResult, cropPhoto and setPicture, which
 * record the path for whichever card image was tapped. The static isUpdate flag, set by edits and
 * picks, controls the resubmit button and the leave confirmation in back().
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.common.AddPhoto;
import com.syvatix.aphone.baseapp.activity.common.IPhotoActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.user.UserCert;
import com.syvatix.aphone.baseapp.model.user.UserCertInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

public class CertApply extends ThreadActivity implements IPhotoActivity {
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Set true by any edit or photo pick, and cleared after a load, a save or a confirmed leave.
	 * Being static, one value is shared by every CertApply instance and kept between openings of
	 * the screen.
	 */
	private static boolean isUpdate = false;
	private ImageButton btnReturn;
	private TextView txtTopTitle, txt, txtStatus, txtEdit, txtReason,txtHint;
	private EditText edtName, edtPhoneNumber, edtIdCardNumber;
	private Button btnSubmit;
	private ImageView currentImg, imgIdCardOn, imgIdCardBack, imgStatus;
	private boolean editable;
	private String name = "", phone = "", idCardCode = "",
			idCardExpirationDate = "", imgPath = "", idCardOnUrl = "",
			idCardBackUrl = "";
	/**
	 * setPicture sets the matching flag to 1 when a front or back photo is chosen here.
	 * checkMessageValidte accepts a side if its flag is 1 or its URL is non-empty.
	 */
	private int isIdCardOnFilled = 0, isIdCardBackFilled = 0;
	/**
	 * Replaced by the server's record after a successful LOAD; back() and clickEnable read its
	 * certStatus.
	 */
	private UserCertInfo info;
	private int type = -1;
	private String sellerCert = "";
	private int status = -1;
	/**
	 * Selects which request doWork sends, so it must be set before each doWork call.
	 */
	public DoWork mDoWork;// 动作

	public enum DoWork {// 动作，加载或者保存
		LOAD, SAVE
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载页面
		setContentView(R.layout.cert_apply);
		// Views must be bound first, because the LOAD started by initData writes into them and
		// setListener attaches to them.
		initView();
		initData();
		setListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.btn_return);//退出按钮
		txtTopTitle = (TextView) findViewById(R.id.txt_toptitle);//中间标题
		// 认证信息
		imgStatus = (ImageView) findViewById(R.id.img_personal);//个人图片
		txt = (TextView) findViewById(R.id.personal_lbl);//“个人认证”文本框
		txtStatus = (TextView) findViewById(R.id.personal_lblstatus);//认证结果文本框
		txtEdit = (TextView) findViewById(R.id.personal_lbledit);
		txtReason = (TextView) findViewById(R.id.personal_lblreason);
		txtHint = (TextView) findViewById(R.id.personal_lblhint); 
		// 实名认证
		edtName = (EditText) findViewById(R.id.edt_name); 
		edtPhoneNumber = (EditText) findViewById(R.id.edt_phonenum);
		edtIdCardNumber = (EditText) findViewById(R.id.edt_idcardnum);
		imgIdCardOn = (ImageView) findViewById(R.id.img_idcardon);
		imgIdCardBack = (ImageView) findViewById(R.id.img_idcardback);
		// 提交
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		// 初始化队列HTTP请求
		mHttpQueue = HttpQueue.getInstance();
		createImageLoaderInstance();//创建
	}

	// 初始化数据
	private void initData() {
		info = new UserCertInfo();
		mDoWork = DoWork.LOAD;// 动作枚举初始化
		doWork();
	}

	// 设置监听事件
	private void setListener() {
		// 返回键
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// 姓名编辑框改变时
		edtName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isUpdate = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// clickEnable rechecks isUpdate and certStatus itself, so an edit only re-enables
				// the button for a rejected (status 3) application.
				if (isUpdate && !edtName.getText().toString().equals("")) {// 修改后字段不为空
					clickEnable();
				}
			}
		});
		// 电话号码编辑框改变时
		edtPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isUpdate = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Unlike the other two watchers, this one skips the isUpdate test, but clickEnable
				// repeats that test, so the outcome is the same.
				if (!edtPhoneNumber.getText().toString().equals("")) {
					clickEnable();
				} 
			}
		});
		// 卡号编辑框改变时
		edtIdCardNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isUpdate = true;// 更新标识更改
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {// 修改后有内容
				if (isUpdate
						&& !edtIdCardNumber.getText().toString().equals("")) {
					clickEnable();
				}
			}
		});
		// 身份证正面点击事件
		imgIdCardOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddPhoto.take(CertApply.this, true);
				// Remembered so that setPicture, which runs when the photo result returns, knows
				// which card side to fill.
				currentImg = (ImageView) v;
			}
		});
		// 身份证反面点击事件
		imgIdCardBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddPhoto.take(CertApply.this, true);
				currentImg = (ImageView) v;
			}
		});
		// 提交按钮点击提交数据
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkMessageValidte()) {
					mDoWork = DoWork.SAVE;// 保存
					doWork();
				}
			}
		});
	}

	@Override
	public void cropPhoto(Intent data, int requestCode) {
		AddPhoto.GetImage(this, data, requestCode, 2);
	}

	@Override
	public void setPicture(Intent data) {
		if (data != null) {
			imgPath = data.getStringExtra("imagePath");// 选择图片路径
			imageLoader.displayImage("file://" + imgPath, currentImg,
					getLargeOptions());
			// Any view other than the front image counts as the back. For example, tapping the
			// back image and picking a file sets isIdCardBackFilled to 1 and idCardBackUrl to that
			// local path.
			if (currentImg.getId() == R.id.img_idcardon) {// 身份证正面
				isIdCardOnFilled = 1;// 图片状态
				// The local file path replaces any server URL loaded for status 3, so a later SAVE
				// sends the new path to applyPersonalCert.
				idCardOnUrl = imgPath;// 图片url
			} else {// 身份证反面
				isIdCardBackFilled = 1;// 图片状态
				idCardBackUrl = imgPath;// 图片url
			}
			isUpdate = true;// 图片选定后“重新提交”可点击
			clickEnable();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled pick, are dropped without calling
		// super.
		if (resultCode == Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 21001: {
				cropPhoto(data, requestCode);
				break;
			}
			case 21002: {
				cropPhoto(data, requestCode);
				break;
			}
			case 21003: {
				setPicture(data);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void back() {
		// Only unsent changes to a new (0) or rejected (3) application ask for confirmation. For
		// status 2 the fields are disabled, so nothing there can be lost.
		if (isUpdate&&(info.certStatus==0 || info.certStatus==3)) {//状态=0或者=3
			tipConfirmMessage("您当前的信息还没提交，确定要离开吗？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Cleared before leaving because isUpdate is static and would
							// otherwise carry into the next opening of this screen.
							isUpdate = false;
							CertApply.super.back();
						}
					});
		} else {
			super.back();
		}
	}

	// 验证输入信息格式是否合理
	private boolean checkMessageValidte() {
		// Checks run in order: name, phone, ID number, front photo, back photo. The first failure
		// shows its toast and skips the rest, and the trimmed values are kept in the fields that
		// SAVE sends.
		boolean isOk = false;
		name = edtName.getText().toString().trim();
		// A trimmed name of length 1 such as "A" is rejected, while any two-character name passes.
		if (name.equals("") || name.length() < 2) {
			toastMessage("您的姓名不能低于两个字");
		} else {// 姓名格式正确
			phone = edtPhoneNumber.getText().toString().trim();
			if (phone.equals("")) {
				toastMessage("请输入正确的联系电话");
			} else {// 电话号码格式正确
				idCardCode = edtIdCardNumber.getText().toString().trim();
				if (idCardCode.equals("")) {
					toastMessage("请输入正确的证件号码");
				} else {// 证件号格式正确
					// Both images must be chosen in this session, or on status 3 the URLs filled
					// from the server are reused.
					if (isIdCardOnFilled == 0 && idCardOnUrl.equals("")) {// 正面图片未选择
						toastMessage("请选择身份证正反图片");
					} else {// 图一选定
						if (isIdCardBackFilled == 0 && idCardBackUrl.equals("")) {
							toastMessage("请选择身份证正反图片");
						} else {// 都选择了，OK
							isOk = true;// 上传
						}
					}
				}

			}
		}
		return isOk;
	}

	private void clickEnable() {
		// The button changes only for a rejected application (status 3) after a change. For status
		// 0 or 2 it stays as the layout or the LOAD callback left it.
		if(info.certStatus!=2){
		if(info.certStatus==3){
		if(isUpdate){
				btnSubmit.setBackgroundResource(R.color.yellew_b);
				btnSubmit.setEnabled(true);
				btnSubmit.setText("重新提交");
		}
		}
		}
	}


	// 加载或上传个人信息
	@Override
	public void doWork() {
		// The dialog is advanced by updateProgressDialog at the start of each update callback,
		// whether or not the request succeeded.
		showProgressDialog("处理进程...");
		switch (mDoWork) {
		case LOAD: {// 从服务器获取个人信息
			final HttpItem itemLoad = new HttpItem();
			// get() builds the MessageBag by calling UserCert, and update() then reads it from
			// itemLoad.msgBag, which is why the item is final.
			itemLoad.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();// 更新进展条
					if (!itemLoad.msgBag.isOk) {// 返回信息错误
						tipMessage(itemLoad.msgBag);// 提示错误信息
					} else {//返回正确信息
						info = (UserCertInfo) itemLoad.msgBag.item;//获取信息
							// Any status other than 0, 2 or 3 leaves the views unchanged.
							switch(info.certStatus){//认证状态 （未认证-0 认证中-2 认证未通过-3）
							case 0://尚未认证
								txtHint.setVisibility(View.VISIBLE);//设置文本可视
								txtHint.setText("请填写认证信息，开始实名认证");
								txtHint.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
								break;
							case 2://认证中
								txt.setVisibility(View.VISIBLE);
								txtStatus.setVisibility(View.VISIBLE);
								txtEdit.setVisibility(View.VISIBLE);
								txtStatus.setText("(认证中)");
								txtEdit.setText("目前不支持修改");
								btnSubmit.setBackgroundResource(R.color.yzm);
								btnSubmit.setEnabled(false);
								edtName.setText(info.realName);
								edtPhoneNumber.setText(info.phone);
								edtIdCardNumber.setText(info.idCardCode);
								imageLoader.displayImage(info.idCardOnUrl,imgIdCardOn,getLargeOptions());
								imageLoader.displayImage(info.idCardBackUrl,imgIdCardBack,getLargeOptions());
								edtName.setEnabled(false);
								edtPhoneNumber.setEnabled(false);
								edtIdCardNumber.setEnabled(false);
								// Disabling the images blocks their click listeners, so no new
								// photo can be chosen while the application is under review.
								imgIdCardOn.setEnabled(false);
								imgIdCardBack.setEnabled(false);
								break;
							case 3://认证不通过
								edtName.setText(info.realName);
								edtPhoneNumber.setText(info.phone);
								edtIdCardNumber.setText(info.idCardCode);
								imageLoader.displayImage(info.idCardOnUrl,imgIdCardOn,getLargeOptions());
								imageLoader.displayImage(info.idCardBackUrl,imgIdCardBack,getLargeOptions());
								// Copying the server URLs lets checkMessageValidte pass without
								// new photos, so a user may fix only the text fields and resubmit.
								idCardOnUrl = info.idCardOnUrl;
								idCardBackUrl = info.idCardBackUrl;
								imgStatus.setImageResource(R.drawable.com_ico_33);//个人证书图片
								txt.setVisibility(View.VISIBLE);
								txtStatus.setVisibility(View.VISIBLE);
								txtEdit.setVisibility(View.VISIBLE);
								txtHint.setVisibility(View.VISIBLE);
								String reason=info.certMsg;
								txtStatus.setText("(认证未通过)");
								txtEdit.setText(reason);
								txtHint.setTextColor(getResources().getColor(R.color.yellew_b));
								// setTextSize(0, 24) uses unit 0, TypedValue.COMPLEX_UNIT_PX, so
								// the hint is 24 pixels high; the 21 left padding is also in
								// pixels.
								txtHint.setPadding(21,0,0,0);
								txtHint.setTextSize(0,24);
								txtHint.setText("请修改后重新提交");
								btnSubmit.setBackgroundResource(R.color.yzm);
								// Kept disabled until an edit or photo pick makes clickEnable
								// switch it to the resubmit state.
								btnSubmit.setEnabled(false);
							}
							// Filling the EditTexts above fired their TextWatchers and set
							// isUpdate. Resetting it here keeps those programmatic changes from
							// counting as user edits.
							isUpdate=false;
					}
				}

				@Override
				public MessageBag get() {
					return UserCert.getInstance().getPersonalCert();// 返回值
				}
			};
			mHttpQueue.download(itemLoad);
			break;
		}
		case SAVE: {// 将信息保存到服务器
			final HttpItem itemSave = new HttpItem();
			itemSave.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();// 更新进展条
					if (!itemSave.msgBag.isOk) {
						tipMessage(itemSave.msgBag);
					} else {// 提交信息返回成为OK，走人
						Intent intent = new Intent();
						// Tells the calling activity the application was sent. isUpdate is cleared
						// first so that back() closes without the confirmation dialog.
						setResult(Activity.RESULT_OK, intent);
						isUpdate = false;
						back();
					}
				}

				@Override
				public MessageBag get() {
					// Sends the values stored by checkMessageValidte. Each image value is either a
					// local path from setPicture or a URL copied during a status 3 load.
					return UserCert.getInstance().applyPersonalCert(name,
							phone, idCardCode, idCardOnUrl, idCardBackUrl);
				}
			};
			mHttpQueue.download(itemSave);
			break;
		}
		default:
			break;
		}
	}
}
