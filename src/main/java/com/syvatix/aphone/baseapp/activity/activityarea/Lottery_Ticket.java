/*
 * Shows a user's lottery entry for one activity, identified by the "alId" intent extra, and lets
 * them claim the prize. onCreate sets up sharing, binds the views and starts the INIT request,
 * whose callback fills the header, the ticket-number list and the winner list from one
 * MineDetailinfo. Every network step goes through doWork(), which reads the doWork field to pick
 * the request, so callers set the field first and then call it. Claiming starts with
 * GETPRODUCTSTANDARD: a product with standards opens Details_Product; otherwise GOLOTTERY loads
 * the product, creates an order and opens OrderConfirm.
 */
package com.syvatix.aphone.baseapp.activity.activityarea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.buyer.OrderConfirm;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.AbScrollView;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.activityarea.LotteryDetailInfo;
import com.syvatix.aphone.baseapp.dao.buyer.Order;
import com.syvatix.aphone.baseapp.dao.circlemarket.Product;
import com.syvatix.aphone.baseapp.model.activityarea.LotteryList;
import com.syvatix.aphone.baseapp.model.activityarea.LotteryShare;
import com.syvatix.aphone.baseapp.model.activityarea.MineDetailinfo;
import com.syvatix.aphone.baseapp.model.activityarea.Winner;
import com.syvatix.aphone.baseapp.model.buyer.CreateOrderInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ProductInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.StabdardList;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on ThreadActivity for mHttpQueue, imageLoader, displayWidth and the progress and custom
 * dialog helpers used below.
 */
public class Lottery_Ticket extends ThreadActivity {

	/**
	 * Selects the request doWork() sends. INIT runs on start, GETPRODUCTSTANDARD runs from the
	 * prize button, and GOLOTTERY runs only from the GETPRODUCTSTANDARD callback when the product
	 * has no standards.
	 */
	public enum DoWork
	{
		INIT,GOLOTTERY,GETPRODUCTSTANDARD;
	}
    private LinearLayout sina,qqZone,txwb,qqhy,wxhy,wxqz;
    private PullDownView lotterylistview,numberListview;
    private ScrollOverListView winnerListView,ticketListView;
    private Button goPrize;
    private ImageView goodsimg;
    private TextView txtLotterytype,txtName,txtTime,txtCount;
    private View boxHide,boxLotteryDetails;
	private LotteryAdapter lotteryAdapter;
	private TicketAdapter ticketAdapter;
    private AbScrollView abScrollView;
    private ImageView image;
    private String shareType = "";
    /**
     * Read from the launching intent in initView, sent with the INIT request and passed on to
     * Lottery_Details.
     */
    private String alId = ""; 
    /**
     * Scratch fields that the adapters overwrite with the row being bound, so each holds only the
     * last row drawn.
     */
    private Winner winner;
    private LotteryList lottery;
    /**
     * Backing lists shared by reference with TicketAdapter and LotteryAdapter. The INIT callback
     * appends to them, so notifyDataSetChanged shows the new rows without creating new adapters.
     */
    private List<LotteryList> lotteryList;
    private List<Winner> WinnerLists;
	private LotteryShare lotteryShare;
	/**
	 * Null until INIT succeeds. The image tap, GETPRODUCTSTANDARD and GOLOTTERY all read productId
	 * or upyunUrl from it.
	 */
	private MineDetailinfo mineDetailinfo;
	private DoWork doWork; 
	/**
	 * Set by the first GOLOTTERY request and read by the order callback to fill the OrderConfirm
	 * extras.
	 */
	private ProductInfo productInfo;
    /**
     * UMeng share service under the "com.umeng.share" descriptor. Its config holds the SSO
     * handlers that initShareConfig registers and that onActivityResult looks up.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lotteryticket);
		createImageLoaderInstance();
		initShareConfig();
		// initView ends by queuing the INIT request, so the listeners are attached after the load
		// has started. For that reason the goodsimg handler returns early when the data hasn't
		// arrived.
		initView();
    	setListener();
	}
	
	
	/**
	 * 功能：新浪微博和腾讯微博分享的初始化。
	 */
	private void initShareConfig(){
		// Registering the Sina and Tencent Weibo handlers lets onActivityResult pass their
		// authorization results back to UMeng.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		mController.getConfig().openToast();
	}

