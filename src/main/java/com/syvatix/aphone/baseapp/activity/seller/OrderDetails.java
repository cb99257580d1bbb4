/*
 * Shows one seller order, loaded by the id in the launching intent, and carries out the seller's
 * actions on it. Each action sets mDoWork and calls doWork, which shows a progress dialog and
 * dispatches to a method that queues an HttpItem on mHttpQueue. The item's get() makes the Order
 * call and its update() refreshes the dialog and reports the outcome. Child screens for changing
 * the amount or choosing logistics return through onActivityResult, which either patches the views
 * in place or starts consignment or changeLogistics. Actions that change the order's state end in
 * success(), which sets RESULT_OK and leaves the screen.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.common.LogisticsCompany;
import com.syvatix.aphone.baseapp.activity.common.LogisticsQuery;
import com.syvatix.aphone.baseapp.activity.shop.ShopDetails;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.MyListView;
import com.syvatix.aphone.baseapp.dao.seller.Order;
import com.syvatix.aphone.baseapp.model.buyer.OrderInfo;
import com.syvatix.aphone.baseapp.model.buyer.OrderInfo_Product;
import com.syvatix.aphone.baseapp.model.seller.AmountInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.OrderUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetails extends ThreadActivity 
{	
	/**
	 * Request codes matched in onActivityResult; REQUEST_CHANGEAMOUNT and REQUEST_CHANGELOGISTICS
	 * have their own branches, and any other RESULT_OK code except 99 falls through to success().
	 */
	public static final int REQUEST_WAITPAY = 1;
	public static final int REQUEST_COMMENT = 2;
	public static final int REQUEST_CHANGELOGISTICS = 3;
	public static final int REQUEST_CHANGEAMOUNT = 4;
	
	/**
	 * One value per network operation; mDoWork records which one the next doWork call dispatches
	 * to, so it must be set before each doWork call.
	 */
	private enum DoWork
	{
		dataLoad, remindPay, consignment, remindReceiving, remindComment, confirmRefund, 
		cancelRefund, confirmReturn, cancelReturn, changeLogistics
	}
		
	/**
	 * Assigned to this in initData and used as the Context for intents, inflaters and the adapter.
	 */
	private BaseActivity mActivity;
	private DoWork mDoWork;

	private ImageButton btnReturn;
	private ImageButton btnEdit;
	private View boxBuyer;
	private ImageView imgAvatar;
	private TextView txtBuyerName;	
	private TextView txtBuyerMobile; 
	private TextView txtDeliveryInfo;
	private View boxIM;
	private MyListView lstItem;
	private ItemAdapter adapter;
	private TextView txtTotalQuantity;
	private TextView txtTotalAmount;
	private TextView btnLeft;
	private TextView btnRight;
	private TextView txtRight;
	private View boxLogisticsDetails;
	private TextView txtTimeTitle;
	private TextView txtOrderTime;
	private TextView txtOrderNo;
	private TextView txtOrderAmount;
	private PopupWindow popWindow;
	private LinearLayout boxEdit;
	private View boxSelf;
	private TextView txtContact;
	private TextView txtContactMoblie;
	private TextView txtContactAddress;
	private View boxExpress;
	private TextView txtConsignee;
	private TextView txtConsigneeMobile;
	private TextView txtConsigneeAddress;
	private TextView txtFreightCompany;
	private TextView txtFreightNumber;
	private TextView txtFreight;
	private TextView txtFreightAmount;
	private TextView txtNote;
	
	/**
	 * Taken from the intent in initData, or -1 when the extra is absent, and sent unchanged with
	 * every Order call.
	 */
	private long orderId;
	/**
	 * Copied from orderInfo in bindViewByInfo for the shop and chat listeners; they hold 0 and
	 * null until the first load succeeds.
	 */
	private long buyerId;
	private String buyerName;
	private String upyunPhotoUrl;
	/**
	 * Start as empty strings and are overwritten by picker results in onActivityResult before
	 * consignment or changeLogistics sends them.
	 */
	private String logisticsId="";
	private String logisticsCompany="";
	private String logisticsNumber="";
	/**
	 * Drives btnLeft, btnRight and txtRight and reports the seller's clicks back through
	 * orderProcess.
	 */
	private OrderOpreate opreate;	
	private OrderInfo orderInfo;
	/**
	 * Starts empty so the adapter's getCount returns 0 before the order loads; bindViewByInfo
	 * replaces it with the loaded list.
	 */
	private List<OrderInfo_Product> listProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Order matters: initView needs the inflated layout for findViewById, setListener needs
        // the views initView found, and initData starts the load last.
        setContentView(R.layout.order_details);
        
        // bindViewByInfo and the adapter both use the base class imageLoader, so it is prepared
        // before any load is queued.
        super.createImageLoaderInstance();
        
        initView();
        setListener();
        initData();
    }

	private void initView()
	{
		btnReturn = (ImageButton)findViewById(R.id.order_details_btnreturn);
		btnEdit = (ImageButton)findViewById(R.id.order_details_btnedit);
		boxBuyer = findViewById(R.id.order_details_boxtrader);
		imgAvatar = (ImageView)findViewById(R.id.order_details_imgavatar);
		txtBuyerName = (TextView)findViewById(R.id.order_details_txttradername);		
		txtBuyerMobile = (TextView)findViewById(R.id.order_details_txttradermobile);
		txtDeliveryInfo = (TextView)findViewById(R.id.order_details_txtdelivery);
		boxIM = findViewById(R.id.order_details_boxim);
		lstItem = (MyListView)findViewById(R.id.order_details_lstitem);
		// Clearing the divider and its height lets each item layout supply its own spacing.
		lstItem.setDivider(null);	
		lstItem.setDividerHeight(0);
		txtTotalQuantity = (TextView)findViewById(R.id.order_details_txttotalquantity);
		txtTotalAmount = (TextView)findViewById(R.id.order_details_txttotalamount);
		btnLeft = (TextView)findViewById(R.id.order_details_btnleft);
		btnRight = (TextView)findViewById(R.id.order_details_btnright);
		txtRight = (TextView)findViewById(R.id.order_details_txtright);
		boxLogisticsDetails = findViewById(R.id.order_details_boxlogisticsdetails);
		txtTimeTitle = (TextView)findViewById(R.id.order_details_txttimetitle);
		txtOrderTime = (TextView)findViewById(R.id.order_details_txtordertime);
		txtOrderNo = (TextView)findViewById(R.id.order_details_txtorderno);
		txtOrderAmount = (TextView)findViewById(R.id.order_details_txtorderamount);
		boxSelf = findViewById(R.id.order_details_boxself);
		txtContact = (TextView)findViewById(R.id.order_details_txtcontact);
		txtContactMoblie = (TextView)findViewById(R.id.order_details_txtcontactmoblie);
		txtContactAddress = (TextView)findViewById(R.id.order_details_txtcontactaddress);
		boxExpress = findViewById(R.id.order_details_boxexpress);
		txtConsignee = (TextView)findViewById(R.id.order_details_txtconsignee);
		txtConsigneeMobile = (TextView)findViewById(R.id.order_details_txtconsigneemoblie);
		txtConsigneeAddress = (TextView)findViewById(R.id.order_details_txtconsigneeaddress);
		txtFreightCompany = (TextView)findViewById(R.id.order_details_txtfreightcompany);
		txtFreightNumber = (TextView)findViewById(R.id.order_details_txtfreightnumber);
		txtFreight = (TextView)findViewById(R.id.order_details_txtfreight);
		txtFreightAmount = (TextView)findViewById(R.id.order_details_txtfreightamount);
		txtNote = (TextView)findViewById(R.id.order_details_txtnote);
	}
	
	private void setListener()
	{
		btnReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				back();
			}			
		});
		
		boxBuyer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, ShopDetails.class);
				// The task manager is asked to drop any ShopDetails entry before a new one is
				// started for this buyer.
				ActivityTaskManager.getInstance().removeActivity("activity.shop.ShopDetails");
				intent.putExtra("peopleId", buyerId);				
				startActivity(intent);
			}			
		});
		
		boxIM.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				Intent intent = new Intent();
				// The chat screen receives the buyer id as a String, while ShopDetails above
				// receives it as a long under peopleId.
				intent.putExtra("userId", Long.toString(buyerId));
				intent.putExtra("realName", buyerName);
				intent.putExtra("photoUrl", upyunPhotoUrl);
				intent.setClass(mActivity, 	ChatActivity.class);
				startActivity(intent);
			}			
		});
		
		txtConsigneeMobile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				// Dials whatever text bindViewByInfo put in the view; ACTION_DIAL only opens the
				// dialer and does not place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+txtConsigneeMobile.getText()));
				startActivity(intent);
			}
		});
		
		// This box is made visible only when the order has a non-empty logisticsId, so the query
		// screen opens only for shipped orders.
		boxLogisticsDetails.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(mActivity,LogisticsQuery.class);
				intent.putExtra("productOrderId", orderId);
				startActivity(intent);
			}		
		});
	}
	
	private void initData()
	{		
		// Missing extra yields -1, which is still sent to the server by dataLoad.
		orderId = getIntent().getLongExtra("orderId", -1);
		mActivity = this;
		mHttpQueue = HttpQueue.getInstance();
		listProduct = new ArrayList<>();		
		adapter = new ItemAdapter();
		lstItem.setAdapter(adapter);	
		// orderProcess is a field initializer, so it already exists when this runs during
		// onCreate.
		opreate = new OrderOpreate(orderProcess);
		
		// Views are given to opreate now, and bindViewByInfo later gives it the order's status and
		// reasons.
		opreate.setView(btnLeft, btnRight, txtRight);
		
		// The first doWork call always loads the order.
		mDoWork = DoWork.dataLoad;
    	doWork();
	}
	
	@Override
	public void doWork()
	{
		// Every operation shows the dialog first; each callback's update calls
		// updateProgressDialog when the response arrives.
		showProgressDialog("");
		switch(mDoWork)
		{
			case dataLoad:
			{
				dataLoad();
				break;
			}
			case remindPay:
			{
				remindPay();
				break;
			}
			case consignment:
			{
				consignment();
				break;
			}
			case remindReceiving:
			{
				remindReceiving();
				break;
			}
			case remindComment:
			{
				remindComment();
				break;
			}
			case confirmRefund:
			{
				confirmRefund();
				break;
			}
			case cancelRefund:
			{
				cancelRefund();
				break;
			}
			case confirmReturn:
			{
				confirmReturn();
				break;
			}
			case cancelReturn:
			{
				cancelReturn();
				break;
			}
			case changeLogistics:
			{
				changeLogistics();
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	@Override 
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{		
		super.onActivityResult(requestCode,resultCode,data);	
		
		// Cancelled child screens leave this screen unchanged.
		if(resultCode==RESULT_OK)
		{
			if(requestCode==REQUEST_CHANGEAMOUNT)
			{
				tipMessage("修改订单金额成功");			
				
				// Freight comes back as a double extra, -1 when missing, while the total comes
				// back as a String and is shown without rounding.
				txtFreightAmount.setText(data.getDoubleExtra("freightAmount", -1)+"元");			
				txtOrderAmount.setText(data.getStringExtra("totalAmount")+"元");
				txtTotalAmount.setText(data.getStringExtra("totalAmount")+"元");
				
				// deliveryMode 0 is the pickup layout in bindViewByInfo, so only the express modes
				// repeat the freight in the delivery text.
				if(orderInfo.deliveryMode!=0)
				{
					txtDeliveryInfo.setText("快递(快递费:"+data.getDoubleExtra("freightAmount", -1)+"元)");
				}
				
				// Each product takes the amount whose productId matches, and the match is removed
				// so the inner scan shrinks. Breaking immediately after remove keeps the for-each
				// iterator from advancing after the list changed. Example: products 5 and 7 with
				// amounts [7:12.0, 5:30.0]; product 5 passes 7, takes 30.0 and removes it; product
				// 7 then finds 12.0. Products with no match keep their old amount.
				List<AmountInfo> listAmount = JSON.parseArray(data.getStringExtra("amountInfo"),AmountInfo.class);

				for(OrderInfo_Product orderProduct : listProduct)
				{
					for(AmountInfo amountInfo: listAmount)
					{
						if(orderProduct.productId==amountInfo.productId)
						{
							orderProduct.amount = amountInfo.amount;

							listAmount.remove(amountInfo);
							break;
							
						}
					}
				}						
				// Rows read amounts from listProduct, so a redraw shows the edited values without
				// reloading the order.
				adapter.notifyDataSetChanged();
			}
			else if(requestCode==99)
			{
				// Request code 99 carries a logistics choice and immediately sends consignment
				// with it.
				logisticsId = data.getStringExtra("logisticsId");
				logisticsCompany = data.getStringExtra("logisticsCompany");
				logisticsNumber = data.getStringExtra("logisticsNumber");
								
				mDoWork = DoWork.consignment;
				doWork();
			}
			else if(requestCode==REQUEST_CHANGELOGISTICS)
			{
				// The chosen logistics are stored first because changeLogistics reads these fields
				// in both get() and update().
				logisticsId = data.getStringExtra("logisticsId");
				logisticsCompany = data.getStringExtra("logisticsCompany");
				logisticsNumber = data.getStringExtra("logisticsNumber");
							
				mDoWork = DoWork.changeLogistics;
				doWork();
			}
			else
			{
				// Any other successful child result ends this screen with RESULT_OK.
				success();		
			}
		}		
	}
	
	/**
	 * Loads the order with displayWidth as it stands in the base class at the time; bindViewByInfo
	 * may overwrite displayWidth later.
	 */
	private void dataLoad()
	{
		HttpItem item = new HttpItem();
		
		item.callback = new HttpCallback()
		{	
			@Override
			public void update() 
			{
				updateProgressDialog();
				
				// On failure only the message is shown; the views keep their layout defaults and
				// the action buttons are not set up.
				if (!item.msgBag.isOk)
				{
					tipMessage(item.msgBag);
				}
				else
				{
					// The response carries the OrderInfo in msgBag.item, and binding happens only
					// after it is stored.
					orderInfo = (OrderInfo)item.msgBag.item;	
					
					bindViewByInfo();	
				}		
			}
			
			@Override
			public MessageBag get()
			{
				return Order.getInstance().getOrderInfo(orderId, displayWidth);
			}
		};
		
		mHttpQueue.download(item);
	}
	
	/**
	 * Like remindReceiving and remindComment, this only reports the outcome and leaves the screen
	 * open, because nothing about the order changes locally.
	 */
	private void remindPay()
	{
		HttpItem item = new HttpItem();
		
		item.callback = new HttpCallback()
		{	
			@Override
			public void update() 
			{
				updateProgressDialog();
				
				if (!item.msgBag.isOk)
				{
					tipMessage(item.msgBag);
				}
				else
				{
					tipMessage("提醒付款订单操作成功");
				}		
			}
			
			@Override
			public MessageBag get()
			{
				return Order.getInstance().remindPay(orderId);
			}
		};
		
		mHttpQueue.download(item);
	}
	
	/**
	 * Sends the current logistics fields, which are still the empty defaults unless a picker
	 * result set them in onActivityResult.
	 */
	private void consignment()
	{
		HttpItem item = new HttpItem();
		
		item.callback = new HttpCallback()
		{	
			@Override
			public void update() 
			{
				updateProgressDialog();
				
				if (!item.msgBag.isOk)
				{
					tipMessage(item.msgBag);
				}
				else
				{
					tipMessage("确认发货操作成功");				
					
					// Shipping changes the order's state, so the screen closes and the caller
					// receives RESULT_OK.
					success();					
				}		
			}
			
			@Override
			public MessageBag get()
			{
				return Order.getInstance().consignment(orderId,logisticsId,logisticsCompany,logisticsNumber);
			}
		};
		
		mHttpQueue.download(item);
	}
	
	private void remindReceiving()
	{
		HttpItem item = new HttpItem();
		
		item.callback = new HttpCallback()
		{	
			@Override
			public void update() 
			{
				updateProgressDialog();
				
				if (!item.msgBag.isOk)
				{
					tipMessage(item.msgBag);
				}
				else
				{
					tipMessage("提醒收货操作成功");
				}		
			}
			
			@Override
			public MessageBag get()
			{
				return Order.getInstance().remindReceiving(orderId);
			}
		};
		
		mHttpQueue.download(item);
	}
	
	private void remindComment()
	{
		HttpItem item = new HttpItem();
		
		item.callback = new HttpCallback()
		{	
			@Override
			public void update() 
			{
				updateProgressDialog();
				
				if (!item.msgBag.isOk)
				{
					tipMessage(item.msgBag);
				}
				else
				{
					tipMessage("提醒评论操作成功");
				}		
			}
			
			@Override
			public MessageBag get()
			{
				return Order.getInstance().remindComment(orderId);
			}
		};
		
		mHttpQueue.download(item);
	}
	
	/**
	 * The refund and return decisions that follow share this pattern: a message on success, then
	 * success() to close the screen.
	 */
	private void confirmRefund()
	{
		HttpItem item = new HttpItem();
		
		item.callback = new HttpCallback()
		{	
			@Override
			public void update() 
			{
				updateProgressDialog();
				
				if (!item.msgBag.isOk)
				{
					tipMessage(item.msgBag);
				}
				else
				{
					tipMessage("确认退款操作成功");		
					
					success();					
				}		
			}
			
			@Override
			public MessageBag get()
			{
				return Order.getInstance().confirmRefund(orderId);
			}
		};
		
		mHttpQueue.download(item);
	}
	
	private void cancelRefund()
	{
		HttpItem item = new HttpItem();
		
		item.callback = new HttpCallback()
		{	
			@Override
			public void update() 
			{
				updateProgressDialog();
				
				if (!item.msgBag.isOk)
				{
					tipMessage(item.msgBag);
				}
				else
				{
					tipMessage("拒绝退款操作成功");		
					
					success();					
				}		
			}
			
			@Override
			public MessageBag get()
			{
				return Order.getInstance().cancelRefund(orderId);
			}
		};
		
		mHttpQueue.download(item);
	}
	
	private void confirmReturn()
	{
		HttpItem item = new HttpItem();
		
		item.callback = new HttpCallback()
		{	
			@Override
			public void update() 
			{
				updateProgressDialog();
				
				if (!item.msgBag.isOk)
				{
					tipMessage(item.msgBag);
				}
				else
				{
					tipMessage("确认退货操作成功");		
					
					success();					
				}		
			}
			
			@Override
			public MessageBag get()
			{
				return Order.getInstance().confirmReturn(orderId);
			}
		};
		
		mHttpQueue.download(item);
	}
	
	private void cancelReturn()
	{
		HttpItem item = new HttpItem();
		
		item.callback = new HttpCallback()
		{	
			@Override
			public void update() 
			{
				updateProgressDialog();
				
				if (!item.msgBag.isOk)
				{
					tipMessage(item.msgBag);
				}
				else
				{
					tipMessage("拒绝退货操作成功");		
					
					success();					
				}		
			}
			
			@Override
			public MessageBag get()
			{
				return Order.getInstance().cancelReturn(orderId);
			}
		};
		
		mHttpQueue.download(item);
	}
	
	/**
	 * On success the views are patched with the chosen logistics instead of reloading the order.
	 */
	private void changeLogistics()
	{
		HttpItem item = new HttpItem();
		
		item.callback = new HttpCallback()
		{	
			@Override
			public void update() 
			{
				updateProgressDialog();
				
				if (!item.msgBag.isOk)
				{
					tipMessage(item.msgBag);
				}
				else
				{
					toastMessage("修改物流信息成功");
					
					// An empty logisticsId hides the tracking box, matching the rule
					// bindViewByInfo uses when it shows it.
					if(logisticsId.equals(""))
					{
						boxLogisticsDetails.setVisibility(View.GONE);
					}
					else
					{
						boxLogisticsDetails.setVisibility(View.VISIBLE);
					}
					
					txtFreightCompany.setText(logisticsCompany);
					txtFreightNumber.setText(logisticsNumber);
				}		
			}
			
			@Override
			public MessageBag get()
			{
				return Order.getInstance().changeLogistics(orderId,logisticsId,logisticsCompany,logisticsNumber);
			}
		};
		
		mHttpQueue.download(item);
	}
	
	/**
	 * RESULT_OK tells the caller the order changed; back() then leaves this screen.
	 */
	private void success()
	{
		setResult(RESULT_OK);
		back();
	}
	
	private void bindViewByInfo()
	{
		//买家个人信息
		buyerId = orderInfo.buyerId;
		// Cached so the click listeners set up in setListener can reach the buyer after loading.
		buyerName = orderInfo.buyerRealName;
		upyunPhotoUrl = orderInfo.buyerUpyunPhotoUrl;
		
		imageLoader.displayImage(orderInfo.buyerUpyunPhotoUrl, imgAvatar, getImageAvatarOptions(100));
		
		txtBuyerName.setText(orderInfo.buyerRealName);
		txtBuyerMobile.setText(orderInfo.buyerMobile);
		txtDeliveryInfo.setText(orderInfo.deliveryInfo);
		
		txtTotalQuantity.setText(Integer.toString(orderInfo.orderProductCount));
		// The quantity is shown as a plain count and the total through doubleRound; the order
		// amount below adds a currency suffix.
		txtTotalAmount.setText(GeneralUtil.doubleRound(orderInfo.totalAmount));
		
		//订单操作区域
		opreate.setListener(mActivity,0,orderInfo.status,orderInfo.deliveryMode,orderInfo.refundReason,orderInfo.returnReason);
		
		// The box is only ever shown here, never hidden, so its starting visibility comes from the
		// layout.
		if(!orderInfo.logisticsId.equals(""))
		{
			boxLogisticsDetails.setVisibility(View.VISIBLE);	
		}
		
		//订单基本信息
		
		txtTimeTitle.setText(OrderUtil.getOrderTimeTitleByStatus(orderInfo.status));
		txtOrderTime.setText(OrderUtil.getOrderTimeByInfo(orderInfo));
		
		txtOrderNo.setText(orderInfo.orderNumber);
		txtOrderAmount.setText(GeneralUtil.doubleRound(orderInfo.totalAmount)+"元");
		
		
		// Status 0 offers an amount change, status 2 with deliveryMode 1 offers a logistics
		// change, and every other case hides the edit button. The popup is built again on each
		// bind.
		if(orderInfo.status==0)
		{						
			btnEdit.setVisibility(View.VISIBLE);
			
			View popView = LayoutInflater.from(this).inflate(R.layout.personal_info_dialog, null);
			((TextView)popView.findViewById(R.id.txt_edit)).setText("修改金额");
			boxEdit = (LinearLayout)popView.findViewById(R.id.box_update);
			popWindow = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
			// A background drawable together with setOutsideTouchable lets a tap outside the popup
			// dismiss it.
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.setOutsideTouchable(true);
			
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// displayWidth is overwritten with the screen width, and the popup is half of it plus
			// 20 px; for example, 1080 gives 560.
			displayWidth = dm.widthPixels; 
			popWindow.setWidth(displayWidth/2+20);
			
			popWindow.setFocusable(true);
		
			
			btnEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					popWindow.showAsDropDown(v);
				}
			});
			
			boxEdit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					popWindow.dismiss();
					
					Intent intent = new Intent();		
					intent.putExtra("productOrderId", orderId);
					intent.setClass(mActivity, Order_ChangeAmount.class);
					// The result returns as REQUEST_CHANGEAMOUNT with the new freight, total and
					// per-product amounts.
					ActivityTaskManager.getInstance().removeActivity("activity.seller.Order_ChangeAmount");
					startActivityForResult(intent,REQUEST_CHANGEAMOUNT);
				}				
			});
		}
		else
		{
			// In this branch the menu opens the logistics picker, and its result arrives as
			// REQUEST_CHANGELOGISTICS.
			if(orderInfo.status==2&&orderInfo.deliveryMode==1)
			{
				btnEdit.setVisibility(View.VISIBLE);
				
				View popView = LayoutInflater.from(this).inflate(R.layout.personal_info_dialog, null);	
				((TextView)popView.findViewById(R.id.txt_edit)).setText("修改物流信息");
				boxEdit = (LinearLayout)popView.findViewById(R.id.box_update);
				popWindow = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
				popWindow.setBackgroundDrawable(new BitmapDrawable());
				popWindow.setOutsideTouchable(true);
				
				DisplayMetrics dm = getResources().getDisplayMetrics();
				displayWidth = dm.widthPixels; 
				popWindow.setWidth(displayWidth/2+20);
				
				popWindow.setFocusable(true);
					
				
				btnEdit.setOnClickListener(new View.OnClickListener() 
				{			
					@Override
					public void onClick(View v) {
										
						popWindow.showAsDropDown(v);
					}
				});
				
				boxEdit.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						popWindow.dismiss();
						
						Intent intent = new Intent(mActivity,LogisticsCompany.class);
						ActivityTaskManager.getInstance().removeActivity("activity.common.LogisticsCompany");
						startActivityForResult(intent,REQUEST_CHANGELOGISTICS);
					}				
				});
			}
			else
			{
				btnEdit.setVisibility(View.GONE);
			}
		}
			
		
		// deliveryMode 0 shows the pickup contact block; any other mode shows the consignee and
		// freight block with the same contact fields.
		if(orderInfo.deliveryMode==0)
		{
			boxSelf.setVisibility(View.VISIBLE);
			boxExpress.setVisibility(View.GONE);
			txtContact.setText(orderInfo.contactName);
			txtContactMoblie.setText(orderInfo.contactMobile);
			txtContactAddress.setText(orderInfo.contactAddress);
		}
		else
		{
			boxSelf.setVisibility(View.GONE);
			boxExpress.setVisibility(View.VISIBLE);
			txtConsignee.setText(orderInfo.contactName);
			txtConsigneeMobile.setText(orderInfo.contactMobile);
			txtConsigneeAddress.setText(orderInfo.contactAddress);
			
			txtFreightCompany.setText(orderInfo.logisticsCompany);
			txtFreightNumber.setText(orderInfo.logisticsNumber);
			txtFreight.setText(orderInfo.logisticsRoutes);
			txtFreightAmount.setText(GeneralUtil.doubleRound(orderInfo.freightAmount)+"元");
		}
		
		txtNote.setText(orderInfo.remark);
		
		
		
		//商品列表
		listProduct = orderInfo.listProduct;
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Caches one row's views in the row's tag so that recycled rows skip findViewById.
	 */
	static class ItemHolder
	{
		private ImageView imgProduct;
		private TextView productName;
		private TextView standardDesc;
		private TextView quantity;
		private TextView amount;
	}
		
	/**
	 * getItem and getItemId are placeholders; rows read listProduct by position directly.
	 */
	class ItemAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return listProduct.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) 
		{
			ItemHolder holder;
			
			// A null view means a new row must be inflated; otherwise the recycled row's holder is
			// reused.
			if(view==null)
			{
				holder = new ItemHolder();
				view = LayoutInflater.from(mActivity).inflate(R.layout.order_details_item,null);
							
				holder.imgProduct = (ImageView)view.findViewById(R.id.order_details_item_imgproduct);				
				holder.productName = (TextView)view.findViewById(R.id.order_details_item_txtproductname);
				holder.standardDesc = (TextView)view.findViewById(R.id.order_details_item_txtstandarddesc);
				holder.quantity = (TextView)view.findViewById(R.id.order_details_item_txtquantity);
				holder.amount = (TextView)view.findViewById(R.id.order_details_item_txtamount);
				
				view.setTag(holder);
			}
			else
			{
				holder = (ItemHolder)view.getTag();
			}
			
			// Declared final so that the click listener below can capture it.
			final OrderInfo_Product item = listProduct.get(position); 
			
			imageLoader.displayImage(item.upyunUrl, holder.imgProduct, imageOptions);
			holder.productName.setText(item.name);
			
			if(StrUtil.isEmpty(item.standardDesc))
			{
				holder.standardDesc.setVisibility(View.GONE);
			}
			else
			{
				holder.standardDesc.setVisibility(View.VISIBLE);
				holder.standardDesc.setText(item.standardDesc);
			}
			
			
			// Shows the quantity followed by the unit in parentheses, for example 3(箱).
			holder.quantity.setText(item.quantity+"("+item.unitName+")");
			
			holder.amount.setText(GeneralUtil.doubleRound(item.amount));
			
			//设置监听器
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// The listener is replaced on every getView call, so a recycled row opens the
					// product it currently shows.
					Intent intent = new Intent();
					intent.putExtra("productId", item.productId);	
					intent.setClass(mActivity, Details_Product.class);
					ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
					startActivity(intent);
				}				
			});
			
			return view;
		}
		
	}

	/**
	 * Relays clicks from opreate into doWork. position is ignored because this screen holds a
	 * single order.
	 */
	private IOrderProcess orderProcess = new IOrderProcess()
	{		
		@Override
		public void remindPay(int position)
		{
			mDoWork = DoWork.remindPay;
			doWork();
		}
		
		@Override
		public void consignment(int position,int requestCode)
		{					
			// Only requestCode 0 ships right away with the stored logistics fields; other values
			// do nothing here, while onActivityResult can also start consignment with request code
			// 99.
			if(requestCode==0)
			{
				mDoWork = DoWork.consignment;
				doWork();
			}
		}
		
		@Override
		public void remindReceiving(int position)
		{
			mDoWork = DoWork.remindReceiving;
			doWork();
		}
		
		@Override
		public void remindComment(int position)
		{
			mDoWork = DoWork.remindComment;
			doWork();
		}
		
		@Override
		public void confirmRefund(int position)
		{
			mDoWork = DoWork.confirmRefund;
			doWork();
		}
		
		@Override
		public void cancelRefund(int position)
		{
			mDoWork = DoWork.cancelRefund;
			doWork();
		}
		
		@Override
		public void confirmReturn(int position)
		{
			mDoWork = DoWork.confirmReturn;
			doWork();
		}
		
		@Override
		public void cancelReturn(int position)
		{
			mDoWork = DoWork.cancelReturn;
			doWork();
		}
					
	};	
}
