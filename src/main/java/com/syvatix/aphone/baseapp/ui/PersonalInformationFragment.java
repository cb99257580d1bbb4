/*
 * Shows and edits the signed-in user's profile: avatar, sex, name, birthday, region, school, email
 * and signature. When the view is created, the code inflates the layout, finds the widgets, then
 * queues a LOAD request whose callback fills the widgets from UserInfo. The save button first
 * validates the input into fields, then queues a SAVE request that sends those fields. The mDoWork
 * field decides which request doWork builds, so it must be set just before each doWork call.
 * Results from the photo, school and certification screens come back through onActivityResult.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.common.AddPhotoForFragment;
import com.syvatix.aphone.baseapp.activity.common.IPhotoActivity;
import com.syvatix.aphone.baseapp.activity.common.Region_Select;
import com.syvatix.aphone.baseapp.activity.more.More_MyCode;
import com.syvatix.aphone.baseapp.activity.user.CertApply;
import com.syvatix.aphone.baseapp.activity.user.CertResult;
import com.syvatix.aphone.baseapp.activity.user.Register_ForgetPwd;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.Validater;

/**
 * cropPhoto and setPicture implement IPhotoActivity and are reached from onActivityResult for the
 * photo request codes.
 */
public class PersonalInformationFragment extends LocationFragment implements IPhotoActivity {
	/**
	 * Request codes must differ from each other and from the photo codes handled in
	 * onActivityResult, or results would be routed to the wrong case.
	 */
	private final static int REQUSTCODE_SET_SCHOOL = 2;
	private final static int CERTAPPLY = 1;
	private ImageButton btnMenu;
	private ImageButton btnDataileTitle;

	private View view;
	private ImageView imgAvatar;
	private RadioButton radMan;
	private RadioButton radWoman;
	private TextView txtMan;
	private TextView txtWoman;
	private RelativeLayout boxMycode;
	private RelativeLayout boxCertification;
	private TextView txtCertStatus;

	private EditText edtName;
	private TextView txtBirth;
	private TextView txtRegion;
	private LinearLayout boxSchool;
	private TextView txtSchool;
	private EditText edtEmail;
	private EditText edtSign;
	private Button btnSave;

	private PopupWindow popWindow;
	private LinearLayout boxUpdate;

	/**
	 * Holds this so the anonymous listeners can pass the fragment itself rather than the listener.
	 */
	private Fragment mFragment;
	private DoWork mDoWork;
	/**
	 * Holds a resolved color value from getColor, not a resource id; it is used as the text color
	 * of the selected sex label.
	 */
	private int colorSelectId;
	private int colorNormalId;

