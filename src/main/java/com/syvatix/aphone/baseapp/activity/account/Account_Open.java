/*
 * Runs the transfer-account screen: it shows a form for opening a transfer account, or, once the
 * account is open, a panel for requesting a transfer or a box for cancelling a pending one.
 * initView binds the views and the top-right popup menu, then starts the GETTRANSFERINNO load;
 * setListen wires every button and picker. Every action sets the doWork field and calls doWork(),
 * which switches on that field and queues HttpItems whose get() calls Account and whose update()
 * reads item.msgBag back onto the screen. Form input and server data share the String and info
 * fields, which later requests read. onActivityResult reloads after the change-bank and
 * security-password child screens succeed.
 */
package com.syvatix.aphone.baseapp.activity.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LocationActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.account.Account;
import com.syvatix.aphone.baseapp.model.account.AccountTransferInfo;
import com.syvatix.aphone.baseapp.model.account.msgEntity.AccountOpenBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.TransferApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.TransferRuleBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.CheckChangeWatcher;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.Validater;

import java.util.List;
import java.util.Map;

/**
 * Which of the three panels is visible (open form, opened account, pending-transfer box) is
 * decided only in the GETTRANSFERINNO update callback.
 */
public class Account_Open extends LocationActivity {

	/**
	 * 账户信息
	 */
	private AccountTransferInfo info;
	private TransferApplyBag transfer;
	/**
	 * 账户信息编辑行为记录
	 */
	private CheckChangeWatcher watcher;
	/**
	 * 标题
	 */
	private TextView txtTitle;
	/**
	 * 返回
	 */
	private ImageButton btnReturn;
	private String title;
	/**
	 * 申请中的转账金额
	 */
	private TextView txtMoney;
	/**
	 * 申请开通页面
	 */
	private ScrollView scrviewOpenAccount;
	/**
	 * 登录密码
	 */
	private EditText edtPwd;
	/**
	 * 真实姓名
	 */
	private EditText edtName;
	/**
	 * 银行账号
	 */
	private EditText edtBankNum;
	/**
	 * 开户行名称
	 */
	private TextView txtBankName;
	/**
	 * 开户行所在地
	 */
	private TextView txtBankAddress;
	/**
	 * 支行名称
	 */
	private EditText edtZhBankName;
	/**
	 * 设置安全密码
	 */
	private EditText edtSafetypwd;
	/**
	 * 安全密码
	 */
	private EditText edtOpenedSafetypwd;
	/**
	 * 确定安全密码
	 */
	private EditText edtaAfirmsafetyPwd;
	/**
	 * 开通
	 */
	private Button btnOpen;
	/**
	 * 申请转账
	 */
	private Button btnApplyFor;
	/**
	 * 取消
	 */
	private Button btnCancel;
	/**
	 * 身份证
	 */
	private EditText edtCard;
	/**
	 * 转账金额
	 */
	private EditText edtTransferamount;
	/**
	 * 显示描述
	 */
	private TextView txtDescribe;

	/**
	 * Inflated again on every apply click; the APPLUFOR update writes its result into this same
	 * view, so that request has to be started from the apply click that inflated it.
	 */
	private View dialogView;
	/**
	 * 选择类别
	 */
	private RadioGroup readGroup;
	/**
	 * 个人
	 */
	private RadioButton radbtnGeren;
	/**
	 * 企业
	 */
	private RadioButton radbtnQiye;
	/**
	 * 已开通
	 */
	private RelativeLayout scrviewOpenedAccount;
	/**
	 * 银行
	 */
	private TextView txtBank;
	/**
	 * 银行卡号
	 */
	private TextView txtBankNum;
	/**
	 * 姓名
	 */
	private TextView txtName;
	/**
	 * 余额
	 */
	private TextView txt_balance;
	/**
	 * 最低转账额度
	 */
	private TextView txtMinaMount;
	/**
	 * 转账费率
	 */
	private TextView txtRate;
	/**
	 * 最低手续费
	 */
	private TextView txtMincost;
	/**
	 * 最大手续费
	 */
	private TextView txtMaxcost;
	/**
	 * 取消开通
	 */
	private LinearLayout boxCancelaccount;
	/**
	 * Shows the creation time of the pending transfer, inside the cancel box.
	 */
	private TextView txtTime;

