/*
 * Shows the seller service screen: the fee rules, then one area picked from the server's answer,
 * which is either the buttons to open a shop, a pending or refused application, or a seller's
 * service period and actions. Every request goes through doWork, which reads mDoKind. LOAD fetches
 * the seller check, the service detail and, for a seller, any pending demotion in one request,
 * while CANCEL, REAPPLY and CANCEL_DEMOTE each send one action and run LOAD again when it
 * succeeds. Screens started for a result reload the page through onActivityResult, and setViewData
 * fills sellerType, certType and demoteId, which the click handlers read later.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.seller.DegradeToOrdinarySeller;
import com.syvatix.aphone.baseapp.activity.seller.OpenEnterpriseSeller;
import com.syvatix.aphone.baseapp.activity.seller.OpenPersonalSeller;
import com.syvatix.aphone.baseapp.activity.seller.OpenSellerEntrance;
import com.syvatix.aphone.baseapp.activity.seller.SellerRenew;
import com.syvatix.aphone.baseapp.activity.seller.UpdateToGuaranteeSeller;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.SellerService;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.ApplyDemoteInfoBag;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerCheckBag;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerRuleInfoBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import org.json.JSONObject;

/**
 * 卖家服务: the service rules and the ways to open a shop for a non-seller, the state of an
 * application, and for a seller the service period with renew, upgrade, degrade and the cert.
 * <p>
 * The service detail (item of getSellerInfo) carries sellerType (1 普通卖家, 2 担保卖家), certType
 * (0 personal, 1 enterprise, as Cert.getInfo tells them), applyStatus (0 审核中, 1 通过, 2 未通过),
 * reason, startTime and endTime.
 */
public class SellerServeFragment extends ThreadFragment {

	/**
	 * Results for this code also get a toast about the submitted application; results for both
	 * codes reload the page.
	 */
	private static final int REQUESTCODE_OPEN = 1;
	private static final int REQUESTCODE_CHANGE = 2;

	private enum DoKind {
		LOAD, CANCEL, REAPPLY, CANCEL_DEMOTE
	}

	private View view;
	private ImageButton btnMenu;
	private ImageButton btnReturn;
	private TextView txtRule;
	private View boxOpen;
	private View boxApply;
	private TextView txtApplyStatus;
	private View btnCancel;
	private View btnReApply;
	private View boxSeller;
	private TextView txtSellerType;
	private TextView txtPeriod;
	private View btnUpgrade;
	private View btnDegrade;
	private View boxDemote;
	private TextView txtDemote;

