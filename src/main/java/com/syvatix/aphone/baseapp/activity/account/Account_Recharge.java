/*
 * Lets a user top up an account balance through one of several payment channels. On creation it
 * loads the recharge limits and the channel list through the shared HttpQueue and fills a grid
 * with channel icons. Tapping an icon sets mDoKind and calls doWork, which switches on mDoKind and
 * enqueues an HttpItem: its get() makes the server call and its update() handles the reply. Each
 * submit stage stores orderId and hands off to a payment SDK, whose result comes back through
 * onActivityResult, the Alipay handler or CheckWxPay. Those set a check stage and call doWork
 * again, and a successful check returns STATUS to the caller through setResult before calling
 * back(). mDoKind, dblAmount and orderId are shared between stages, so a check must follow the
 * submit that set orderId.
 */
package com.syvatix.aphone.baseapp.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.account.Account;
import com.syvatix.aphone.baseapp.model.account.AlipayResult;
import com.syvatix.aphone.baseapp.model.account.PayChannelInfo;
import com.syvatix.aphone.baseapp.model.account.msgEntity.AlipayApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.RechargeCheckBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.RechargeRuleBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.UnionRechargeApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.WxzfRechargeApplyBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.YjfRechargeApplyBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.dorrafen.micropay.sdk.YiJiPayPlugin;

import java.util.ArrayList;
import java.util.List;

public class Account_Recharge extends ThreadActivity {

	/**
	 * Holds this activity so the anonymous callbacks, the adapter and the pay thread can use it as
	 * a Context.
	 */
	private Activity mActivity;
	
	private ImageButton btnReturn;
	private EditText edtMoney;
	private TextView  lblRechargeRule;
	private GridAdapter adapter;
	private GridView gridView;
	
	/**
	 * Backs GridAdapter. Only the DATALOAD channel request fills it, appending with addAll.
	 */
	private List<PayChannelInfo> channels; 
	
	/**
	 * Selects the step doWork runs. It is assigned right before each doWork call, so the value in
	 * it is always the most recent request.
	 */
	private DoKind mDoKind;
	/**
	 * Amount sent with the submit and amount-check requests. doPay sets it from the input field;
	 * in test mode the Alipay, WeChat and Tenpay paths set it to 0.01 instead.
	 */
	private double dblAmount;
	/**
	 * Set by the submit callbacks from the server reply and read by the matching CHECKPAY request.
	 */
	private String orderId;
	
	/**
	 * SUBMITORDER stages create an order on the server and launch a payment SDK. CHECKPAY stages
	 * ask the server for the order's final status. CFT_CHECKAMOUNT only validates the amount
	 * before opening a separate Tenpay screen.
	 */
	private enum DoKind {
		/** 加载充值规则和支付渠道 */
		DATALOAD,
		
		/**  银联-提交充值订单 **/
		UNION_SUBMITORDER,
		/** 银联-订单状态查询 ***/
		UNION_CHECKPAY,

		/**  移动支付-提交充值订单 **/
		YJF_SUBMITORDER,
		/** 移动支付-订单状态查询 ***/
		YJF_CHECKPAY,
		
		/** 财付通-充值条件验证 **/
		CFT_CHECKAMOUNT,
		
		/**  支付宝-提交充值订单 **/
		ALIPAY_SUBMITORDER,
		/** 支付宝-订单状态查询 ***/
		ALIPAY_CHECKPAY,
		
		/**  微信-提交充值订单 **/
		WEIXIN_SUBMITORDER,
		/** 微信-订单状态查询 ***/
		WEIXIN_CHECKPAY
	}