	/**
	 * List inside the bank-name popup; it is built the first time that popup opens.
	 */
	private ListView lstFilter;
	/**
	 * 弹出框
	 */
	private PopupWindow window;
	private boolean isOpenPop = false;
	/**
	 * Bank list from getBankNameList, one map per bank with the display text under "name". It
	 * stays null until that request succeeds, and until then tapping the bank name does nothing.
	 */
	private List<Map<String, Object>> dataFilter;
	// 省份
	private String provName;
	// 城市
	private String cityName;

	/**
	 * 1 until a transfer request succeeds, then 2. The dialog's confirm button uses it: with 2 it
	 * also sets RESULT_OK and leaves the screen. Nothing in this class sets it back to 1.
	 */
	private int isOpen = 1;
	/**
	 * 登录密码
	 */
	private String password = "";
	/**
	 * 身份证号码
	 */
	private String card = "";
	/**
	 * 真实姓名
	 */
	private String userName = "";
	/**
	 * 银行卡号
	 */
	private String bankNum = "";
	/**
	 * 银行名称
	 */
	private String bankName = "";
	/**
	 * 银行地址
	 */
	private String bankAddress = "";
	/**
	 * 支行名称
	 */
	private String subBankName = "";
	/**
	 * 安全密码 转账安全密码
	 */
	private String safetyPwd = "";

	/**
	 * 确定安全密码,用于安全密码的判别
	 */
	private String aAfirmSafetyPwd = "";
	/**
	 * 最低转账额度
	 */
	private String transferMinAmount = "";
	/**
	 * 转账费率
	 */
	private String transferRate = "";
	/**
	 * 最低手续费
	 */
	private String transferMinCost = "";
	/**
	 * 最大手续费
	 */
	private String transferMaxCost = "";
	/**
	 * 转账金额
	 */
	private Double Transferamount = null;
	/**
	 * 输入的转账金额文本
	 */
	private String amount;

	private PopupWindow pop;

	private View view;
	/**
	 * 账户银行信息
	 */
	private LinearLayout boxBankInfor;
	/**
	 * 修改安全密码
	 */
	private LinearLayout boxAlterPwd;
	/**
	 * 找回安全密码
	 */
	private LinearLayout boxFindPwd;

	/**
	 * Balance threshold checked after the 100 per-transfer minimum. Example: with balance 101 and
	 * amount 100, both earlier checks pass, but 101 < 102 stops the request.
	 */
	private final double ACCOUNT_MIN_AMOUNT = 102.0;
	/**
	 * The three request codes are matched in onActivityResult, and each one triggers a reload of
	 * the transfer info.
	 */
	private final int REQUESTCODE_CHANGEBANK = 1003;
	private final int REQUESTCODE_CHANGESECURITYPWD = 1004;
	private final int REQUESTCODE_FORGETSECURITYPWD = 1005;

	private TransferRuleBag transferRuleBag;

	private ImageButton btnAccountTitle;
	private int type = 0;
	/**
	 * Set from info.id only when the account is open, so it stays 0 before that. It is sent with
	 * transfer requests and passed as the "id" extra to the child screens.
	 */
	private long transferAccountId;

	/**
	 * Each value selects one branch of doWork(); callers assign the doWork field before calling
	 * it.
	 */
	public enum DoWork {
		/**
		 * 获得用户转账为信息
		 */
		GETTRANSFERINNO,
		/**
		 * 开通转账
		 */
		OPENACCOUNT,
		/**
		 * 申请转账
		 */
		APPLUFOR,
		/**
		 * 取消申请转帐
		 */
		CANNCEAPPLY
	}