	/**
	 * imgPath and region start empty, so a save without a newly cropped photo sends an empty image
	 * path; the other strings stay null until checkData fills them.
	 */
	private String name, imgPath = "", sign, region = "", birth, email, school;
	private boolean sex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		super.createImageLoaderInstance();
		view = inflater.inflate(R.layout.user_basic_info, container, false);
		// initView must run first because initData and setListener use the widgets it finds;
		// initData also starts the first load.
		initView();
		initData();
		setListener();
		return view;
	}

	private void initView() {
		btnMenu = (ImageButton) view.findViewById(R.id.btn_menu);
		btnDataileTitle = (ImageButton) view
				.findViewById(R.id.btn_datailetitle);
		imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
		radMan = (RadioButton) view.findViewById(R.id.rad_man);
		radWoman = (RadioButton) view.findViewById(R.id.rad_woman);
		txtMan = (TextView) view.findViewById(R.id.txt_man);
		txtWoman = (TextView) view.findViewById(R.id.txt_woman);
		boxMycode = (RelativeLayout) view.findViewById(R.id.box_mycode);
		boxCertification = (RelativeLayout) view
				.findViewById(R.id.box_certification);
		txtCertStatus = (TextView) view.findViewById(R.id.txt_certificationstatus);

		
		edtName = (EditText) view.findViewById(R.id.edt_name);
		txtBirth = (TextView) view.findViewById(R.id.txt_birth);
		txtRegion = (TextView) view.findViewById(R.id.txt_region);
		boxSchool = (LinearLayout) view.findViewById(R.id.box_school);
		txtSchool = (TextView) view.findViewById(R.id.txt_school);
		edtEmail = (EditText) view.findViewById(R.id.edt_email);
		edtSign = (EditText) view.findViewById(R.id.edt_sign);
		btnSave = (Button) view.findViewById(R.id.btn_save);

		// The popup is inflated once with no parent and reused on every menu tap.
		View popView = LayoutInflater.from(getActivity()).inflate(
				R.layout.personal_info_dialog, null);
		boxUpdate = (LinearLayout) popView.findViewById(R.id.box_update);
		popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that outside touches can dismiss the popup.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		displayWidth = dm.widthPixels;
		// Half the screen plus 20 pixels, e.g. a 1080-pixel-wide display gives a 560-pixel popup.
		popWindow.setWidth((displayWidth / 2) + 20);
		popWindow.setFocusable(true);
	}

	private void initData() {
		colorSelectId = getResources().getColor(R.color.sex_select_color);
		colorNormalId = getResources().getColor(R.color.sex_normal_color);
		setWheelMin(3);
		initWheel();
		mFragment = this;
		mHttpQueue = HttpQueue.getInstance();
		mDoWork = DoWork.LOAD;
		// Starts the initial load; its callback calls bindViewByInfo on success.
		doWork();
	}

	private void setListener() {
		boxMycode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(getActivity(), More_MyCode.class);
				startActivity(it);
			}
		});

		boxCertification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status 1 opens the read-only result screen; any other status opens the apply
				// screen for a result, and a successful return reloads the profile to refresh the
				// status text.
				if (UserInfo.getCertStatus() == 1) {
					Intent intent = new Intent(getActivity(), CertResult.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), CertApply.class);
					intent.putExtra("certStatus", UserInfo.getCertStatus());
					startActivityForResult(intent, CERTAPPLY);
				}
			}
		});
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.openOrClose();
			}
		});
		btnDataileTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.showAsDropDown(v);
			}
		});
		boxUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				Intent mainIntent = new Intent(getActivity(),
						Register_ForgetPwd.class);
				mainIntent.putExtra("type", 1);
				startActivity(mainIntent);
			}
		});
		imgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes mFragment so the photo result comes back to this fragment's
				// onActivityResult.
				AddPhotoForFragment.take(mFragment, true);
			}
		});
		radMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setViewBySex(true);
			}
		});
		radWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setViewBySex(false);
			}
		});
		txtBirth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = txtBirth.getText().toString();
				// Text shorter than 10 characters falls back to a fixed default. Otherwise it is
				// read as yyyy-MM-dd, and the month is reduced by one because DatePickerDialog
				// uses 0-based months. For example, "1992-03-07" gives 1992, 2, 7. Non-digit
				// characters at those positions make parseInt throw NumberFormatException.
				if (s.length() < 10) {
					mYear = 1980;
					mMonth = 1;
					mDay = 1;
				} else {
					mYear = Integer.parseInt(s.substring(0, 4));
					mMonth = Integer.parseInt(s.substring(5, 7)) - 1;
					mDay = Integer.parseInt(s.substring(8, 10));
				}
				new DatePickerDialog(getActivity(), mDateSetListener, mYear,
						mMonth, mDay).show();
			}
		});
		txtRegion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDistancePopupWindow(v);
			}
		});
		txtSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(getActivity(),
						Region_Select.class);
				mainIntent.putExtra("type", REQUSTCODE_SET_SCHOOL);
				// Sends the current school split into its two parts so the picker can start from
				// them.
				mainIntent.putExtra("state", getSchool()[0]);
				mainIntent.putExtra("name", getSchool()[1]);
				startActivityForResult(mainIntent, REQUSTCODE_SET_SCHOOL);
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving only proceeds after checkData has copied valid input into the fields that
				// the SAVE request reads.
				if (checkData()) {
					mDoWork = DoWork.SAVE;
					doWork();
				}
			}
		});
	}

	/**
	 * Runs only after a successful load, copying the UserInfo values into the widgets.
	 */
	private void bindViewByInfo() {
		imageLoader.displayImage(UserInfo.getAvatar(), imgAvatar,
				getImageAvatarOptions(100));
		setViewBySex(UserInfo.getSex());
		edtName.setText(UserInfo.getRealName());
		txtBirth.setText(UserInfo.getBirthday());
		txtRegion.setText(UserInfo.getLocation());
		txtSchool.setText(UserInfo.getSchool());
		edtEmail.setText(UserInfo.getEmail());
		edtSign.setText(UserInfo.getSignature());
		txtCertStatus.setText(UserInfo.getCertInfo());

	}

	/**
	 * Splits the "state name" text written by onActivityResult. Empty text gives two empty parts.
	 * Callers read index 1, so non-empty text is expected to hold at least one space.
	 */
	private String[] getSchool() {
		String fullSchool = txtSchool.getText().toString();
		return !fullSchool.equals("") ? fullSchool.split(" ") : new String[] {
				"", "" };
	}

	/**
	 * The two radio buttons are kept exclusive here by setting both together, along with their
	 * label colors.
	 */
	private void setViewBySex(boolean isMan) {
		radMan.setChecked(isMan);
		radWoman.setChecked(!isMan);
		txtMan.setTextColor(isMan ? colorSelectId : colorNormalId);
		txtWoman.setTextColor(isMan ? colorNormalId : colorSelectId);
	}

	/**
	 * Returns false after showing a toast on the first failed check. The name must be 2 to 15
	 * characters after trimming, and the signature at most 140. The school is checked only for one
	 * app key. Birth, region and email are copied without checks.
	 */
	private boolean checkData() {
		name = edtName.getText().toString().trim();
		if (!Validater.isValidLength(name, 2, 15)) {
			toastMessage("您的姓名不能低于2个字，不能超于15个字");
			return false;
		} else {
			school = txtSchool.getText().toString().trim();
			if (BaseConfig.getAppKey() == "XYSHQ") {
				if (Validater.isNull(school)) {
					toastMessage("所在学校不能为空！");
					return false;
				}
			}
			birth = txtBirth.getText().toString();
			region = txtRegion.getText().toString();
			email = edtEmail.getText().toString();
			sign = edtSign.getText().toString();
			if (!Validater.isValidLength(sign, 140)) {
				toastMessage("你的签名不能超过140字");
				return false;
			}
			sex = radMan.isChecked();
			return true;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results return before super is called, so the base class also never
		// sees them.
		if (resultCode != Activity.RESULT_OK)
			return;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// photo taken or picked
		case 21001:
		case 21002:
			cropPhoto(data, requestCode);
			break;
		// photo cropped
		case 21003:
			setPicture(data);
			break;
		case CERTAPPLY:
			mDoWork = DoWork.LOAD;
			doWork();
			break;
		case REQUSTCODE_SET_SCHOOL:
			// Joins the picker's two extras with a single space, the same form that getSchool
			// splits.
			txtSchool.setText(data.getStringExtra("state") + " "
					+ data.getStringExtra("name"));
			break;
		}
	}

	@Override
	public void cropPhoto(Intent data, int requestCode) {
		AddPhotoForFragment.GetImage(mFragment, data, requestCode, 1);
	}

	@Override
	public void setPicture(Intent data) {
		if (data != null) {
			imgPath = data.getStringExtra("imagePath");
			imageLoader.displayImage("file://" + imgPath, imgAvatar,
					getImageAvatarOptions(100));
		}
	}

	/**
	 * Builds a date picker from the current mYear, mMonth and mDay, reporting to mDateSetListener.
	 */
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(getActivity(), mDateSetListener, mYear,
				mMonth, mDay);
	}

	/**
	 * Stores the picked date and rewrites the birthday text from it.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * Zero-pads month and day. For example, mYear 1992, mMonth 2 and mDay 7 give "1992-03-07",
	 * since mMonth is 0-based.
	 */
	private void updateDateDisplay() {
		txtBirth.setText(new StringBuilder().append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	/**
	 * These stay zero until the birthday text is clicked or a date is picked.
	 */
	private int mYear = 0, mMonth = 0, mDay = 0;

	/**
	 * Shows a progress dialog, then queues one request chosen by mDoWork. get() supplies the
	 * MessageBag, and update() then reads it from the item to show an error or apply the result.
	 */
	@Override
	public void doWork() {
		User dao_user = new User();
		showProgressDialog("处理进程中...");
		switch (mDoWork) {
		case LOAD:
			HttpItem item_load = new HttpItem();
			item_load.callback = new HttpCallback() {
				@Override
				public void update() {
					PersonalInformationFragment.this.updateProgressDialog();
					if (!item_load.msgBag.isOk)
						tipMessage(item_load.msgBag);
					else
						bindViewByInfo();
				}

				@Override
				public MessageBag get() {
					return dao_user.getBasicUserInfo(UserInfo.getUserID(), true);
				}
			};
			mHttpQueue.download(item_load);
			break;
		case SAVE:
			HttpItem item_save = new HttpItem();
			item_save.callback = new HttpCallback() {
				@Override
				public void update() {
					PersonalInformationFragment.this.updateProgressDialog();
					if (!item_save.msgBag.isOk) {
						tipMessage(item_save.msgBag);
					} else {
						toastMessage("保存个人信息成功");
						((MainActivity) getActivity()).refreshAllUserInfo();
					}
				}

				@Override
				public MessageBag get() {
					return dao_user.UpdateUserInfo(name, sex, imgPath, region,
							sign, birth, school, email);
				}
			};
			mHttpQueue.download(item_save);
			break;
		}
	}

	/**
	 * Selects the request that doWork sends: LOAD fetches the profile, and SAVE sends the
	 * validated fields.
	 */
	private enum DoWork {
		LOAD, SAVE
	}
}
