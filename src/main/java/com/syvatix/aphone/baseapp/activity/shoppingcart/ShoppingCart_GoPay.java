/*
 * Shows a checkout screen for one or more product orders and pays them either from the account
 * balance or, when the balance falls short, through an external payment channel picked from a
 * grid. Loading starts in initData through doWork, which reads the shared mDoKind field to pick
 * one request, queues it on HttpQueue and handles the reply in the callback's update method. Each
 * external-payment reply stores that channel's payment order id in payOrderId; once the SDK or
 * child activity reports back, ORDERPAY_CALLBACK asks the server for the final status using
 * payOrderId and payChannel. The two adapters read baseData and listChannel directly, so those
 * fields must be replaced or filled before notifyDataSetChanged is called.
 */
package com.syvatix.aphone.baseapp.activity.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.account.Account_WapPay;
import com.syvatix.aphone.baseapp.activity.buyer.Order_Share;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.MyGridView;
import com.syvatix.aphone.baseapp.dao.account.Account;
import com.syvatix.aphone.baseapp.dao.shoppingcart.Settlement;
import com.syvatix.aphone.baseapp.model.account.AlipayResult;
import com.syvatix.aphone.baseapp.model.account.PayChannelInfo;
import com.syvatix.aphone.baseapp.model.account.msgEntity.AlipayApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.RechargeCheckBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.UnionRechargeApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.WxzfRechargeApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.YjfRechargeApplyBag;
import com.syvatix.aphone.baseapp.model.shoppingcart.Pay_BaseInfo;
import com.syvatix.aphone.baseapp.model.shoppingcart.Pay_OrderInfo;
import com.syvatix.aphone.baseapp.model.shoppingcart.Pay_ProdocutInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.dorrafen.micropay.sdk.YiJiPayPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * doWork, the progress dialog helpers, tipMessage, toastMessage, back, imageLoader, displayWidth
 * and mHttpQueue are used here but declared in ThreadActivity or its parents.
 */
public class ShoppingCart_GoPay extends ThreadActivity {