	/**
	 * doWork() reads this at call time, so the assignment must come first. Callbacks also reassign
	 * it; after a successful open it goes back to GETTRANSFERINNO.
	 */
	private DoWork doWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account_open);
		// 初始化程序
		initView();
		// 设置事件监听
		setListen();
	}

	/**
	 * Binds the layout views and builds the menu popup once, then starts the first load.
	 * mHttpQueue must be assigned before doWork() runs, because that call queues requests on it.
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		txtTitle = (TextView) findViewById(R.id.txt_title);
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnAccountTitle = (ImageButton) findViewById(R.id.btn_accounttitle);
		scrviewOpenAccount = (ScrollView) findViewById(R.id.scrview_openaccount);
		edtPwd = (EditText) findViewById(R.id.edt_pwd);
		edtCard = (EditText) findViewById(R.id.edt_card);
		edtName = (EditText) findViewById(R.id.edt_name);
		edtBankNum = (EditText) findViewById(R.id.edt_banknum);
		txtBankName = (TextView) findViewById(R.id.txt_bankname);
		txtBankAddress = (TextView) findViewById(R.id.txt_bankaddress);
		edtZhBankName = (EditText) findViewById(R.id.edt_zbankname);
		edtSafetypwd = (EditText) findViewById(R.id.edt_safetypwd);
		edtaAfirmsafetyPwd = (EditText) findViewById(R.id.edt_affirmsafetypwd);
		btnOpen = (Button) findViewById(R.id.btn_open);
		readGroup = (RadioGroup) findViewById(R.id.readgroup);
		radbtnGeren = (RadioButton) findViewById(R.id.radbtn_geren);
		radbtnQiye = (RadioButton) findViewById(R.id.radbtn_qiye);
		scrviewOpenedAccount = (RelativeLayout) findViewById(R.id.scrview_openedaccount);
		txtBank = (TextView) findViewById(R.id.txt_bank);
		txtBankNum = (TextView) findViewById(R.id.txt_banknum);
		txtName = (TextView) findViewById(R.id.txt_name);
		txt_balance = (TextView) findViewById(R.id.txt_balance);
		edtTransferamount = (EditText) findViewById(R.id.edt_transferamount);
		edtOpenedSafetypwd = (EditText) findViewById(R.id.edt_opened_safetypwd);

		btnApplyFor = (Button) findViewById(R.id.btn_applyfor);
		txtMinaMount = (TextView) findViewById(R.id.txt_minamount);
		txtRate = (TextView) findViewById(R.id.txt_rate);
		txtMincost = (TextView) findViewById(R.id.txt_mincost);
		txtMaxcost = (TextView) findViewById(R.id.txt_maxcost);

		boxCancelaccount = (LinearLayout) findViewById(R.id.box_cancelaccount);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtMoney = (TextView) findViewById(R.id.txt_money);
		btnCancel = (Button) findViewById(R.id.btn_cancel);

		// 右上角菜单弹出框
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null root, which is what the InflateParams suppression covers.
		view = inflater.inflate(R.layout.user_account_indexdialog, null);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		// An empty background drawable is given so that outside touches can dismiss the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// displayWidth is an inherited field; the menu width is half the screen plus 20 px, so a
		// 1080 px screen gives 560.
		displayWidth = dm.widthPixels;
		// popupwindow的大小
		pop.setWidth(displayWidth / 2 + 20);
		// popupwindow的焦点
		pop.setFocusable(true);

		boxBankInfor = (LinearLayout) view.findViewById(R.id.box_bankinfor);
		boxAlterPwd = (LinearLayout) view.findViewById(R.id.box_alterpwd);
		// 找回安全密码
		boxFindPwd = (LinearLayout) view.findViewById(R.id.box_findpwd);

		setWheelMin(2);
		initWheel();

		// 网络请求队列
		mHttpQueue = HttpQueue.getInstance();

		// First load: fetches the transfer rules, the bank list and the account state together.
		doWork = DoWork.GETTRANSFERINNO;
		doWork();
	}

	/**
	 * 设置事件监听
	 */
	private void setListen() {

		// One shared watcher records any edit to the open form; back() asks it whether to warn
		// before leaving.
		watcher = new CheckChangeWatcher();
		edtPwd.addTextChangedListener(watcher);
		edtCard.addTextChangedListener(watcher);
		edtName.addTextChangedListener(watcher);
		edtPwd.addTextChangedListener(watcher);
		edtBankNum.addTextChangedListener(watcher);
		// The bank name and address TextViews are watched too, because pickers fill them in, not
		// typing.
		txtBankName.addTextChangedListener(watcher);
		txtBankAddress.addTextChangedListener(watcher);
		edtZhBankName.addTextChangedListener(watcher);
		edtSafetypwd.addTextChangedListener(watcher);
		edtaAfirmsafetyPwd.addTextChangedListener(watcher);

		btnReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		LayoutInflater
				.from(Account_Open.this);

		// The menu anchors under this button, which is visible only when the account is open.
		btnAccountTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pop.showAsDropDown(v);

			}

		});

		// Checks run in order and stop at the first failure: empty amount, bad security password,
		// unparsable amount, amount above the balance, amount under 100, balance under 102. Only
		// when all of them pass is APPLUFOR started.
		btnApplyFor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 转账金额
				amount = edtTransferamount.getText().toString().trim();
				safetyPwd = edtOpenedSafetypwd.getText().toString().trim();
				if (amount.equals("")) {
					toastMessage("\u6bcf\u6b21\u8f6c\u8d26\u7684\u6700\u5c0f\u91d1\u989d\u662f100\u5143\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
				} else {

					if (!Validater.isNumbersAndLetters(safetyPwd)) {
						toastMessage("\u4f60\u7684\u5b89\u5168\u5bc6\u7801\u4e0d\u6b63\u786e");
					} else {
						try {
							// Parses with Double.valueOf, so input such as "1e3" is accepted as
							// 1000, and non-numeric text returns early with a toast.
							Transferamount = Double.valueOf(amount);
						} catch (NumberFormatException e) {
							toastMessage("\u6bcf\u6b21\u8f6c\u8d26\u7684\u6700\u5c0f\u91d1\u989d\u662f100\u5143\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
							return;
						}
						// A fresh dialog view is inflated on every click, so txtDescribe always
						// points at the dialog that this click shows.
						int viewSourceId = R.layout.user_account_indexpopwindow;

						int width = 250;

						LayoutInflater mInflater = LayoutInflater.from(Account_Open.this);

						dialogView = mInflater.inflate(viewSourceId, null);

						txtDescribe = (TextView) dialogView
								.findViewById(R.id.txt_describe);
						Button btnKnow = (Button) dialogView
								.findViewById(R.id.btn_know);
						// Example with balance 150: amount 200 fails here first; amount 50 falls
						// through to the under-100 branch.
						if (UserInfo.getBalance() < Transferamount) {
							txtDescribe.setText("\u8f93\u5165\u7684\u8f6c\u8d26\u91d1\u989d\u5927\u4e8e\u60a8\u7684\u8d26\u6237\u4f59\u989d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
							showDialog(2, dialogView, width, 50, true, true,
									false, true);
						} else {
							if (Transferamount < 100) {
								txtDescribe.setText("\u6bcf\u6b21\u8f6c\u8d26\u7684\u6700\u5c0f\u91d1\u989d\u662f100\u5143\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
								showDialog(2, dialogView, width, 50, true, true,
										false, true);
							} else {
								if (UserInfo.getBalance() < ACCOUNT_MIN_AMOUNT) {
									txtDescribe.setText("\u8d26\u6237\u4f59\u989d\u5c11\u4e8e102\u5143");
									showDialog(2, dialogView, width, 50, true,
											true, false, true);
								} else {
									doWork = DoWork.APPLUFOR;
									doWork();
								}
							}
						}
						// Attached after the checks, possibly after a request is already queued.
						// The button it belongs to lives in dialogView, which the APPLUFOR update
						// shows again, so it still applies there.
						btnKnow.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 转账申请已提交时，关闭弹框后返回上一页
								if (isOpen == 1) {
									removeCustomDialog(2);
								} else {
									removeCustomDialog(2);
									setResult(RESULT_OK);
									back();
								}
							}
						});
					}
				}
			}
		});

		// Opens the security-password change screen with the account id; its result is handled
		// under REQUESTCODE_CHANGESECURITYPWD.
		boxAlterPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent();

				it.setClass(Account_Open.this, Account_ChangePwd.class);
				it.putExtra("id", transferAccountId);

				startActivityForResult(it, REQUESTCODE_CHANGESECURITYPWD);

				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);

				pop.dismiss();

			}
		});

		boxBankInfor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible cancel box means a transfer is pending, so bank changes are refused
				// while it shows.
				if (boxCancelaccount.getVisibility() == View.VISIBLE) {
					tipMessage("\u60a8\u6709\u4e00\u7b14\u8f6c\u8d26\u6b63\u5728\u5904\u7406\uff0c\u6682\u65f6\u4e0d\u80fd\u4fee\u6539\u94f6\u884c\u4fe1\u606f");
				} else {
					Intent it = new Intent();

					it.setClass(Account_Open.this, Account_ChangeBank.class);
					// These extras come from the fields that GETTRANSFERINNO copied from info;
					// info.type reflects the radio choice.
					it.putExtra("bankAccount", bankNum);
					it.putExtra("bankName", bankName);
					it.putExtra("realName", userName);
					it.putExtra("idCard", card);
					it.putExtra("subbranch", subBankName);
					it.putExtra("cityName", cityName);
					it.putExtra("id", transferAccountId);
					it.putExtra("provName", provName);
					it.putExtra("type", info.type);

					startActivityForResult(it, REQUESTCODE_CHANGEBANK);

					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);

					pop.dismiss();
				}
			}

		});

		// Same as the password change, but for the reset screen; its result comes back under
		// REQUESTCODE_FORGETSECURITYPWD.
		boxFindPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("id", transferAccountId);
				it.setClass(Account_Open.this, Account_FindPwd.class);

				startActivityForResult(it, REQUESTCODE_FORGETSECURITYPWD);

				pop.dismiss();

			}
		});

		// The bank popup is built lazily, once, from dataFilter; later taps reuse the same window
		// and adapter.
		txtBankName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View target) {
				if (window == null) {
					if (dataFilter == null)
						return;
					LayoutInflater lay = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					View v = lay.inflate(R.layout.more_bank_select, null);
					lstFilter = (ListView) v
							.findViewById(R.id.more_bank_select_listview);
					SimpleAdapter adapter = new SimpleAdapter(Account_Open.this,

							dataFilter,
							R.layout.more_bank_select_listview,
							new String[] { "name" },
							new int[] { R.id.more_bank_select_listview_lblbankname });

					lstFilter.setAdapter(adapter);
					lstFilter.setItemsCanFocus(false);
					// Multiple-choice mode is set, but stFilterListener writes only the tapped
					// bank's name and closes the window.
					lstFilter.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
					lstFilter.setOnItemClickListener(stFilterListener);

					// More than five banks gets a fixed 200dp height; five or fewer wraps the
					// content.
					if (dataFilter.size() > 5)
						window = new PopupWindow(v, DensityUtil.dip2px(190),
								DensityUtil.dip2px(200));
					else
						window = new PopupWindow(v, DensityUtil.dip2px(190),
								LayoutParams.WRAP_CONTENT);
				}

				// These settings are applied again each time the popup is shown, including the
				// dismiss listener.
				window.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.corners_2_stroke_2));
				window.setFocusable(true);
				window.setOutsideTouchable(false);
				window.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						isOpenPop = false;
					}
				});
				window.update();

				int[] xy = new int[2];
				txtBankName.getLocationOnScreen(xy);
				window.showAsDropDown(txtBankName, Gravity.CENTER, 0);
			}
		});

		// Reads all fields first, because the same fields are later sent by OPENACCOUNT. Checks
		// stop at the first failure.
		btnOpen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				bankAddress = txtBankAddress.getText().toString().trim();
				password = edtPwd.getText().toString().trim();
				userName = edtName.getText().toString().trim();
				bankNum = edtBankNum.getText().toString().trim();
				bankName = txtBankName.getText().toString().trim();
				subBankName = edtZhBankName.getText().toString().trim();
				safetyPwd = edtSafetypwd.getText().toString().trim();
				card = edtCard.getText().toString().trim();
				aAfirmSafetyPwd = edtaAfirmsafetyPwd.getText().toString()
						.trim();

				// The login password must be 6 to 12 characters, as judged by
				// Validater.isValidLength.
				if (!Validater.isValidLength(password, 6, 12)) {
					toastMessage("\u8bf7\u8f93\u5165\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210\u7684\u5bc6\u7801(\u957f\u5ea6\u4e3a6\u81f312\u4f4d)");
				} else {
					if (!Validater.isValidIDCart(card)) {

						toastMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7\u7801\uff0c\u53ea\u80fd\u8f93\u5165\u6570\u5b57\u548c\u5b57\u6bcd");
					} else {
						if (userName.equals("")) {
							toastMessage("\u8bf7\u8f93\u5165\u60a8\u7684\u771f\u5b9e\u59d3\u540d,\u53ea\u80fd\u8f93\u5165\u4e2d\u6587");
						} else {
							if (Validater.isNull(bankNum)) {
								toastMessage("\u8bf7\u8f93\u5165\u94f6\u884c\u5361\u53f7");
							} else {
								if (bankName.equals("")) {
									toastMessage("\u8bf7\u9009\u62e9\u5f00\u6237\u884c\u540d\u79f0");
								} else {
									if (bankAddress.equals("")) {
										toastMessage("\u8bf7\u9009\u62e9\u94f6\u884c\u7684\u6240\u5728\u5730");
									} else {
										if (subBankName.equals("")) {
											toastMessage("\u8bf7\u8f93\u5165\u652f\u884c\u540d\u79f0");
										} else {
											// The security password must pass isNumbersAndLetters
											// and must differ from the login password.
											if (!Validater
													.isNumbersAndLetters(safetyPwd)
													|| safetyPwd
															.equals(password)) {
												toastMessage("\u8bf7\u8f93\u5165\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u6210\u7684\u5bc6\u7801(\u957f\u5ea6\u4e3a6\u81f312\u4f4d),\u4e0d\u80fd\u4e0e\u767b\u5f55\u5bc6\u7801\u76f8\u540c");
											} else {
												if (!safetyPwd
														.equals(aAfirmSafetyPwd)) {

													toastMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u786e\u8ba4\u5bc6\u7801(\u957f\u5ea6\u4e3a6\u81f312\u4f4d),\u4e14\u4e0e\u5b89\u5168\u5bc6\u7801\u4e00\u81f4");
												} else {
													// getAddr must run before OPENACCOUNT, because the
													// request sends provName and cityName, which are
													// set only here.
													getAddr(bankAddress);
													// If the first load failed, info is null; this
													// reloads instead of opening, and the user has to
													// press the button again.
													doWork = info == null ? DoWork.GETTRANSFERINNO
															: DoWork.OPENACCOUNT;
													doWork();
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		});
		// The address text is filled by the inherited region picker; getAddr later splits it on
		// the first space.
		txtBankAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDistancePopupWindow(v, true);
			}
		});

		// Requests cancellation of the pending transfer; a success closes the screen.
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doWork = DoWork.CANNCEAPPLY;
				doWork();

			}
		});

		// Changes the type that OPENACCOUNT sends, 0 for the geren button and 1 otherwise. It is
		// ignored before info loads. Programmatic setChecked in the load callback also fires it,
		// writing back the same value.
		readGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						if (info == null) {
							return;
						}
						if (checkId == radbtnGeren.getId()) {
							info.type = 0;
						} else {
							info.type = 1;
						}
					}
				});

	}

	/**
	 * 进程处理，工作流程
	 * 
	 */
	@Override
	public void doWork() {
		showProgressDialog("\u5904\u7406\u8fdb\u7a0b...");
		switch (doWork) {
		case GETTRANSFERINNO:
			HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				// 更新操作
				@Override
				public void update() {
					updateProgressDialog();
					// If either the account lookup or the apply lookup failed, only the message
					// shows and the panels stay as they were.
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						AccountOpenBag accountOpenBag = (AccountOpenBag) item.msgBag;
						info = (AccountTransferInfo) accountOpenBag.item;
						// An open account shows the opened panel and the menu button; an account
						// that is not open shows the form.
						if (info.isOpen) {

							transferAccountId = info.id;
							scrviewOpenedAccount.setVisibility(View.VISIBLE);
							scrviewOpenAccount.setVisibility(View.GONE);
							boxCancelaccount.setVisibility(View.GONE);
							bankNum = info.bankAccount;
							bankName = info.bankName;
							userName = info.realName;
							card = info.idCard;
							subBankName = info.subbranch;
							cityName = info.cityName;
							provName = info.provName;
							// 右角转账密码设置
							btnAccountTitle.setVisibility(View.VISIBLE);
							txtTitle.setText("\u8f6c\u8d26");
							txtBank.setText("\u5f00\u6237\u94f6\u884c\u540d\u79f0:" + bankName);
							// Replaces characters 2 through 10 of the account number with nine
							// asterisks, e.g. "6222021234567890" becomes "62*********67890".
							// String.replace substitutes every occurrence of that substring.
							txtBankNum
									.setText("\u94f6\u884c\u5361\u53f7\uff1a"
											+ bankNum
													.replace(
															info.bankAccount
																	.substring(
																			2,
																			11),
															"*********"));
							txtName.setText("\u59d3\u540d\uff1a" + userName);
							txt_balance.setText(GeneralUtil
									.doubleDeal(UserInfo.getBalance()));
							type = 1;
							if (info.type == 0) {
								radbtnGeren.setChecked(true);
								radbtnQiye.setChecked(false);
							} else {

								radbtnQiye.setChecked(true);
								radbtnGeren.setChecked(false);
							}
							// Uses whatever rule strings item6's update has stored; they are empty
							// strings if that update has not run yet.
							txtMinaMount.setText(transferMinAmount);
							txtRate.setText(transferRate);
							txtMincost.setText(transferMinCost);
							txtMaxcost.setText(transferMaxCost);
							// A pending request hides both panels and shows only the cancel box,
							// with its amount and time.
							if (accountOpenBag.transferApplyBag.haveApply) {
								scrviewOpenedAccount.setVisibility(View.GONE);
								scrviewOpenAccount.setVisibility(View.GONE);
								// 显示取消转账
								boxCancelaccount.setVisibility(View.VISIBLE);
								txtMoney.setText(Double.toString(accountOpenBag.transferApplyBag.cash));
								txtTime.setText("\u7533\u8bf7\u65f6\u95f4\uff1a"
										+ accountOpenBag.transferApplyBag.createTime);
								type = 1;
							}

						} else {
							// 显示转账申明
							scrviewOpenAccount.setVisibility(View.VISIBLE);
							scrviewOpenedAccount.setVisibility(View.GONE);
							boxCancelaccount.setVisibility(View.GONE);
							btnAccountTitle.setVisibility(View.GONE);
							txtTitle.setText("\u5f00\u901a\u8f6c\u8d26");
						}
					}
				}

				// 获取数据
				@Override
				public MessageBag get() {

					// The apply-status lookup runs only for an open account. If it fails, the
					// outer bag is marked failed and takes on its message, so update treats the
					// whole load as failed.
					AccountOpenBag msgBag = new Account().getTransferInfo();
					if (msgBag.isOk) {
						if (((AccountTransferInfo) msgBag.item).isOpen) {
							msgBag.transferApplyBag = new Account()
									.getTransferApplyInfo();
							if (!msgBag.transferApplyBag.isOk) {
								msgBag.isOk = false;
								msgBag.message = msgBag.transferApplyBag.message;
							}
						}
					}
					return msgBag;
				}
			};

			// 获取银行列表
			HttpItem item1 = new HttpItem();
			item1.callback = new HttpCallback() {

				@Override
				public void update() {

					updateProgressDialog();
					if (!item1.msgBag.isOk) {
						tipMessage(item1.msgBag);
					} else

					{

						// Unchecked cast; the bag's item is expected to be the list of name maps
						// that the bank picker reads.
						dataFilter = (List<Map<String, Object>>) item1.msgBag.item;
					}
				}

				// 获取数据
				@Override
				public MessageBag get() {
					MessageBag msgBag = new Account().getBankNameList();
					return msgBag;
				}
			};

			HttpItem item6 = new HttpItem();
			item6.callback = new HttpCallback() {

				@Override
				public void update() {

					updateProgressDialog();
					if (!item6.msgBag.isOk) {
						tipMessage(item6.msgBag);
					} else {
						// 获取数据
						transferRuleBag = (TransferRuleBag) item6.msgBag;

						// Kept as strings and shown as received; nothing here parses or checks
						// them.
						transferMinAmount = transferRuleBag.transferMinAmount;
						transferRate = transferRuleBag.transferRate;
						transferMinCost = transferRuleBag.transferMinCost;
						transferMaxCost = transferRuleBag.transferMaxCost;
					}

				}

				@Override
				public MessageBag get() {
					return new Account().getTransferRuleInfo();
				}

			};
			// 网络处理
			mHttpQueue.download(item6);
			mHttpQueue.download(item1);
			mHttpQueue.download(item);
			break;

		case OPENACCOUNT:
			HttpItem item4 = new HttpItem();
			item4.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();
					if (!item4.msgBag.isOk) {
						tipMessage(item4.msgBag);
					} else {

						// After a successful open, reloads to switch to the opened panel, and
						// clears the watcher so back() no longer asks for confirmation.
						doWork = DoWork.GETTRANSFERINNO;
						doWork();
						toastMessage("\u8f6c\u8d26\u7533\u8bf7\u5f00\u901a\u6210\u529f");
						watcher.setNoChange();

					}
				}

				// 获取数据
				@Override
				public MessageBag get() {
					// Sends the values captured on the open click, plus provName and cityName from
					// getAddr.
					return new Account().transferCashOpen(info.type, password,
							bankNum, bankName, card, userName, safetyPwd,
							aAfirmSafetyPwd, provName, cityName,
							subBankName);

				}

			};
			mHttpQueue.download(item4);

			break;

		case APPLUFOR:

			HttpItem item2 = new HttpItem();
			item2.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();
					if (!item2.msgBag.isOk) {

						tipMessage(item2.msgBag);
					} else {
						// Reuses dialogView from the apply click; isOpen = 2 makes its confirm
						// button return RESULT_OK and leave the screen.
						txtDescribe
								.setText("\u60a8\u7684\u8f6c\u8d26\u7533\u8bf7\u5df2\u63d0\u4ea4\uff0c\u8bf7\u7b49\u5f85\u7ba1\u7406\u5458\u5904\u7406,\u4e00\u822c5\u4e2a\u5de5\u4f5c\u65e5\u5b8c\u6210\u5904\u7406");
						isOpen = 2;
						showDialog(2, dialogView, 250, 50, true, true, false,
								true);
					}
				}

				// 获取数据
				@Override
				public MessageBag get() {
					// Transferamount and safetyPwd are the values parsed on the apply click.
					return new Account().transferCashApply(Transferamount,
							safetyPwd, transferAccountId);

				}

			};
			mHttpQueue.download(item2);
			break;

		case CANNCEAPPLY:

			HttpItem item3 = new HttpItem();
			item3.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();
					if (!item3.msgBag.isOk) {

						tipMessage(item3.msgBag);
					} else {

						// A successful cancel closes the screen instead of reloading.
						finish();
						toastMessage("\u8f6c\u8d26\u7533\u8bf7\u53d6\u6d88\u6210\u529f");

					}
				}

				// 获取数据
				@Override
				public MessageBag get() {

					return new Account().cancelApply();

				}

			};
			mHttpQueue.download(item3);
			break;

		default:
			break;
		}
	}

	/**
	 * 含有弹出框的返回
	 */
	@Override
	public void back() {
		if (watcher.getHasChange()) {
			// 提示
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("\u63d0\u793a")
					.setMessage("\u60a8\u8fd8\u6ca1\u6709\u5f00\u901a\u8f6c\u5e10\u529f\u80fd\uff0c\u786e\u5b9a\u8981\u79bb\u5f00\u5417\uff1f")
					.setPositiveButton("\u786e\u5b9a",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Sets the exit direction before leaving through the inherited
									// back().
									setBackDirectionToBottom();
									Account_Open.super.back();
								}
							}).setNegativeButton("\u53d6\u6d88", null).create();
			alertDialog.show();
		} else {
			super.back();
		}

	}

	/**
	 * 按第一个空格把所在地拆分为省份和城市，没有城市时城市取省份
	 */
	private void getAddr(String region) {
		provName = "";
		cityName = "";
		int size = region.length();
		int sp = 0;
		while (sp < size) {
			// sp moves past the space it stops on, so the city part never starts with that space.
			char cc = region.charAt(sp++);
			if (cc == ' ')
				break;
			provName = provName + cc;
		}
		for (int i = sp; i < size; i++) {
			char cc = region.charAt(i);
			cityName = cityName + cc;
		}
		if (cityName.length() < 1)
			cityName = provName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK are ignored, including the super call.
		if (resultCode == RESULT_OK) {

			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {

			case REQUESTCODE_CHANGEBANK:
				doWork = DoWork.GETTRANSFERINNO;
				doWork();
				toastMessage("\u4fee\u6539\u94f6\u884c\u4fe1\u606f\u6210\u529f");

				break;

			case REQUESTCODE_CHANGESECURITYPWD:

				doWork = DoWork.GETTRANSFERINNO;
				doWork();
				toastMessage("\u4fee\u6539\u5b89\u5168\u5bc6\u7801\u6210\u529f");

				break;

			case REQUESTCODE_FORGETSECURITYPWD:

				doWork = DoWork.GETTRANSFERINNO;
				doWork();
				toastMessage("\u91cd\u7f6e\u5b89\u5168\u5bc6\u7801\u6210\u529f");
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置显示银行名
	 */
	OnItemClickListener stFilterListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int index,
				long id) {
			// The index maps straight into dataFilter, because the adapter was built on that same
			// list.
			String bankName = dataFilter.get(index).get("name").toString();

			txtBankName.setText(bankName);

			if (window != null)
				window.dismiss();
		}
	};
}
