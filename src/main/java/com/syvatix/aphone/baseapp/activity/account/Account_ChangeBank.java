/*
 * Edits the withdrawal bank account. Every field is prefilled from the launching Intent, the bank
 * list is fetched at start for a drop-down, and the region is picked through the inherited region
 * popup. On save the inputs are checked in a fixed order, the region text is split back into
 * province and city, and the change is sent through the HTTP queue. doWork sends whichever request
 * the doWork field names, and a successful save closes the screen with RESULT_OK.
 */
package com.syvatix.aphone.baseapp.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LocationActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.account.Account;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.syvatix.aphone.baseapp.util.Validater;

import java.util.List;
import java.util.Map;

/**
 * 修改提现银行信息：账户类别、姓名、身份证、银行卡号、开户行、所在地、支行，保存成功返回RESULT_OK
 */
public class Account_ChangeBank extends LocationActivity {

	private ImageButton btnReturn;
	private Button btnSave;
	private RadioGroup readGroup;
	private RadioButton radbtnGeren;
	private RadioButton radbtnQiye;
	private EditText edtName;
	private EditText edtCard;
	private EditText edtBankNum;
	private TextView txtBankName;
	private TextView txtBankAddress;
	private EditText edtZhBankName;

	/** 银行列表弹出框 */
	private PopupWindow window;
	/**
	 * Bank rows from the server, each a map read through its "name" key. It stays null until
	 * GETBANKLIST succeeds.
	 */
	private List<Map<String, Object>> dataFilter;

	/** 原来的银行卡号和身份证，没改的不提交 */
	private String oldBankNum;
	/**
	 * oldBankNum and oldCard are null when the Intent lacks those extras.
	 */
	private String oldCard;
	/**
	 * -1 when the Intent carries no id.
	 */
	private long transferAccountId;
	private int type;

	private String userName = "";
	private String card = "";
	private String bankNum = "";
	private String bankName = "";
	private String bankAddress = "";
	private String subBankName = "";
	private String provName = "";
	private String cityName = "";

	private enum DoWork {
		/** 获取银行列表 */
		GETBANKLIST,
		/** 修改银行信息 */
		CHANGEBANK
	}

