/*
 * Shows the user's wallet: the current balance, income and payout totals, and score counts, with
 * tappable boxes that open detail screens. onCreateView inflates the layout, binds views, attaches
 * listeners and sets up the shared HTTP queue. Every onResume sets mDoWork to LOAD and calls
 * doWork, whose callback fetches the account info and fills the views. The transfer button sets
 * CHECK instead, so the callback checks real-name certification before the transfer screen can
 * open. Results from the recharge and transfer screens come back through onActivityResult, which
 * may trigger another LOAD.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.account.Account_Open;
import com.syvatix.aphone.baseapp.activity.account.Account_Recharge;
import com.syvatix.aphone.baseapp.activity.account.AcquireDetails;
import com.syvatix.aphone.baseapp.activity.account.ShoppingDetails;
import com.syvatix.aphone.baseapp.activity.account.UseDetails;
import com.syvatix.aphone.baseapp.activity.user.CertApply;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.account.Account;
import com.syvatix.aphone.baseapp.dao.user.UserCert;
import com.syvatix.aphone.baseapp.model.account.AccountInfo;
import com.syvatix.aphone.baseapp.model.user.UserCertInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

/**
 * 我的钱包
 * 
 */
public class AccountInformationFragment extends ThreadFragment {

	private ImageButton btnMenu;
	private Button btnRecharge;// 充值
	private Button btnTransfer;// 转帐
	private TextView txtBalance;// 余额

	/**
	 * Root of the inflated layout. initView, setListener and bindViewByInfo all find child views
	 * through it, so it must be set before any of them runs.
	 */
	private View view;

	/**
	 * Set only by a successful LOAD response. bindViewByInfo reads every figure from it, which is
	 * why it is called only right after this field is assigned.
	 */
	private AccountInfo accountInfo;
	/**
	 * An empty placeholder from initData until a CHECK response replaces it. The certification
	 * dialog listeners read its certStatus at tap time.
	 */
	private UserCertInfo info;
	/**
	 * Selects the request doWork sends. doWork reads this field rather than taking a parameter, so
	 * each caller assigns it just before calling doWork.
	 */
	private DoWork mDoWork;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. They must
	 * stay distinct.
	 */
	private static final int REQUSTCODE_RECHARGE = 1;
	private static final int REQUSTCODE_TRANSFER = 2;

	@Override
	public View onCreateView(LayoutInflater localLayoutInflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The order matters. The layout is inflated before initView looks up children, and
		// listeners are attached only after the buttons are bound. initData sets mHttpQueue for
		// doWork. Data is not loaded here but in onResume.
		super.onCreateView(localLayoutInflater, container, savedInstanceState);
		super.createImageLoaderInstance();
		view = localLayoutInflater.inflate(R.layout.user_account_info, container, false);
		initView();
		setListener();
		initData();
		return view;
	}
	
	// 绑定控件
		private void initView() {
			// These casts assume the widget types declared in the layout. An id bound to another
			// widget type throws ClassCastException when the view is created.
			btnMenu = (ImageButton) view.findViewById(R.id.user_account_btnmenu);
			btnRecharge = (Button) view.findViewById(R.id.user_account_btnrecharge);
			btnTransfer = (Button) view.findViewById(R.id.user_account_btntransfer);
			txtBalance = (TextView) view.findViewById(R.id.user_account_txtbalance);
		}