	private void initView(){
		abScrollView = (AbScrollView) findViewById(R.id.abScrollView);
		goodsimg = (ImageView) findViewById(R.id.img_goodsimg);
		txtLotterytype = (TextView) findViewById(R.id.txt_lotterytype);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtCount = (TextView) findViewById(R.id.txt_count);
		boxHide = findViewById(R.id.box_hide);
		boxLotteryDetails = findViewById(R.id.box_lotterydetails);
		numberListview = (PullDownView) findViewById(R.id.listview);			
		lotterylistview = (PullDownView) findViewById(R.id.lotterylistview);
		goPrize = (Button) findViewById(R.id.goprize);
		// getStringExtra returns null when the extra is absent, replacing the empty default.
		alId = getIntent().getStringExtra("alId");
		
		lotteryList = new ArrayList<LotteryList>();
		WinnerLists = new ArrayList<Winner>();
		// Both lists show a fixed set of rows from one response, so pull-down, auto fetch and
		// load-more are all turned off for each.
		lotterylistview.enablePullDown(false);
		lotterylistview.enableAutoFetchMore(false, 0);
		lotterylistview.enableLoadMore(false);		
		winnerListView = lotterylistview.getListView();
		lotteryAdapter = new LotteryAdapter(Lottery_Ticket.this, WinnerLists);
		winnerListView.setAdapter(lotteryAdapter);
		winnerListView.setDivider(null);//去掉分割线
		winnerListView.setIsMaster();
		abScrollView.SetListView(winnerListView);
		
		numberListview.enablePullDown(false);
		numberListview.enableAutoFetchMore(false, 0);
		numberListview.enableLoadMore(false);		
		ticketListView = numberListview.getListView();
		ticketAdapter = new TicketAdapter(Lottery_Ticket.this,lotteryList);
		ticketListView.setAdapter(ticketAdapter);
		ticketListView.setDivider(null);//去掉分割线
		ticketListView.setIsMaster();
		abScrollView.SetListView(ticketListView);
		
		// Must be set before doWork(), which queues every request on it.
		mHttpQueue = HttpQueue.getInstance();
		doWork = DoWork.INIT;
		doWork();

	}
	