	private DoWork doWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account_changebank);

		initView();
		setListen();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnSave = (Button) findViewById(R.id.btn_save);
		readGroup = (RadioGroup) findViewById(R.id.readgroup);
		radbtnGeren = (RadioButton) findViewById(R.id.radbtn_geren);
		radbtnQiye = (RadioButton) findViewById(R.id.radbtn_qiye);
		edtName = (EditText) findViewById(R.id.edt_name);
		edtCard = (EditText) findViewById(R.id.edt_card);
		edtBankNum = (EditText) findViewById(R.id.edt_banknum);
		txtBankName = (TextView) findViewById(R.id.txt_bankname);
		txtBankAddress = (TextView) findViewById(R.id.txt_bankaddress);
		edtZhBankName = (EditText) findViewById(R.id.edt_zbankname);

		oldBankNum = getIntent().getStringExtra("bankAccount");
		oldCard = getIntent().getStringExtra("idCard");
		transferAccountId = getIntent().getLongExtra("id", -1);
		type = getIntent().getIntExtra("type", 0);
		provName = getIntent().getStringExtra("provName");
		cityName = getIntent().getStringExtra("cityName");

		// 0 checks the personal button; any other value checks the business one.
		if (type == 0) {
			radbtnGeren.setChecked(true);
		} else {
			radbtnQiye.setChecked(true);
		}
		edtName.setText(getIntent().getStringExtra("realName"));
		edtCard.setText(oldCard);
		edtBankNum.setText(oldBankNum);
		txtBankName.setText(getIntent().getStringExtra("bankName"));
		// 所在地显示为“省 市”，直辖市只显示省
		if (provName != null) {
			// Example: 北京 with city 北京 or null shows 北京, and 广东 with 广州 shows 广东 广州. A null
			// provName leaves the field as the layout set it.
			txtBankAddress.setText(provName.equals(cityName) || cityName == null ? provName : provName + " " + cityName);
		}
		edtZhBankName.setText(getIntent().getStringExtra("subbranch"));

		setWheelMin(2);
		initWheel();

		mHttpQueue = HttpQueue.getInstance();
		// The bank list is requested at once so the drop-down can open; until the list arrives,
		// taps on the bank name do nothing.
		doWork = DoWork.GETBANKLIST;
		doWork();
	}

	private void setListen() {
		btnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		readGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				// type follows the radio group: 0 for the personal button, 1 for any other.
				type = checkId == radbtnGeren.getId() ? 0 : 1;
			}
		});

		txtBankName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View target) {
				// 银行列表还没取到时不弹出
				if (dataFilter == null) {
					return;
				}
				// The popup is built on the first tap that finds a list and is reused on later
				// taps.
				if (window == null) {
					View v = LayoutInflater.from(Account_ChangeBank.this).inflate(R.layout.more_bank_select, null);
					ListView lstFilter = (ListView) v.findViewById(R.id.more_bank_select_listview);
					lstFilter.setAdapter(new SimpleAdapter(Account_ChangeBank.this, dataFilter,
							R.layout.more_bank_select_listview, new String[] { "name" },
							new int[] { R.id.more_bank_select_listview_lblbankname }));
					lstFilter.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
							txtBankName.setText(dataFilter.get(index).get("name").toString());
							window.dismiss();
						}
					});
					// The popup is 190dp wide. More than five banks cap its height at 200dp so the
					// list scrolls; five or fewer wrap their content.
					window = new PopupWindow(v, DensityUtil.dip2px(190),
							dataFilter.size() > 5 ? DensityUtil.dip2px(200) : LayoutParams.WRAP_CONTENT);
					window.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_2_stroke_2));
					// Focus, together with the background set above, lets a tap outside dismiss
					// the popup.
					window.setFocusable(true);
				}
				window.showAsDropDown(txtBankName);
			}
		});

		txtBankAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDistancePopupWindow(v, true);
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = edtName.getText().toString().trim();
				card = edtCard.getText().toString().trim();
				bankNum = edtBankNum.getText().toString().trim();
				bankName = txtBankName.getText().toString().trim();
				bankAddress = txtBankAddress.getText().toString().trim();
				subBankName = edtZhBankName.getText().toString().trim();

				// 与开通转账相同的检查，依次检查，只提示第一个错误
				if (!Validater.isValidIDCart(card)) {
					toastMessage("请输入正确的身份证号码，只能输入数字和字母");
				} else if (userName.equals("")) {
					toastMessage("请输入您的真实姓名,只能输入中文");
				} else if (Validater.isNull(bankNum)) {
					toastMessage("请输入银行卡号");
				} else if (bankName.equals("")) {
					toastMessage("请选择开户行名称");
				} else if (bankAddress.equals("")) {
					toastMessage("请选择银行的所在地");
				} else if (subBankName.equals("")) {
					toastMessage("请输入支行名称");
				} else {
					// This must run before doWork, because the request reads provName and
					// cityName, and this call overwrites them from the region text now shown.
					getAddr(bankAddress);
					doWork = DoWork.CHANGEBANK;
					doWork();
				}
			}
		});
	}

	/**
	 * 按第一个空格把所在地拆分为省份和城市，没有城市时城市取省份
	 */
	private void getAddr(String region) {
		// Example: "广东 广州" gives 广东 and 广州. "北京" has no space and gives 北京 for both. With more
		// than one space, everything after the first space becomes the city.
		int sp = region.indexOf(' ');
		provName = sp == -1 ? region : region.substring(0, sp);
		cityName = sp == -1 ? "" : region.substring(sp + 1);
		if (cityName.length() < 1)
			cityName = provName;
	}

	@Override
	public void doWork() {
		// Both requests share one progress dialog, and each update closes it whether the request
		// succeeded or failed.
		showProgressDialog("处理进程...");
		final HttpItem item = new HttpItem();
		switch (doWork) {
		case GETBANKLIST:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// Storing the list is what lets the bank-name drop-down open.
						dataFilter = (List<Map<String, Object>>) item.msgBag.item;
					}
				}

				@Override
				public MessageBag get() {
					return new Account().getBankNameList();
				}
			};
			mHttpQueue.download(item);
			break;

		case CHANGEBANK:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						setResult(RESULT_OK);
						back();
					}
				}

				@Override
				public MessageBag get() {
					// The two booleans flag whether the card number and the ID were edited,
					// compared against the values first passed in. When the Intent had no
					// bankAccount or idCard, the original is null and its flag comes out true.
					return new Account().transferCashChange(type, bankNum, !bankNum.equals(oldBankNum), bankName,
							card, !card.equals(oldCard), userName, transferAccountId, provName, cityName, subBankName);
				}
			};
			mHttpQueue.download(item);
			break;
		}
	}
}