		private void setListener() {
			// 打开菜单按钮
			btnMenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.openOrClose();
				}
			});

			// 充值按钮
			btnRecharge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses REQUSTCODE_RECHARGE so the outcome reaches the recharge branch of
					// onActivityResult.
					startActivityForResult(new Intent(getActivity(),
							Account_Recharge.class), REQUSTCODE_RECHARGE);
				}
			});

			/*
			 * 转帐 检查实名认证 已实名:转帐,失败:提示失败原因
			 * 没实名:认证通过后才能转帐，是否要实名？不实名:停留
			 */

			btnTransfer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Transfer does not open its screen directly. CHECK first fetches the
					// certification status, and the callback in doWork decides what happens next.
					mDoWork = DoWork.CHECK;
					doWork();
				}
			});


			view.findViewById(R.id.user_account_boxrechargetotal_pocekt)
					.setOnClickListener(new View.OnClickListener() { // 充值金额

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									UseDetails.class);
							// Each detail box opens a screen with an integer "type" extra, passed
							// through unchanged. Several boxes share AcquireDetails,
							// ShoppingDetails or UseDetails and differ only in this value, so keep
							// each value paired with its box.
							intent.putExtra("type", 5);
							startActivity(intent);
						}
					});

			view.findViewById(R.id.user_account_boxsaletotal_pocekt)
					.setOnClickListener(new View.OnClickListener() { // 销售金额

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									ShoppingDetails.class);
							intent.putExtra("type", 9);
							startActivity(intent);
						}
					});

			view.findViewById(R.id.user_account_boxotherincometotal_pocekt)
					.setOnClickListener(new View.OnClickListener() { // 其他收入金额

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									AcquireDetails.class);
							intent.putExtra("type", 2);
							startActivity(intent);
						}
					});

			view.findViewById(R.id.user_account_boxactivitytotal)
					.setOnClickListener(new View.OnClickListener() { // 活动收入金额

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									AcquireDetails.class);
							intent.putExtra("type", 14);
							startActivity(intent);
						}
					});

			view.findViewById(R.id.user_account_boxsharetotal)
					.setOnClickListener(new View.OnClickListener() { // 分享收入金额

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									AcquireDetails.class);
							intent.putExtra("type", 13);
							startActivity(intent);
						}
					});

			view.findViewById(R.id.user_account_boxspreadtotal)
					.setOnClickListener(new View.OnClickListener() { // 推广收入金额

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									AcquireDetails.class);
							intent.putExtra("type", 12);
							startActivity(intent);
						}
					});

			view.findViewById(R.id.user_account_boxtransfertotal)
					.setOnClickListener(new View.OnClickListener() { // 转帐支出金额

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									AcquireDetails.class);
							intent.putExtra("type", 6);
							startActivity(intent);
						}
					});

			view.findViewById(R.id.user_account_boxbuytotal)
					.setOnClickListener(new View.OnClickListener() { // 购物支出金额

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									ShoppingDetails.class);
							intent.putExtra("type", 10);
							startActivity(intent);
						}
					});

			view.findViewById(R.id.user_account_boxotherpayouttotal)
					.setOnClickListener(new View.OnClickListener() { // 其他支出金额

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									AcquireDetails.class);
							intent.putExtra("type", 11);
							startActivity(intent);
						}
					});

			view.findViewById(R.id.user_account_boxscoretotal)
					.setOnClickListener(new View.OnClickListener() { // 积分获取

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									AcquireDetails.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					});

			view.findViewById(R.id.user_account_boxusescore)
					.setOnClickListener(new View.OnClickListener() { // 积分使用

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									UseDetails.class);
							intent.putExtra("type", 3);
							startActivity(intent);
						}
					});
		}

		private void initData() {
			info = new UserCertInfo();
			// Stored in the inherited mHttpQueue field that doWork uses. onCreateView, and so this
			// method, runs before the first onResume calls doWork.
			mHttpQueue = HttpQueue.getInstance();
		}

		private void bindViewByInfo() {
			// The balance is formatted with doubleDeal, while the totals use doubleRound. The
			// score fields are turned into text by plain string concatenation, with no rounding.
			txtBalance.setText(GeneralUtil.doubleDeal(accountInfo.balance));

			((TextView) view.findViewById(R.id.user_account_txtrechargetotal_pocekt))
					.setText(GeneralUtil.doubleRound(accountInfo.rechargeTotal));
			((TextView) view.findViewById(R.id.user_account_txtsaletotal_pocekt))
					.setText(GeneralUtil.doubleRound(accountInfo.saleTotal));
			((TextView) view
					.findViewById(R.id.user_account_txtotherincometotal_pocekt))
					.setText(GeneralUtil
							.doubleRound(accountInfo.otherIncomeTotal));

			((TextView) view.findViewById(R.id.user_account_txttransfertotal))
					.setText(GeneralUtil.doubleRound(accountInfo.transferTotal));
			((TextView) view.findViewById(R.id.user_account_txtbuytotal))
					.setText(GeneralUtil.doubleRound(accountInfo.buyTotal));
			((TextView) view
					.findViewById(R.id.user_account_txtotherpayouttotal))
					.setText(GeneralUtil
							.doubleRound(accountInfo.otherPayoutTotal));

			((TextView) view.findViewById(R.id.user_account_txtactivitytotal))
					.setText(GeneralUtil.doubleRound(accountInfo.activityTotal));
			((TextView) view.findViewById(R.id.user_account_txtsharetotal))
					.setText(GeneralUtil.doubleRound(accountInfo.shareTotal));
			((TextView) view.findViewById(R.id.user_account_txtspreadtotal))
					.setText(GeneralUtil.doubleRound(accountInfo.spreadTotal));

			((TextView) view.findViewById(R.id.user_account_txtvaildscore))
					.setText(accountInfo.validScore + "");
			((TextView) view.findViewById(R.id.user_account_txtscoretotal))
					.setText(accountInfo.scoreTotal + "");
			((TextView) view.findViewById(R.id.user_account_txtusescore))
					.setText(accountInfo.useScore + "");

		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case REQUSTCODE_RECHARGE:

				// 充值结果状态：1成功，0处理中，2银行扣款成功但充值失败，其他则重新获取数据
				int status = -1;
				// Status stays -1 when no data intent comes back, which lands in the final else
				// and reloads.
				if (data != null) {
					status = data.getIntExtra("STATUS", -1);
				}
				// Results other than RESULT_OK, such as backing out, change nothing. With
				// RESULT_OK, STATUS 1 shows UserInfo's balance without a request, STATUS 0 or 2
				// only shows a message, and a missing or any other status sends LOAD.
				if (resultCode == Activity.RESULT_OK) {
					if (status == 1) {
						// 重新获取金额
						txtBalance.setText(GeneralUtil.doubleRound(UserInfo
								.getBalance()));
					} else if (status == 0) {
						tipMessage("充值处理中，请稍后查询!");
					} else if (status == 2) {
						tipMessage("银行扣款成功但充值失败，请稍候查询!");
					} else {
						// 重新获取数据
						mDoWork = DoWork.LOAD;
						doWork();
					}
				}
				break;

			case REQUSTCODE_TRANSFER:
				// Refreshes all figures after the transfer screen reports success.
				if (resultCode == Activity.RESULT_OK) {
					// 重新获取数据
					mDoWork = DoWork.LOAD;
					doWork();
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void doWork() {
			// The dialog is shown before the request is queued, and each callback's update calls
			// updateProgressDialog before handling the result.
			showProgressDialog("进程处理中");
			// A new HttpItem is created per call. The callback captures it: get performs the
			// request, and update reads the outcome from item.msgBag.
			HttpItem item = new HttpItem();
			switch (mDoWork) {
			case LOAD:

				item.callback = new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
						// On failure the message bag goes to tipMessage, and the displayed figures
						// are left as they were.
						if (!item.msgBag.isOk) {
							tipMessage(item.msgBag);
						} else {
							// This cast relies on getAccountInfo putting an AccountInfo in
							// msgBag.item whenever isOk is true.
							accountInfo = (AccountInfo) item.msgBag.item;
							bindViewByInfo();
						}
					}

					@Override
					public MessageBag get() {
						return Account.getInstance().getAccountInfo();
					}
				};
				// Only the callback differs between the two branches. Both queue the item the same
				// way.
				mHttpQueue.download(item);
				break;

			case CHECK:

				item.callback = new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
						if (!item.msgBag.isOk) {
							tipMessage(item.msgBag);
						} else {
							info = (UserCertInfo) item.msgBag.item;
							// certStatus 1 opens the transfer screen under REQUSTCODE_TRANSFER.
							// Statuses 0 and 3 ask for confirmation and then open CertApply.
							// Status 2 only shows a message, and any other value does nothing. For
							// example, status 3 leads to a confirm dialog, and accepting it opens
							// CertApply with certStatus 3.
							if (info.certStatus == 1) {
								// 已实名认证跳转转帐页面
								startActivityForResult(new Intent(
										getActivity(), Account_Open.class),
										REQUSTCODE_TRANSFER);
							} else {
								switch (info.certStatus) {
								case 0:
									tipConfirmMessage("实名认证通过后才能转账，是否去认证？",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent(
															getActivity(),
															CertApply.class);
													// Reads info when the button is tapped, so it passes
													// the status from the latest CHECK response.
													intent.putExtra(
															"certStatus",
															info.certStatus);
													startActivity(intent);
												}
											});
									break;

								case 2:
									tipMessage("你的实名认证正在审核中，请耐心等待");
									break;

								case 3:
									tipConfirmMessage("你的实名认证认证失败，是否重新认证？",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent(
															getActivity(),
															CertApply.class);
													intent.putExtra(
															"certStatus",
															info.certStatus);
													startActivity(intent);
												}
											});
									break;
								}
							}
						}
					}

					@Override
					public MessageBag get() {
						return UserCert.getInstance().getPersonalCert();
					}
				};
				mHttpQueue.download(item);
				break;
			}
		}


		@Override
		public void onResume() {
			super.onResume();
			// Runs on every resume, including the first display, so the figures also refresh after
			// returning from a detail screen or CertApply.
			mDoWork = DoWork.LOAD;
			doWork();
		}

		/**
		 * The two request kinds handled by the switch in doWork. A new value needs its own case
		 * there, or doWork would show the progress dialog and queue nothing.
		 */
		private enum DoWork {
			LOAD, CHECK
		}
	

}