	/************************* Life Cycle Begin****************************/
	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account_recharge);
		mActivity=this;

		
		// Order matters: setListener and initData both use the views that initView looks up.
		initView();
		setListener();
		initData();
	}
	

	
	/************************* Life Cycle End****************************/
	
	/**********************  private method  ***********************/

	private void initView() {
		 btnReturn=(ImageButton) findViewById(R.id.account_recharge_btnreturn);
		 edtMoney=(EditText) findViewById(R.id.account_recharge_edtmoney);
		 lblRechargeRule=(TextView) findViewById(R.id.account_recharge_rule);
		 gridView=(GridView) findViewById(R.id.account_recharge_gridview);
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private void initData() {
		// Pre-fills the amount from the "defaultAmount" extra, or 500 when it is absent.
		// Double.toString renders 500 as "500.0".
		edtMoney.setText(Double.toString(getIntent().getDoubleExtra("defaultAmount",500)));
		channels=new ArrayList<PayChannelInfo>();
		adapter=new GridAdapter();
		gridView.setAdapter(adapter);
		
		// Assigned before doWork because the DATALOAD stage enqueues on mHttpQueue.
		mHttpQueue = HttpQueue.getInstance();
		
		mDoKind=DoKind.DATALOAD;
		doWork();
	}
	


	
	/**********************  onActivityResult  ***********************/
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 100 is the one YJF_SUBMITORDER passes to YiJiPayPlugin.startPay. Code 200
		// is the Account_CFTPay screen. Code 10 is read as the UnionPay result.
		switch (requestCode) {
			case 100:
				switch(resultCode)
			    {
			        // For code 100, only resultCode 200 leads to a server status check. 201 is
			        // reported as still processing, 300 as cancelled, and any other code as a
			        // failure showing the code.
			        case 200:
			        	mDoKind=DoKind.YJF_CHECKPAY;
						doWork();
			        	break;
			        case 201:
			        	tipMessage("交易正在处理中,请稍后查询余额");
			        	break;
			        case 300:        	
			        	tipMessage("支付取消，交易状态码："+resultCode);
			        	break;
			        default:
			        	tipMessage("支付失败，交易状态码："+resultCode);
			  }
				break;
			case 200://返回充值财付通提交
				//刷新余额
				Account.getInstance().getAccountInfo();
				Intent intent=new Intent();
				intent.putExtra("STATUS", 1);
				setResult(Activity.RESULT_OK, intent);
				back();
				break;
			case 10://银联
				Bundle bundle = data.getExtras();
				String result = bundle.getString("pay_result");
				// pay_result is compared ignoring case. A value other than success, fail or cancel
				// produces no message.
				if(result.equalsIgnoreCase("success")) 
				{
					// 成功
					mDoKind=DoKind.UNION_CHECKPAY;
					doWork();
				} else if(result.equalsIgnoreCase("fail")) 
				{
					// 提示
					tipMessage("银联支付失败");
				} else if(result.equalsIgnoreCase("cancel")) 
				{
					// 提示
					tipMessage("银联支付取消");
				}
			// Case 10 has no break and falls into default, which only breaks.
			default:
				break;
		}
	}
	
	
	/**
	 * 启动支付宝支付
	 * @param orderInfo
	 */
	public void start_alipay(String orderInfo){	
		// The Handler binds to the looper of the thread that calls start_alipay. PayTask.pay
		// blocks on the worker thread, while handleMessage runs back on the calling thread.
		Handler mHandler=new Handler() {
			public void handleMessage(android.os.Message msg) {
				AlipayResult resultObj = new AlipayResult((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				
				// resultStatus为“9000”或“8000”时查询订单状态
				if (TextUtils.equals(resultStatus, "9000")) {
					// 成功
					mDoKind=DoKind.ALIPAY_CHECKPAY;
					// Status 9000 and 8000 both go to ALIPAY_CHECKPAY, so the server check, not
					// the SDK status, decides the STATUS returned.
					doWork();
				} else if(TextUtils.equals(resultStatus, "8000")){
					mDoKind=DoKind.ALIPAY_CHECKPAY;
					doWork();
				}else{
					// 提示
					tipMessage("支付失败,请尝试重新支付!");
				}
			};
		};
		
		// 构造PayTask 对象
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口
				String result = alipay.pay(orderInfo);

				// The raw result string is passed as msg.obj and parsed into AlipayResult in
				// handleMessage.
				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	

	
	/**********************  override method  ***********************/
	
	@Override
	public void doWork() {
		// Every stage opens the progress dialog here, and every update() calls
		// updateProgressDialog on completion, whether it succeeded or failed.
		showProgressDialog("");

		switch (mDoKind) {
			/********** 数据加载 **************/
			case DATALOAD:
				// DATALOAD enqueues two independent requests, rules and channels, and each
				// update() reports its own failure. This code does not fix which one finishes
				// first.
				HttpItem item_dataload=new HttpItem();
				item_dataload.callback=new HttpCallback()
				{

					@Override
					public void update() {
						updateProgressDialog();
						// update() reads msgBag on its own HttpItem, where the value produced by
						// get() is expected. When isOk is false, the bag itself is shown through
						// tipMessage.
						if (!item_dataload.msgBag.isOk)
							tipMessage(item_dataload.msgBag);
						else {
							RechargeRuleBag msgbag=(RechargeRuleBag)(item_dataload.msgBag);
							// Shows the server's per-transaction and total limits. doPay
							// separately enforces its own fixed range of 1 to 100000.
							lblRechargeRule.setText("每日充值金额单笔不超过"+msgbag.singleMaxAmount + "元，总金额不超过"+msgbag.totalAmount+"元。");
						}
						
					}

					@Override
					public RechargeRuleBag get() {
						return Account.getInstance().getRechargeRuleInfo();
					}
					
				};
				
				
				
				HttpItem item_channel_list=new HttpItem();
				item_channel_list.callback=new HttpCallback()
				{

					@Override
					public void update() {
						updateProgressDialog();
						if (!item_channel_list.msgBag.isOk)
							tipMessage(item_channel_list.msgBag);
						else {
							// Appends to channels. Running DATALOAD a second time would add the
							// same channels again.
							channels.addAll(item_channel_list.msgBag.list);
							adapter.notifyDataSetChanged();
						}
						
					}

					@Override
					public MessageBag get() {				
						return Account.getInstance().getChannelList();
					}
					
				};
				
				mHttpQueue.download(item_dataload);
				mHttpQueue.download(item_channel_list);
				
				break;
			/********** 提交充值订单 **************/
			case UNION_SUBMITORDER:
				HttpItem item_union_submitorder=new HttpItem();
				item_union_submitorder.callback=new HttpCallback()
				{

					@Override
					public void update() {
						updateProgressDialog();
						if (!item_union_submitorder.msgBag.isOk)
							tipMessage(item_union_submitorder.msgBag);
						else {
							try {
								UnionRechargeApplyBag unionBag=(UnionRechargeApplyBag)(item_union_submitorder.msgBag);
								// Saved before launching the SDK so the UNION_CHECKPAY started
								// from onActivityResult code 10 can query this order.
								orderId=unionBag.orderId;
								// The mode string follows BaseConfig.isTest: "01" in test builds,
								// "00" otherwise.
								String s=(BaseConfig.isTest() ? "01":"00");
								UPPayAssistEx.startPayByJAR(mActivity,PayActivity.class,null,null,unionBag.tn, s);			
							} catch (Exception e) {
								// Failures to start the SDK are only logged. The user gets no
								// message, because the dialog was already updated above.
								Log.write(new Exception("union_pay::Exception is " + e));	
							}
						}
					}

					@Override
					public UnionRechargeApplyBag get() {
						return Account.getInstance().submitRechargeOrder(dblAmount);
					}
				};
			 
				mHttpQueue.download(item_union_submitorder);
				break;
			/********** 订单状态查询 **************/
			case UNION_CHECKPAY:
				HttpItem item_union_checkpay=new HttpItem();
				item_union_checkpay.callback=new HttpCallback()
				{

					@Override
					public void update() {
						updateProgressDialog();
						if (!item_union_checkpay.msgBag.isOk)
							tipMessage(item_union_checkpay.msgBag);
						else {
							int state=((RechargeCheckBag)(item_union_checkpay.msgBag)).checkStatus;
							Intent intent=new Intent();
							intent.putExtra("STATUS", state);
							setResult(Activity.RESULT_OK, intent);
							back();
						}
					}

					@Override
					public RechargeCheckBag get() {
						return Account.getInstance().checkOrderUnionPay(orderId);
					}
				};
				mHttpQueue.download(item_union_checkpay);
				break;
			/********** 提交充值订单 **************/
			case YJF_SUBMITORDER:
				HttpItem item_yjf_submitorder=new HttpItem();
				item_yjf_submitorder.callback=new HttpCallback()
				{

					@Override
					public void update() {
						updateProgressDialog();
						if (!item_yjf_submitorder.msgBag.isOk)
							tipMessage(item_yjf_submitorder.msgBag);
						else {
							YjfRechargeApplyBag yjfBag=(YjfRechargeApplyBag)(item_yjf_submitorder.msgBag);
							try {
								    orderId=yjfBag.orderId;
								    // Request code 100 ties this launch to case 100 in
								    // onActivityResult. partnerId is passed for two arguments as
								    // given, and the user id is passed as a decimal string.
								    YiJiPayPlugin.startPay(mActivity, 100,yjfBag.partnerId, yjfBag.partnerId,yjfBag.orderId, yjfBag.securityCheckKey,Long.toString(UserInfo.getUserID()));																	
								} catch (Exception e) {
									Log.write(new Exception("yijipay:Exception is " + e));	
								 }
						}
					}

					@Override
					public MessageBag get() {
						return Account.getInstance().submitRechargeOrder_Yjf(dblAmount);
					}
				};
				mHttpQueue.download(item_yjf_submitorder);
				break;
			/********** 订单状态查询 **************/
			case YJF_CHECKPAY:
				HttpItem item_yjf_checkpay=new HttpItem();
				item_yjf_checkpay.callback=new HttpCallback()
				{

					@Override
					public void update() {
						updateProgressDialog();
						if (!item_yjf_checkpay.msgBag.isOk)
							tipMessage(item_yjf_checkpay.msgBag);
						else {
							int state=((RechargeCheckBag)(item_yjf_checkpay.msgBag)).checkStatus;
							Intent intent=new Intent();
							intent.putExtra("STATUS", state);
							setResult(Activity.RESULT_OK, intent);
							back();
						}
					}

					@Override
					public RechargeCheckBag get() {
						return Account.getInstance().checkYiJiFuPay(orderId);
					}
				};
				mHttpQueue.download(item_yjf_checkpay);
				break;
				
			/********** 财付通-充值条件验证 **************/
			case CFT_CHECKAMOUNT:
				HttpItem item_cft_checkamount=new HttpItem();
				item_cft_checkamount.callback=new HttpCallback()
				{

					@Override
					public void update() {
						updateProgressDialog();
						if (!item_cft_checkamount.msgBag.isOk)
							tipMessage(item_cft_checkamount.msgBag);
						else {
							// The server only checks the amount here. Payment happens in
							// Account_CFTPay, opened with request code 200, and onActivityResult
							// handles its return.
							Intent intent = new Intent();
							intent.putExtra("Recharge_Amount", dblAmount);
							intent.setClass(mActivity, Account_CFTPay.class);
							startActivityForResult(intent, 200);
						    overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
						}
					}

					@Override
					public MessageBag get() {
						return Account.getInstance().checkTenpayAmount(dblAmount);
						
					}
				};
				mHttpQueue.download(item_cft_checkamount);
				break;
				
			/********** 提交充值订单 **************/
			case ALIPAY_SUBMITORDER:
				
				HttpItem item_alipay_submitorder=new HttpItem();
				item_alipay_submitorder.callback=new HttpCallback()
				{

					@Override
					public void update() {
						updateProgressDialog();
						if (!item_alipay_submitorder.msgBag.isOk)
							tipMessage(item_alipay_submitorder.msgBag);
						else {
							try {
								AlipayApplyBag alipayBag=(AlipayApplyBag)(item_alipay_submitorder.msgBag);
								    // outTradeNo becomes orderId so ALIPAY_CHECKPAY queries the
								    // same trade.
								    orderId = alipayBag.outTradeNo;
								    start_alipay(alipayBag.payInfo);
								} catch (Exception e) {
									Log.write(new Exception("alipay:Exception is " + e));	
								 }
						}
					}

					@Override
					public AlipayApplyBag get() {
						return Account.getInstance().submitRechargeOrder_Alipay(dblAmount);
					}
				};
				mHttpQueue.download(item_alipay_submitorder);
				
				break;
				
			/********** 支付宝-订单状态查询 **************/
			case  ALIPAY_CHECKPAY:
				HttpItem item_alipay_checkpay=new HttpItem();
				item_alipay_checkpay.callback=new HttpCallback()
				{

					@Override
					public void update() {
						updateProgressDialog();
						if (!item_alipay_checkpay.msgBag.isOk)
							tipMessage(item_alipay_checkpay.msgBag);
						else {
							int state=((RechargeCheckBag)(item_alipay_checkpay.msgBag)).checkStatus;
							Intent intent=new Intent();
							intent.putExtra("STATUS", state);
							setResult(Activity.RESULT_OK, intent);
							back();
						}
					}

					@Override
					public RechargeCheckBag get() {
						return Account.getInstance().checkAliPay(orderId);
					}
				};
				mHttpQueue.download(item_alipay_checkpay);
				break;		
				
				
			/********** 提交充值订单 **************/
			case WEIXIN_SUBMITORDER:
				
				HttpItem item_weixin_submitorder=new HttpItem();
				item_weixin_submitorder.callback=new HttpCallback()
				{

					@Override
					public void update() {
						updateProgressDialog();
						if (!item_weixin_submitorder.msgBag.isOk)
							tipMessage(item_weixin_submitorder.msgBag);
						else {
							try {
								WxzfRechargeApplyBag wxpayBag=(WxzfRechargeApplyBag)(item_weixin_submitorder.msgBag);
		
							   // Builds the WeChat pay request from the fields the server
							   // returned. registerApp with the same appId runs before sendReq.
							   req = new PayReq();
				               msgApi.registerApp(wxpayBag.appId);
				               req.appId = wxpayBag.appId;
				           	   req.partnerId = wxpayBag.partnerId;
					           req.prepayId = wxpayBag.prepayId;
					           req.packageValue = wxpayBag.packageValue;
					           req.nonceStr= wxpayBag.nonceStr;
					           req.timeStamp= wxpayBag.timeStamp;
					           req.sign= wxpayBag.sign;
					           req.extData= "AccountRecharge";
					           orderId = wxpayBag.outTradeNo;
					           // The WeChat result does not arrive through onActivityResult. The
					           // order check starts only when CheckWxPay is called.
					           msgApi.sendReq(req);	
								} catch (Exception e) {
									Log.write(new Exception("wxpay:Exception is " + e));	
								 }
						}
					}

					@Override
					public WxzfRechargeApplyBag get() {
						return Account.getInstance().submitRechargeOrder_Wxzf(dblAmount);
					}
				};
				mHttpQueue.download(item_weixin_submitorder);
				
				break;
				
			/********** 微信-订单状态查询 **************/
			case WEIXIN_CHECKPAY:
				HttpItem item_weixin_checkpay=new HttpItem();
				item_weixin_checkpay.callback=new HttpCallback()
				{

					@Override
					public void update() {
						updateProgressDialog();
						if (!item_weixin_checkpay.msgBag.isOk)
							tipMessage(item_weixin_checkpay.msgBag);
						else {
							int state=((RechargeCheckBag)(item_weixin_checkpay.msgBag)).checkStatus;
							Intent intent=new Intent();
							intent.putExtra("STATUS", state);
							setResult(Activity.RESULT_OK, intent);
							back();
						}
					}

					@Override
					public RechargeCheckBag get() {
						return Account.getInstance().checkWxPay(orderId);
					}
				};
				mHttpQueue.download(item_weixin_checkpay);
				break;	
				
			default:
				break;
		}
	}

	/**
	 * Rebuilt on each WeChat submit; only the latest request is kept.
	 */
	private PayReq req;
	/**
	 * Created during field initialization with this activity as the context, before onCreate runs.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this,null);
	/**
	 * Public entry for the WeChat order check. It relies on orderId having been set by a preceding
	 * WEIXIN_SUBMITORDER.
	 */
	public void CheckWxPay(){
		mDoKind=DoKind.WEIXIN_CHECKPAY;
		doWork();
	}
	
	
	private class GridAdapter extends BaseAdapter
	{
		/**
		 * One holder field reused across getView calls. It refers to the current cell only during
		 * that call.
		 */
		ChannelHolder _holder;
		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values. Clicks are handled by a listener on each
			// cell's image, not by the grid's item click.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null)
			{
				_holder=new ChannelHolder();
				// A new cell is inflated only when no recycled view is given. A recycled view
				// keeps its holder through setTag and getTag.
				convertView=LayoutInflater.from(mActivity).inflate(R.layout.user_account_recharge_item, null);
				_holder.image=convertView.findViewById(R.id.account_recharge_item_image);
				convertView.setTag(_holder);
			}
			else
				_holder=(ChannelHolder) convertView.getTag();
			
			PayChannelInfo info=channels.get(position);
			_holder.image.setBackgroundResource(info.getIcon());
			// A new listener is attached on every bind, so a recycled cell always acts on the
			// channel it now shows.
			_holder.image.setOnClickListener(new ItemClickListener(info.getType()));
			return convertView;
		}
		
	}
	
	private class ItemClickListener implements View.OnClickListener
	{
		private int _type;
		private ItemClickListener(int type)
		{
			_type=type;
		}
		@Override
		public void onClick(View v) {
			// Channel type codes map to stages: 10 UnionPay, 2 Alipay, 6 WeChat, 4 Tenpay, 3
			// mobile pay. Any other type does nothing. In test mode, Alipay, WeChat and Tenpay
			// skip input checks and charge 0.01, while UnionPay and mobile pay always go through
			// doPay.
			switch (_type) {
			case 10://银联
				mDoKind=DoKind.UNION_SUBMITORDER;
				doPay();
				break;
			case 2://支付宝
				mDoKind=DoKind.ALIPAY_SUBMITORDER;
				if(BaseConfig.isTest()){
					dblAmount=0.01;
					doWork();
				}
				else
					doPay();
				break;
			case 6://微信
				mDoKind=DoKind.WEIXIN_SUBMITORDER;
				if(BaseConfig.isTest()){
					dblAmount=0.01;
					doWork();
				}
				else
					doPay();
				break;
			case 4://财付通
				mDoKind=DoKind.CFT_CHECKAMOUNT;
				if(BaseConfig.isTest()){
					dblAmount=0.01;
					doWork();
				}
				else
					doPay();
				break;
			case 3://移动支付
				mDoKind=DoKind.YJF_SUBMITORDER;
				doPay();
				break;
			}
		}
		/**
		 * Validates the typed amount and starts doWork only when it is in range. Otherwise it
		 * shows a message and leaves mDoKind set without sending a request.
		 */
		private void doPay() {
			//验证输入数据
			dblAmount=Double.parseDouble("0"+edtMoney.getText().toString());
			 // The accepted range is 1 to 100000 inclusive. For example, 0.5 is rejected as too
			 // small, 100000 passes, and 100000.01 is rejected.
			 if(dblAmount < 1) 
				  tipMessage("每日充值金额单笔不能少于1元,请重新选择充值金额!");   
			else if (dblAmount > 100000)
				  tipMessage("每日充值金额单笔不超过100000元,请重新选择充值金额!"); 
			else
			{
			  doWork();
			}
		}
	}
	
	/**
	 * Caches the image view of one grid cell so getView can reuse it without another findViewById.
	 */
	private class ChannelHolder
	{
		private View image;
	}

}