	private void setListener()
	{
		this.findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Lottery_Ticket.this.back();

			}
		});
		
		goPrize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Claiming first checks the product's standards. The GETPRODUCTSTANDARD callback
				// then chooses between the spec picker and a direct order.
				doWork = DoWork.GETPRODUCTSTANDARD;
				doWork();
			}
		});
		
		boxLotteryDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.putExtra("alId", alId);
				it.setClass(Lottery_Ticket.this, Lottery_Details.class);
				Lottery_Ticket.this.startActivity(it);
			}
		});
		
		goodsimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mineDetailinfo == null) {
					return;
				}
				int viewSourceId = R.layout.image_showdialog;
				LayoutInflater inflater = LayoutInflater.from(Lottery_Ticket.this);
				final View dialogView = inflater.inflate(viewSourceId, null);

				final int displayWidth= DensityUtil.px2dip(displayHeight);
				image = (ImageView) dialogView.findViewById(R.id.image);
				// Dialog id 2 pairs this showDialog with removeCustomDialog(2) below, so tapping
				// the enlarged image closes it.
				showDialog(2,dialogView,displayWidth,0,true,true,false,true);
				// mineDetailinfo is set only by a successful INIT response; before that, the tap
				// returns above without a dialog.
				imageLoader.displayImage(mineDetailinfo.upyunUrl, image, getLargeOptions());
				image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						removeCustomDialog(2);
					}
				});
			}
		});
	}
	
	
	/**
	 * Shows the progress dialog, then queues the request chosen by the doWork field. In each
	 * HttpItem, get() produces the MessageBag. update() calls updateProgressDialog and then either
	 * shows the failure through tipMessage or applies item.msgBag.item.
	 */
	@Override
	public void doWork()
	{		
		showProgressDialog("处理进程...");
		switch (doWork) {
			case INIT:
			{
				HttpItem item = new HttpItem();	
				item.callback = new HttpCallback() {
					
					@Override
					public void update() {
						updateProgressDialog();		
						if (!item.msgBag.isOk) {
							tipMessage(item.msgBag);
						} else {
							Lottery_Ticket.this.mineDetailinfo = (MineDetailinfo)item.msgBag.item;
							imageLoader.displayImage(Lottery_Ticket.this.mineDetailinfo.upyunUrl, goodsimg, getLargeOptions());
							txtName.setText(Lottery_Ticket.this.mineDetailinfo.name);
							txtTime.setText(Lottery_Ticket.this.mineDetailinfo.lotterytime);
							txtLotterytype.setText(Lottery_Ticket.this.mineDetailinfo.tips);
							txtCount.setText("您的抽奖号："+Lottery_Ticket.this.mineDetailinfo.lotteryCount+"个");
							// Appends rather than replaces. INIT runs once from initView, so both
							// lists start empty.
							lotteryList.addAll(mineDetailinfo.lotteryList);
							WinnerLists.addAll(mineDetailinfo.winnerList);
							// An empty list is hidden instead of refreshed, and the winner side
							// also hides boxHide. Example: two ticket codes and no winners keeps
							// the ticket list but hides both the winner list and boxHide.
							if(lotteryList.size() != 0){
								ticketAdapter.notifyDataSetChanged();	
							}else{
								numberListview.setVisibility(View.GONE);
							}
							if(WinnerLists.size() != 0){
								lotteryAdapter.notifyDataSetChanged();	
							}else{
								lotterylistview.setVisibility(View.GONE);
								boxHide.setVisibility(View.GONE);
							}							
							// Both views are told loading finished, even one that was just hidden.
							lotterylistview.notifyDidDataLoad(true);
							numberListview.notifyDidDataLoad(true);
							// Recomputed on every successful load, so the prize button is visible
							// only while canAccept is true.
							if(!mineDetailinfo.canAccept){
								goPrize.setVisibility(View.GONE);
							}else{
								goPrize.setVisibility(View.VISIBLE);
							}
						}
					}
					
					@Override
					public MessageBag get() {
						LotteryDetailInfo ldi = new LotteryDetailInfo();
						return ldi.getLotteryInfo(alId);
					}
				};	
				mHttpQueue.download(item);
				break;
			}
			case GOLOTTERY:
			{
				// Two requests are queued: item1 loads the product into productInfo, and item3
				// creates the order. item3's update reads productInfo, so it depends on item1's
				// update having run first.
				HttpItem item1 = new HttpItem();
				item1.callback = new HttpCallback() {
					
					@Override
					public void update() {
						updateProgressDialog();
						if (!item1.msgBag.isOk) {
							tipMessage(item1.msgBag);
						} else {
							productInfo = (ProductInfo)item1.msgBag.item;							
						}
					}
					
					@Override
					public MessageBag get() {
						// displayWidth here is the inherited activity value, not the local one
						// computed in the image tap handler.
						return new Product().getProductInfo(Lottery_Ticket.this.mineDetailinfo.productId, displayWidth);
					}
				};
				HttpItem item3 = new HttpItem();
				item3.callback = new HttpCallback() {
					
					@Override
					public void update() {
						updateProgressDialog();
						if (!item3.msgBag.isOk) {
							tipMessage(item3.msgBag);
						} else {
							Intent intent = new Intent();
							intent.setClass(Lottery_Ticket.this, OrderConfirm.class);
							intent.putExtra("SELLER_ID", productInfo.sellerId);					
							intent.putExtra("SELLER_NAME", productInfo.sellerRealName);					
							intent.putExtra("SELLER_AVATAR", productInfo.sellerUpyunPhotoUrl);
						    intent.putExtra("saleRegion", productInfo.salesRegion);		
					    	intent.putExtra("PRODUCT", JSON.toJSONString(productInfo));
					    	// The order response supplies the sharing info and the guarantee
					    	// amount. CONSIGNEE_* extras are added only when the response includes
					    	// a consignee, so otherwise OrderConfirm receives none of those keys.
					    	CreateOrderInfo createOrderInfo = (CreateOrderInfo) item3.msgBag.item;
							intent.putExtra("sharingInfo", createOrderInfo.sharingInfo);
							intent.putExtra("GUARANTEEAMOUNT", createOrderInfo.guaranteeAmount);
							if (createOrderInfo.consignee != null){
								intent.putExtra("CONSIGNEE_ID",createOrderInfo.consignee.id);
								intent.putExtra("CONSIGNEE_NAME",createOrderInfo.consignee.name);
								intent.putExtra("CONSIGNEE_MOBILE",createOrderInfo.consignee.mobile);
								intent.putExtra("CONSIGNEE_REGION",createOrderInfo.consignee.region);
								intent.putExtra("CONSIGNEE_ADDRESS",createOrderInfo.consignee.address);
							}	
							// Request code 3 comes back through onActivityResult, which only
							// forwards it to a UMeng SSO handler if one matches that code.
							startActivityForResult(intent, 3);
						}
					}
					
					@Override
					public MessageBag get() {
						// Creates the order for mineDetailinfo.productId with the fixed remaining
						// arguments shown.
						return new Order().create(mineDetailinfo.productId, -1L, "", 1);
					}
				};
				mHttpQueue.download(item1);
				mHttpQueue.download(item3);

				break;
			}
			
			case GETPRODUCTSTANDARD:{
				HttpItem itemstandard = new HttpItem();
				itemstandard.callback = new HttpCallback() {
					
					@Override
					public void update() {
						updateProgressDialog();
						if (!itemstandard.msgBag.isOk) {
							tipMessage(itemstandard.msgBag);
						} else {
							StabdardList info = (StabdardList) itemstandard.msgBag.item;
							// A non-empty standard list opens Details_Product with showStandard
							// true. An empty list goes straight to GOLOTTERY: the callback resets
							// the field and calls doWork again, which shows a new progress dialog.
							if (info.standardConfigList.size() != 0) {
								Intent intent = new Intent(Lottery_Ticket.this,Details_Product.class);
								ActivityTaskManager am= ActivityTaskManager.getInstance();
								// removeActivity is called with the Details_Product key before the
								// new instance is started.
								am.removeActivity("activity.circlemarket.Details_Product");
								intent.putExtra("productId", mineDetailinfo.productId);
								intent.putExtra("showStandard", true);
								startActivity(intent);
							} else{
								doWork = DoWork.GOLOTTERY;
								doWork();
							}
							
						}
					}
					
					@Override
					public MessageBag get() {
						return Product.getInstance().getProductStandardList(Lottery_Ticket.this.mineDetailinfo.productId);
					}
				};
				mHttpQueue.download(itemstandard);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Binds each Winner to a winning_item row showing user name, winning code and mobile. It holds
	 * WinnerLists by reference, so getCount follows whatever INIT appended.
	 */
	public class LotteryAdapter extends BaseAdapter {

		Context context;
		private List<Winner> _list;
		
		private LayoutInflater mInflater;

		public LotteryAdapter(Context context, List<Winner> list) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			_list = list;
		}

		public int getCount() {
			return _list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a row only when no recycled view is passed in, and keeps its TextViews in a
		 * Holder tag so recycled rows skip findViewById.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			
			// 初始化信息
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.winning_item, null);
				holder = new Holder();
				holder.name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.zjnumber = (TextView) convertView.findViewById(R.id.txt_zjnumber);
				holder.phone = (TextView) convertView.findViewById(R.id.txt_phone);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// 设置数据
			winner = _list.get(position);
			holder.name.setText(winner.userName);
			holder.zjnumber.setText(winner.code);
			holder.phone.setText(winner.mobile);

			return convertView;
		}
		
		
		public final class Holder {

			public TextView name;
			public TextView zjnumber;
			public TextView phone;

		}
	}
	
	/**
	 * Same pattern for the user's own draw numbers: each LotteryList becomes a lotterytoclet_item
	 * row showing its code after the draw-number label, plus its tips.
	 */
	public class TicketAdapter extends BaseAdapter {

		Context context;
		private List<LotteryList> _list;
		
		private LayoutInflater mInflater;

		public TicketAdapter(Context context, List<LotteryList> list) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			_list = list;
		}

		public int getCount() {
			return _list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			
			// 初始化信息
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lotterytoclet_item, null);
				holder = new Holder();
				holder.txtcjnumber = (TextView) convertView.findViewById(R.id.txt_cjnumber);
				holder.txtType = (TextView) convertView.findViewById(R.id.txt_type);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// 设置数据
			lottery = _list.get(position);
			holder.txtcjnumber.setText("抽奖号:"+lottery.code);
			holder.txtType.setText(lottery.tips);

			return convertView;
		}
		
		
		public final class Holder {

			public TextView txtcjnumber;
			public TextView txtType;

		}

	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