	/**
	 * Set just before each doWork call; the action callback reads it again inside get to choose
	 * the request.
	 */
	private DoKind mDoKind;
	private boolean withReturn = false;// 是否界面左上角有返回按钮
	private boolean isSpreadReward = false;// 从推广奖励进入
	/**
	 * Set only when a LOAD succeeds; the guarantee, renew and upgrade handlers read its amounts,
	 * so they need a finished load.
	 */
	private SellerRuleInfoBag ruleInfo;
	private int sellerType = 0;
	private int certType = 0;
	/**
	 * -1 means no pending demotion; setViewData sets it and the CANCEL_DEMOTE request sends it.
	 */
	private long demoteId = -1;
	/**
	 * The pending demotion, read with the service detail; not ok when there is none to show.
	 */
	private ApplyDemoteInfoBag demoteBag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.view = inflater.inflate(R.layout.seller_serve, container, false);
		initView();
		setListener();
		initData();
		return view;
	}

	private void initView() {
		btnMenu = (ImageButton) view.findViewById(R.id.seller_serve_btnmenu);
		btnReturn = (ImageButton) view.findViewById(R.id.seller_serve_btnreturn);
		txtRule = (TextView) view.findViewById(R.id.seller_serve_txtrule);
		boxOpen = view.findViewById(R.id.seller_serve_boxopen);
		boxApply = view.findViewById(R.id.seller_serve_boxapply);
		txtApplyStatus = (TextView) view.findViewById(R.id.seller_serve_txtapplystatus);
		btnCancel = view.findViewById(R.id.seller_serve_btncancel);
		btnReApply = view.findViewById(R.id.seller_serve_btnreapply);
		boxSeller = view.findViewById(R.id.seller_serve_boxseller);
		txtSellerType = (TextView) view.findViewById(R.id.seller_serve_txtsellertype);
		txtPeriod = (TextView) view.findViewById(R.id.seller_serve_txtperiod);
		btnUpgrade = view.findViewById(R.id.seller_serve_btnupgrade);
		btnDegrade = view.findViewById(R.id.seller_serve_btndegrade);
		boxDemote = view.findViewById(R.id.seller_serve_boxdemote);
		txtDemote = (TextView) view.findViewById(R.id.seller_serve_txtdemote);
	}

	private void setListener() {
		btnMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MainActivity.openOrClose();
			}
		});
		btnReturn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		// 开通普通卖家：个人资料认证后即开通
		view.findViewById(R.id.seller_serve_btnordinary).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OpenPersonalSeller.class);
				intent.putExtra("type", 1);
				// The cert button opens the same screen with type 3.
				intent.putExtra("sellerType", 1);
				startActivityForResult(intent, REQUESTCODE_OPEN);
			}
		});
		// 开通担保卖家：余额需够年服务费加质保金
		view.findViewById(R.id.seller_serve_btnguarantee).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OpenSellerEntrance.class);
				// Passes on the flag read from the arguments in initData.
				intent.putExtra("isSpreadReward", isSpreadReward);
				intent.putExtra("yearServiceAmount", ruleInfo.getYearServiceAmount());
				intent.putExtra("guaranteeAmount", ruleInfo.getGuaranteeAmount());
				startActivityForResult(intent, REQUESTCODE_OPEN);
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tipConfirmMessage("确定要取消开通申请吗?", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// mDoKind is set only when the dialog is confirmed, so dismissing it
						// leaves the state alone.
						mDoKind = DoKind.CANCEL;
						doWork();
					}
				});
			}
		});
		btnReApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDoKind = DoKind.REAPPLY;
				doWork();
			}
		});
		view.findViewById(R.id.seller_serve_btnrenew).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SellerRenew.class);
				intent.putExtra("yearServiceAmount", ruleInfo.getYearServiceAmount());
				// The seller type from the last load.
				intent.putExtra("sellerType", sellerType);
				startActivityForResult(intent, REQUESTCODE_CHANGE);
			}
		});
		btnUpgrade.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UpdateToGuaranteeSeller.class);
				intent.putExtra("guaranteeAmount", ruleInfo.getGuaranteeAmount());
				startActivityForResult(intent, REQUESTCODE_CHANGE);
			}
		});
		btnDegrade.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), DegradeToOrdinarySeller.class), REQUESTCODE_CHANGE);
			}
		});
		view.findViewById(R.id.seller_serve_btncanceldemote).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tipConfirmMessage("确定要取消降级申请吗?", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mDoKind = DoKind.CANCEL_DEMOTE;
						doWork();
					}
				});
			}
		});
		// 卖家认证：查看或修改认证资料
		view.findViewById(R.id.seller_serve_btncert).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				// Only certType 1 opens the enterprise screen; 0, the default, and any other value
				// open the personal one.
				if (certType == 1) {
					intent = new Intent(getActivity(), OpenEnterpriseSeller.class);
				} else {
					intent = new Intent(getActivity(), OpenPersonalSeller.class);
					intent.putExtra("sellerType", sellerType);
				}
				intent.putExtra("type", 3);
				startActivityForResult(intent, REQUESTCODE_CHANGE);
			}
		});
	}

	private void initData() {
		mHttpQueue = HttpQueue.getInstance();
		// Arguments are optional; without them both flags stay false.
		if (getArguments() != null) {
			withReturn = getArguments().getBoolean("withReturn", false);
			isSpreadReward = getArguments().getBoolean("isSpreadReward", false);
		}
		// Exactly one of the return and menu buttons is shown.
		btnReturn.setVisibility(withReturn ? View.VISIBLE : View.GONE);
		btnMenu.setVisibility(withReturn ? View.GONE : View.VISIBLE);
		mDoKind = DoKind.LOAD;
		doWork();
	}

	@Override
	protected void back() {
		((BaseActivity) getActivity()).back();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A screen closed without RESULT_OK leaves the page as it is, with no reload.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUESTCODE_OPEN) {
			// The open screens tell which kind of application they sent.
			String applyType = data == null ? null : data.getStringExtra("applyType");
			toastMessage("enterprise".equals(applyType) ? "企业卖家资料已提交，请等待审核" : "开通申请已提交");
		}
		mDoKind = DoKind.LOAD;
		doWork();
	}

	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");
		final HttpItem item = new HttpItem();
		switch (mDoKind) {
		case LOAD:
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();
					// The result nests two bags: the outer one is the seller check, and its item
					// is the service detail. A failed check never sets that item, so the first
					// branch handles it before the item is read.
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else if (!((MessageBag) item.msgBag.item).isOk) {
						tipMessage((MessageBag) item.msgBag.item);
					} else {
						ruleInfo = (SellerRuleInfoBag) item.msgBag.item;
						// The detail bag's item is the JSONObject that setViewData reads.
						setViewData(((SellerCheckBag) item.msgBag).isSeller, (JSONObject) ruleInfo.item);
					}
				}

				public MessageBag get() {
					SellerService seller = new SellerService();
					SellerCheckBag checkBag = seller.check();
					// Reset on every load, so a demotion from an earlier load is not kept when the
					// detail fails or the user is not a seller.
					demoteBag = new ApplyDemoteInfoBag();
					if (checkBag.isOk) {
						SellerRuleInfoBag infoBag = seller.getSellerInfo();
						// A pending demotion only concerns a seller.
						if (infoBag.isOk && checkBag.isSeller) {
							demoteBag = seller.applyDemoteInfo();
						}
						// Attaches the detail to the check bag so that update gets both from one
						// result.
						checkBag.item = infoBag;
					}
					return checkBag;
				}
			};
			break;
		default:
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// A successful action reloads the whole page, so the views show the
						// server's new state.
						mDoKind = DoKind.LOAD;
						doWork();
					}
				}

				public MessageBag get() {
					SellerService seller = new SellerService();
					if (mDoKind == DoKind.CANCEL) {
						return seller.cancel();
					} else if (mDoKind == DoKind.REAPPLY) {
						return seller.reApply();
					}
					// CANCEL_DEMOTE is the remaining kind; it sends the demoteId from the last
					// setViewData.
					return seller.cancelDemote(demoteId);
				}
			};
			break;
		}
		mHttpQueue.download(item);
	}

	private void setViewData(boolean isSeller, JSONObject info) {
		txtRule.setText("年服务费：" + ruleInfo.yearServiceAmount + "元\n质保金：" + ruleInfo.guaranteeAmount + "元\n交易手续费："
				+ ruleInfo.transactionRate + "\n" + ruleInfo.transactionRateDb);
		// -1 when the field is absent. Any value other than 0 or 2, such as -1 or 1 for a
		// non-seller, shows the open buttons.
		int applyStatus = info.optInt("applyStatus", -1);
		sellerType = info.optInt("sellerType", 0);
		certType = info.optInt("certType", 0);
		boxSeller.setVisibility(isSeller ? View.VISIBLE : View.GONE);
		// Not a seller: an application under review or refused, or the ways to open a shop.
		boxApply.setVisibility(!isSeller && (applyStatus == 0 || applyStatus == 2) ? View.VISIBLE : View.GONE);
		boxOpen.setVisibility(!isSeller && applyStatus != 0 && applyStatus != 2 ? View.VISIBLE : View.GONE);
		if (!isSeller) {
			if (applyStatus == 0) {
				txtApplyStatus.setText("您的开通申请正在审核中");
			} else if (applyStatus == 2) {
				txtApplyStatus.setText("您的开通申请未通过：" + info.optString("reason"));
			}
			// Cancel applies only to an application under review (0), and reapply only to a
			// refused one (2).
			btnCancel.setVisibility(applyStatus == 0 ? View.VISIBLE : View.GONE);
			btnReApply.setVisibility(applyStatus == 2 ? View.VISIBLE : View.GONE);
			return;
		}
		txtSellerType.setText(sellerType == 2 ? "担保卖家" : "普通卖家");
		txtPeriod.setText("服务期限：" + info.optString("startTime") + " 至 " + info.optString("endTime"));
		// An ordinary seller may upgrade; a guarantee seller may degrade, or cancel a pending
		// degrade application.
		demoteId = demoteBag.isOk ? demoteBag.id : -1;
		// E.g. sellerType 2 with a pending demotion hides upgrade and degrade and shows boxDemote,
		// while sellerType 1 or 0 shows only upgrade.
		btnUpgrade.setVisibility(sellerType == 2 ? View.GONE : View.VISIBLE);
		btnDegrade.setVisibility(sellerType == 2 && demoteId == -1 ? View.VISIBLE : View.GONE);
		boxDemote.setVisibility(sellerType == 2 && demoteId != -1 ? View.VISIBLE : View.GONE);
		txtDemote.setText("降级申请中（" + demoteBag.applyTime + "）");
	}
}