	private RelativeLayout boxCancel;
	private ImageView imgCancel;
	private ImageView imgReturn;
	private ImageButton btnRefresh;
	private ExpandableListView elvPayList;
	private View footView;
	private ExpandableAdapter adapter;
	private Pay_BaseInfo baseData;
	/**
	 * Reused buffer; getProductOrderIds clears it before every rebuild.
	 */
	private StringBuffer orderIds;
	private LinearLayout boxBalaceNotEnough;// 余额不足显示框
	private TextView txtOrderAmount;// 合计总金额
	private TextView txtBalance;// 余额
	private TextView txtBalaceNotEnough;// 不足金额
	private Button btnPay;
	/**
	 * Starts as the intent extra and is replaced by the checked ids on each pay click; every order
	 * request sends this value.
	 */
	private String productOrderIds;// 要支付的商品订单号
	/**
	 * Stays -1 for balance payment; otherwise it holds the payType of the grid cell last drawn at
	 * selectPosition.
	 */
	private int payChannel; // 支付渠道
	/**
	 * Set from the server reply of each channel request, or from the Account_WapPay result, and
	 * read by ORDERPAY_CALLBACK.
	 */
	private String payOrderId;// 本支付渠道对应网站的支付订单号
	private Activity mActivity;
	/**
	 * Shared selector for doWork; every caller assigns it right before calling doWork, because
	 * doWork reads it at call time.
	 */
	private DoKind mDoKind;
	private int from = 0; // 0-按流程来的 1- 从订单列表 返回上一层
	private double totalAmount;// 应付总金额
	/**
	 * Negative or zero when the balance covers the total, e.g. total 80 and balance 100 give -20.
	 */
	private double notEnounghAmount;// 应付金额与余额的差额
	/**
	 * Rebuilt on every WeChat reply.
	 */
	PayReq req;
	/**
	 * Built when the activity object is constructed; the app id is registered only when a WeChat
	 * reply arrives.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	// 增加GridView的代码 start--
	private MyGridView gridView;
	private GridAdapter gridAdapter;
	/**
	 * Stays null until a load finds a shortfall; GridAdapter reads it directly.
	 */
	private List<PayChannelInfo> listChannel;
	/**
	 * Index into listChannel; 0 preselects the first channel once the grid draws.
	 */
	private int selectPosition = 0;
	// <--end

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData and setListener use the views it finds, and the
		// image loader must exist before the adapters draw images.
		setContentView(R.layout.shoppingcart_gopay);
		mActivity = this;
		createImageLoaderInstance();
		initView();
		initData();
		setListener();
	}

	private void initView() {
		boxCancel = (RelativeLayout) findViewById(R.id.box_cancel);
		imgCancel = (ImageView) findViewById(R.id.img_cancel);
		imgReturn = (ImageView) findViewById(R.id.img_return);
		btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		elvPayList = (ExpandableListView) findViewById(R.id.elv_shoppingcart_gopay);
		// Inflated without a parent and added as the list footer in initData; the totals, pay
		// button and channel grid all live inside it.
		footView = LayoutInflater.from(this).inflate(
				R.layout.shoppingcart_gopay_footview, null);
		txtOrderAmount = (TextView) footView.findViewById(R.id.txt_totalamount);
		txtBalance = (TextView) footView.findViewById(R.id.txt_balance);
		boxBalaceNotEnough = (LinearLayout) footView
				.findViewById(R.id.box_balancenotenough);
		txtBalaceNotEnough = (TextView) footView
				.findViewById(R.id.txt_balancenotenough);
		btnPay = (Button) footView.findViewById(R.id.btn_pay);
		gridView = (MyGridView) footView.findViewById(R.id.gv_paytype);
	}

	private void initData() {
		// Decides which header icon shows, how close and back behave, and is forwarded to
		// Order_Share on success.
		from = getIntent().getIntExtra("from", 0);
		// Sent by the first DATALOAD before the user has checked anything.
		productOrderIds = getIntent().getStringExtra("productOrderIds");
		if (from == 1) {
			imgCancel.setVisibility(View.VISIBLE);
			imgReturn.setVisibility(View.GONE);
		} else {
			imgCancel.setVisibility(View.GONE);
			imgReturn.setVisibility(View.VISIBLE);
		}
		orderIds = new StringBuffer();
		baseData = new Pay_BaseInfo();
		adapter = new ExpandableAdapter(this);
		elvPayList.setGroupIndicator(null);
		// Added before setAdapter, which older Android versions require for list footers.
		elvPayList.addFooterView(footView);
		elvPayList.setAdapter(adapter);
		// Defaults to balance payment until the grid draws a selected channel.
		payChannel = -1;

		mHttpQueue = HttpQueue.getInstance();
		mDoKind = DoKind.DATALOAD;
		doWork();
	}

	private void setListener() {
		// 关闭按钮
		boxCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Coming from the order list, closing clears every activity except MainActivity
				// instead of stepping back.
				if (from == 1) {
					ActivityTaskManager.getInstance()
							.closeAllActivityExceptOne(
									BaseConfig.getPackageName()
											+ ".activity.MainActivity");
					finish();
				} else {
					back();
				}
			}
		});

		// 刷新按钮
		btnRefresh.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Reloads with the current productOrderIds, which after a pay click hold only the
				// checked orders.
				mDoKind = DoKind.DATALOAD;
				doWork();
			}
		});

		// 选择支付渠道事件
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Only moves the highlight; payChannel itself changes when the grid redraws the
				// cell at selectPosition.
				selectPosition = position;
				gridAdapter.notifyDataSetChanged();
			}
		});

		// 立即购买按钮
		btnPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Rebuilt from the group checkboxes at click time, so unchecked orders are never
				// paid.
				productOrderIds = getProductOrderIds();
				if (productOrderIds.length() == 0) {
					toastMessage("请选择要购买的订单再付款");
				} else {
					// Channel values not listed here fall through and do nothing.
					switch (payChannel) {
					case -1:// 余额支付
						// Uses totalAmount, which the group checkboxes recompute, not the total
						// from the last load.
						if (totalAmount > baseData.balance) {
							toastMessage("余额不足,请选择其他支付方式");
						} else {
							mDoKind = DoKind.BALANCEPAY;
							doWork();
						}
						break;
					case 2:// 支付宝
						mDoKind = DoKind.ALIPAY_REQUEST;
						doWork();
						break;
					case 3:// 宜支付
						mDoKind = DoKind.YIJIPAY_REQUEST;
						doWork();
						break;
					case 4:// 手机支付
						// Sends only the shortfall to Account_WapPay with request code 200; the
						// payOrderId comes back through onActivityResult.
						Intent intent = new Intent();
						intent.putExtra("amount", notEnounghAmount);
						intent.putExtra("productOrderIds", productOrderIds);
						intent.putExtra("channel", 4);
						intent.setClass(mActivity, Account_WapPay.class);
						startActivityForResult(intent, 200);
						mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);										
						break;
					case 6:// 微信支付
						mDoKind = DoKind.WEIXIN_REQUEST;
						doWork();
						break;
					case 10:// 银联支付
						mDoKind = DoKind.UNIONPAY_REQUEST;
						doWork();
						break;
					}
				}
			}
		});
	}

	@Override
	public void doWork() {
		// Each case builds one HttpItem whose get() performs the request and whose update() reads
		// the response from item.msgBag; update() always closes the dialog first.
		showProgressDialog("进程处理中...");
		final HttpItem item = new HttpItem();
		switch (mDoKind) {
		case DATALOAD:
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// Replaced before notifyDataSetChanged because the list adapter reads
						// baseData directly.
						baseData = (Pay_BaseInfo) item.msgBag.item;
						adapter.notifyDataSetChanged();
						txtOrderAmount.setText("￥"
								+ GeneralUtil.doubleRound(baseData.totalAmount));
						txtBalance.setText("￥" + baseData.balance);
						totalAmount = baseData.totalAmount;
						// Example: total 150.5 and balance 100 give 50.5, so the shortage box
						// shows and the channel list is fetched.
						notEnounghAmount = baseData.totalAmount
								- baseData.balance;
						if (notEnounghAmount > 0) {
							boxBalaceNotEnough.setVisibility(View.VISIBLE);
							txtBalaceNotEnough.setText("￥-"
									+ GeneralUtil
											.doubleRound(baseData.totalAmount
													- baseData.balance));
							// A fresh list and adapter on each load keep a refresh from appending
							// duplicate channels; selectPosition keeps its previous value.
							listChannel = new ArrayList<PayChannelInfo>();
							gridAdapter = new GridAdapter();
							gridView.setAdapter(gridAdapter);

							// 异步加载充值渠道
							mDoKind = DoKind.GETCHANNELLIST;
							doWork();
						} else {
							boxBalaceNotEnough.setVisibility(View.GONE);
							// Balance covers the total, so the pay button uses balance payment.
							payChannel = -1;
						}
					}
				}

				public MessageBag get() {
					return Settlement.getInstance().orderGoNewPayment(
							productOrderIds, displayWidth);
				}
			};
			mHttpQueue.download(item);
			break;
		case BALANCEPAY:
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						paySuccess();
					}
				}

				public MessageBag get() {
					return Settlement.getInstance().orderBatchPayment(
							productOrderIds);
				}
			};
			mHttpQueue.download(item);
			break;
		case YIJIPAY_REQUEST:
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						YjfRechargeApplyBag yjfBag = (YjfRechargeApplyBag) item.msgBag;
						try {
							payOrderId = yjfBag.orderId;
							// Request code 100 matches the first branch of onActivityResult; the
							// user id is passed as a string.
							YiJiPayPlugin.startPay(mActivity,
									100,
									yjfBag.partnerId, yjfBag.partnerId,
									yjfBag.orderId, yjfBag.securityCheckKey,
									Long.toString(UserInfo.getUserID()));
						} catch (Exception e) {
							Log.write(new Exception("yijipay:Exception is " + e));
						}
					}
				}

				public MessageBag get() {
					return Settlement.getInstance().payOrderPaymentYijiPay(
							productOrderIds, notEnounghAmount);
				}
			};
			mHttpQueue.download(item);
			break;
		case UNIONPAY_REQUEST:
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						try {
							UnionRechargeApplyBag unionBag = (UnionRechargeApplyBag) item.msgBag;
							payOrderId = unionBag.orderId;
							// The mode string given to the SDK is chosen by BaseConfig.isTest().
							String s = (BaseConfig.isTest() ? "01" : "00");
							UPPayAssistEx.startPayByJAR(mActivity,
									PayActivity.class, null, null, unionBag.tn,
									s);
						} catch (Exception e) {
							Log.write(new Exception("unionpay:Exception is "
									+ e));
						}
					}
				}

				public MessageBag get() {
					return Settlement.getInstance().payOrderPaymentUnionPay(
							productOrderIds, notEnounghAmount);
				}
			};
			mHttpQueue.download(item);
			break;
		case ALIPAY_REQUEST:
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						AlipayApplyBag alipayBag = (AlipayApplyBag) item.msgBag;
						// outTradeNo is kept so the later status check can find this payment.
						payOrderId = alipayBag.outTradeNo;
						start_alipay(alipayBag.payInfo);
					}
				}

				public AlipayApplyBag get() {
					return Settlement.getInstance().payOrderPaymentAliPay(
							productOrderIds, notEnounghAmount);
				}
			};
			mHttpQueue.download(item);
			break;
		case WEIXIN_REQUEST:
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						WxzfRechargeApplyBag wxpayBag = (WxzfRechargeApplyBag) item.msgBag;
						req = new PayReq();
						// The app id must be registered before sendReq; every field of the request
						// comes from the server reply.
						msgApi.registerApp(wxpayBag.appId);
						req.appId = wxpayBag.appId;
						req.partnerId = wxpayBag.partnerId;// 商户号
						req.prepayId = wxpayBag.prepayId; // 预支付交易会话ID
						req.packageValue = wxpayBag.packageValue;
						req.nonceStr = wxpayBag.nonceStr; // 随机字符串
						req.timeStamp = wxpayBag.timeStamp; // 时间戳
						req.sign = wxpayBag.sign; // 签名
						// Tags the request as an order payment.
						req.extData = "OrderPay"; // optional
						payOrderId = wxpayBag.outTradeNo;

						msgApi.sendReq(req);
					}
				}

				@Override
				public com.syvatix.aphone.baseapp.model.account.msgEntity.WxzfRechargeApplyBag get() {
					return Settlement.getInstance().payOrderPaymentWXPay(
							productOrderIds, notEnounghAmount);
				}
			};
			mHttpQueue.download(item);
			break;
		case ORDERPAY_CALLBACK:
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						payCallBack(((RechargeCheckBag) item.msgBag).checkStatus);
					}
				}

				public MessageBag get() {
					// Needs payOrderId and payChannel from the earlier request; without them the
					// server has nothing to check.
					return Settlement.getInstance().payOrderPaymentCheck(
							payOrderId, payChannel);
				}
			};
			mHttpQueue.download(item);
			break;
		case GETCHANNELLIST:// 获取支付渠道列表
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else {
						// Appends to the list that DATALOAD just created empty.
						listChannel.addAll(item.msgBag.list);
						gridAdapter.notifyDataSetChanged();
					}
				}

				public MessageBag get() {
					return Account.getInstance().getChannelList();
				}
			};
			mHttpQueue.download(item);
			break;
		}
	}

	/**
	 * Public entry point that runs the same server status check as the other channels, relying on
	 * payOrderId and payChannel set by WEIXIN_REQUEST.
	 */
	public void CheckWxPay() {
		mDoKind = DoKind.ORDERPAY_CALLBACK;
		doWork();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 易极付支付的结果返回
		if (requestCode == 100) {
			if (resultCode == 200) {
				mDoKind = DoKind.ORDERPAY_CALLBACK;
				doWork();
			} else if (resultCode == 300) {
				tipMessage("支付取消,请尝试重新支付!");
			} else if (resultCode == 201) {
				mDoKind = DoKind.ORDERPAY_CALLBACK;
				doWork();
			} else {
				tipMessage("支付失败,请尝试重新支付!");
			}
		}
		// 手机充值的结果返回
		else if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				// This flow never received a server reply here, so the payment order id comes back
				// from Account_WapPay in the result intent.
				payOrderId = data.getStringExtra("payOrderId");
				mDoKind = DoKind.ORDERPAY_CALLBACK;
				doWork();
			} else {
				tipMessage("支付失败,请尝试重新支付!");
			}
		}
		// 银联支付返回结果
		else if (requestCode == 10) {

			/*************************************************
			 * 
			 * 处理银联手机支付控件返回的支付结果。成功：data.getExtras().getString("pay_result") ;
			 * 失败：data.getExtras().getString("pay_result") cancel 为取消 支付控件返回字段：
			 * pay_result = success , fail , cancel 。
			 *
			 **************************************************/
			String result = data.getExtras().getString("pay_result");
			// Only a success result triggers the server check; a pay_result other than the three
			// listed values shows nothing.
			if (result.equalsIgnoreCase("success")) {
				// 结果result为成功时，再以后台订单支付状态展示处理结果
				mDoKind = DoKind.ORDERPAY_CALLBACK;
				doWork();
			} else if (result.equalsIgnoreCase("fail")) {
				tipMessage("银联支付失败");
			} else if (result.equalsIgnoreCase("cancel")) {
				tipMessage("银联支付取消");
			}
		}
	}

	/*********************************************************
	 * 
	 * 启动阿里APP支付接口，在后台线程中调用支付，结果交给主线程处理
	 * 
	 **********************************************************/
	public void start_alipay(final String payInfo) {

		// Created on the thread that calls start_alipay, so handleMessage runs on that thread's
		// looper, not on the pay thread.
		Handler mHandler = new Handler() {
			@SuppressWarnings("unused")
			public void handleMessage(Message msg) {
				// Parses the raw SDK result string; the two status values below both go to the
				// server check, which decides the final outcome.
				AlipayResult resultObj = new AlipayResult((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				if (TextUtils.equals(resultStatus, "9000")) { // 交易成功
					mDoKind = DoKind.ORDERPAY_CALLBACK;
					doWork();
				} else if (TextUtils.equals(resultStatus, "8000")) { // 交易处理中（暂且当作成功）
					mDoKind = DoKind.ORDERPAY_CALLBACK;
					doWork();
				} else {
					tipMessage("支付失败,请尝试重新支付!");
				}
			};
		};

		Runnable payRunnable = new Runnable() {
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				// Blocks the worker thread until the SDK returns its result string.
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// A new thread is started for each payment attempt.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void payCallBack(int payStatus) {
		// Status 1 counts as paid, 2 shows the bank-charged message, and any other value is
		// treated as still processing.
		if (payStatus == 1) {
			paySuccess();
		} else if (payStatus == 2) {
			tipMessage("银行扣款成功但支付失败，请稍候查询!");
		} else {
			tipMessage("支付处理中，请稍后查询!");
		}
	}

	private void paySuccess() {
		// Passes the comma-joined order ids under "orderId" and forwards from; finish removes this
		// screen from the back stack.
		Intent it = new Intent();
		it.setClass(ShoppingCart_GoPay.this, Order_Share.class);
		it.putExtra("orderId", productOrderIds);
		it.putExtra("type", 0);
		it.putExtra("from", from);
		startActivity(it);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		finish();
	}

	private String getProductOrderIds() {
		// Example: orders 11 and 13 checked and 12 unchecked build "11,13," and return "11,13";
		// with nothing checked it returns an empty string.
		orderIds.delete(0, orderIds.length());
		for (int i = 0; i < baseData.listOrder.size(); i++) {
			if (baseData.listOrder.get(i).isChecked) {
				orderIds.append(baseData.listOrder.get(i).orderId + ",");
			}
		}
		return orderIds.length() == 0 ? "" : orderIds.substring(0,
				orderIds.length() - 1);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From the order list, the back key is swallowed entirely; otherwise it goes through
		// back() and is marked handled.
		if (from == 1) {// 从订单列表中过来的
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else { // 按流程来的
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				back();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	/**
	 * Groups are the orders in baseData.listOrder and children are each order's listProduct; it
	 * holds no data of its own.
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter {
		Context context;
		private int mHideGroupPos = -1;

		public ExpandableAdapter(Context context) {
			this.context = context;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return baseData.listOrder.get(groupPosition).listProduct
					.get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return baseData.listOrder.get(groupPosition).listProduct.size();
		}

		// 子项
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// One ViewHolder class serves both group and child rows; each layout fills only its
			// own fields.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.gopay_childitem, null);
				holder.imgProductPic = (ImageView) convertView
						.findViewById(R.id.img_product);
				holder.txtProductName = (TextView) convertView
						.findViewById(R.id.txt_productname);
				holder.txtStandard = (TextView) convertView
						.findViewById(R.id.txt_productstandard);
				holder.txtPrice = (TextView) convertView
						.findViewById(R.id.txt_productprice);
				holder.txtQuantity = (TextView) convertView
						.findViewById(R.id.txt_productquantity);
				holder.boxFoot = (LinearLayout) convertView
						.findViewById(R.id.box_caculate);
				holder.txtGroupQuantity = (TextView) convertView
						.findViewById(R.id.txt_groupquantity);
				holder.txtGroupAmount = (TextView) convertView
						.findViewById(R.id.txt_groupamount);
				holder.txtFreightAmount = (TextView) convertView
						.findViewById(R.id.txt_freight);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Pay_ProdocutInfo productInfo = baseData.listOrder
					.get(groupPosition).listProduct.get(childPosition);
			// Only the last product of an order shows that order's footer with the item count,
			// rounded amount and freight.
			if (isLastChild) {
				holder.boxFoot.setVisibility(View.VISIBLE);
				holder.txtGroupQuantity.setText("共计"
						+ baseData.listOrder.get(groupPosition).orderProductCount
						+ "件商品");
				holder.txtGroupAmount.getPaint().setFakeBoldText(true);
				holder.txtGroupAmount.setText("￥"
						+ GeneralUtil
								.doubleRound(baseData.listOrder
										.get(groupPosition).amount));
				holder.txtFreightAmount.setText("快递:￥"
						+ baseData.listOrder.get(groupPosition).freightAmount);
			} else {
				holder.boxFoot.setVisibility(View.GONE);
			}

			// Images load through the image loader by URL; views are recycled, so every field is
			// set on every call.
			imageLoader.displayImage(productInfo.upyunUrl,
					holder.imgProductPic, getLargeOptions());
			holder.txtProductName.setText(productInfo.name);
			holder.txtPrice.setText("￥:" + productInfo.price);
			holder.txtQuantity.setText("x" + productInfo.quantity);

			// The spec line is hidden when there is no description, so a recycled row never keeps
			// an old one.
			if (!StrUtil.isEmpty(productInfo.standardDescription)) { // 有属性说明
				holder.txtStandard.setVisibility(View.VISIBLE);
				holder.txtStandard.setText(productInfo.standardDescription);
			} else {
				holder.txtStandard.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			CheckBox cbGroup;
			ImageView imgAvatar;
			TextView txtSellerName;
			ImageView imgZx; // 咨询
			ImageView imgProductPic;
			TextView txtProductName;
			TextView txtStandard;
			TextView txtPrice;
			TextView txtQuantity;
			LinearLayout boxFoot;
			TextView txtGroupQuantity;
			TextView txtGroupAmount;
			TextView txtFreightAmount;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflaterGroup = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflaterGroup.inflate(R.layout.gopay_groupitem,
						null);
				holder.cbGroup = (CheckBox) convertView
						.findViewById(R.id.check_seller);
				holder.imgAvatar = (ImageView) convertView
						.findViewById(R.id.img_seller);
				holder.txtSellerName = (TextView) convertView
						.findViewById(R.id.gopay_sellername);
				holder.imgZx = (ImageView) convertView
						.findViewById(R.id.img_zx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Expanded on every draw, so all orders always show their products.
			elvPayList.expandGroup(groupPosition);
			final Pay_OrderInfo orderInfo = baseData.listOrder.get(groupPosition);
			imageLoader.displayImage(orderInfo.upyunPhotoUrl,
					holder.imgAvatar, getImageAvatarOptions(100));
			holder.txtSellerName.setText(orderInfo.realName);
			holder.cbGroup.setChecked(orderInfo.isChecked);
			// Toggles this order and recomputes totalAmount over all checked orders, e.g. amount
			// 80 with freight 10 plus amount 60 with freight 0 gives 150.
			holder.cbGroup.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					totalAmount = 0;
					baseData.listOrder.get(groupPosition).isChecked = !baseData.listOrder
							.get(groupPosition).isChecked;// 切换分组选中状态
					// 重新计算合计金额
					for (int i = 0; i < baseData.listOrder.size(); i++) {
						if (baseData.listOrder.get(i).isChecked) {
							totalAmount += baseData.listOrder.get(i).amount
									+ baseData.listOrder.get(i).freightAmount;
						}
					}

					if (totalAmount - baseData.balance > 0) {
						boxBalaceNotEnough.setVisibility(View.VISIBLE);
						txtBalaceNotEnough.setText("￥-"
								+ GeneralUtil.doubleRound(totalAmount
										- baseData.balance));
					} else {
						boxBalaceNotEnough.setVisibility(View.GONE);
						// When the balance now covers the total, payment falls back to balance.
						payChannel = -1;
					}
					// Recomputed even when negative, since the channel requests send this value as
					// the amount.
					notEnounghAmount = totalAmount - baseData.balance;
					txtOrderAmount.setText("￥"
							+ GeneralUtil.doubleRound(totalAmount));
				}
			});
			holder.imgZx.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 打开与卖家的聊天
					Intent intent = new Intent();
					// Opens a chat with this order's seller, passing the seller id as a string.
					intent.putExtra("userId", Long.toString(orderInfo.sellerId));
					intent.putExtra("realName", orderInfo.realName);
					intent.putExtra("photoUrl", orderInfo.upyunPhotoUrl);
					intent.setClass(ShoppingCart_GoPay.this, ChatActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public Object getGroup(int groupPosition) {
			return baseData.listOrder.get(groupPosition);
		}

		public int getGroupCount() {
			return baseData.listOrder.size();
		}

		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public void hideGroup(int groupPos) {
			mHideGroupPos = groupPos;
		}
	}

	// 支付渠道gridview适配器
	private class GridAdapter extends BaseAdapter {

		/**
		 * Sized and filled from listChannel, so the list must exist before this adapter is
		 * attached.
		 */
		@Override
		public int getCount() {
			return listChannel.size();
		}

		@Override
		public Object getItem(int position) {
			return listChannel.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelHolder holder;
			if (convertView == null) {
				holder = new ChannelHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.shoppingcart_gopaytype_item, null);
				holder.boxSlelct = (LinearLayout) convertView
						.findViewById(R.id.box_select);
				holder.image = (ImageView) convertView
						.findViewById(R.id.img_paytype);

				convertView.setTag(holder);
			} else {
				holder = (ChannelHolder) convertView.getTag();
			}

			PayChannelInfo info = listChannel.get(position);

			// The icon is loaded through the image loader's drawable scheme from the value getIcon
			// returns.
			imageLoader
					.displayImage("drawable://" + info.getIcon(), holder.image);

			// Drawing the selected cell is what sets payChannel, so the pay button acts on
			// whatever was drawn last at selectPosition.
			if (position == selectPosition) {
				holder.boxSlelct
						.setBackgroundResource(R.drawable.corners_select_paytype);
				payChannel = info.getPayType();
			} else {
				// Clears the highlight, since recycled cells may still carry it.
				holder.boxSlelct.setBackgroundDrawable(null);
			}
			return convertView;
		}

		class ChannelHolder {
			private LinearLayout boxSlelct;
			private ImageView image;
		}
	}

	/**
	 * Each value selects one request branch in doWork.
	 */
	private enum DoKind {
		DATALOAD, BALANCEPAY, YIJIPAY_REQUEST, UNIONPAY_REQUEST, ALIPAY_REQUEST,WEIXIN_REQUEST, ORDERPAY_CALLBACK, GETCHANNELLIST
	}

}
