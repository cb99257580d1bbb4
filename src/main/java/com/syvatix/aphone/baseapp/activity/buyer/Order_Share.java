/*
 * Lists the products of one order that can be shared, and posts a chosen product to a social
 * platform through the UMeng social SDK. Creating the activity loads the list with an INIT request
 * on the shared HttpQueue. Tapping a row's share box opens a platform dialog. Each platform button
 * fills in share content, then AppPlatform queues a SHARE request that records the share on the
 * server and calls postShare. The shareList, contentUrl and shareType fields carry the chosen
 * product, its link and its platform code between these steps.
 */
package com.syvatix.aphone.baseapp.activity.buyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.buyer.Order;
import com.syvatix.aphone.baseapp.dao.seller.ShareList;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.ui.CircleMarketFragment;
import com.syvatix.aphone.baseapp.ui.MyOrderFragment;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

public class Order_Share extends ThreadActivity {

	/**
	 * Selects which request doWork() builds, so it must be set before each doWork() call.
	 */
	private DoWork doWork;
	private ListView listView;
	/**
	 * Backing list shared with the adapter; rows are added only by the INIT callback and read back
	 * by position in both click handlers.
	 */
	private List<Object> list;
	private String orderId;
	/**
	 * Intent extra "type" (default -1): 0 loads getShareProductList, any other value loads
	 * getExternalShareProductList.
	 */
	private int type;
	/**
	 * Intent extra "from" (default -1): only 1 keeps boxHide visible and makes the back key do
	 * nothing.
	 */
	private int from;
	ShareListAdapter shareListAdapter;
	private LinearLayout boxTitle;
	private LinearLayout boxisButton;
	private TextView boxUp;
	private LinearLayout boxHide;
	
	public static enum DoWork {
		INIT,SHARE
	}
	
	// UMeng
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    
    private LinearLayout txwb;
    private LinearLayout wxhy;
    private LinearLayout wxqz;
    private LinearLayout qqhy;
    private LinearLayout qqZone;
    private LinearLayout sina;
    
    /**
     * Current product. getView overwrites it for every row it binds, so click handlers reload it
     * from list before use, and SHARE and the platform builders read it afterwards.
     */
    private ShareList shareList;
    private String contentUrl = "";
    /**
     * Platform code appended to the share link and sent with the SHARE request: 1 WEIXIN, 2
     * WEIXIN_CIRCLE, 3 QQ, 4 QZONE, 5 SINA, 6 TENCENT.
     */
    private int shareType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_order);
		// Share config is set up before initView, which already starts the INIT request.
		initShareConfig();
		// The image loader must exist before rows are bound, because getView calls
		// imageLoader.displayImage for every row.
		createImageLoaderInstance();
		initView();
		setView();
	}
	
	//UMeng
	private void initShareConfig()
	{        
        // 添加新浪SSO授权
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 添加腾讯微博SSO授权
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        
        // Enables the SDK's own toast messages for share results.
        mController.getConfig().openToast();
	}
	
	
	private void initView()
	{
        findViewById(R.id.btn_close).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        Order_Share.this.finish();
                    }
                });
        boxHide=(LinearLayout)findViewById(R.id.box_hide);
		listView=(ListView)findViewById(R.id.listview);
		list=new ArrayList<Object>();
		
		boxTitle=(LinearLayout)findViewById(R.id.aa);
		boxisButton=(LinearLayout)findViewById(R.id.box_isbutton);
		boxUp=(TextView)findViewById(R.id.box_up);
        Intent it=getIntent();
        type=it.getIntExtra("type", -1);
        orderId=it.getStringExtra("orderId");
        from=it.getIntExtra("from", -1);
        // Any value other than 1, including the missing-extra default -1, hides boxHide.
        if (from!=1) {
        	boxHide.setVisibility(View.GONE);
		}
        shareListAdapter=new ShareListAdapter(this, list);
        listView.setAdapter(shareListAdapter);
        listView.setDivider(null);
        
        mHttpQueue=HttpQueue.getInstance();
        doWork=DoWork.INIT;
        // Starts loading the product list as soon as the views and adapter are ready.
        doWork();
	}
	
	public void btnCheckorder(View v){
			try {
				// Looks up the running main activity by its fully qualified class name. If it is
				// not found, act is null and switchContentF throws; the catch only logs it.
				MainActivity  act = (MainActivity) ActivityTaskManager.getInstance().getActivity("" + BaseConfig.getPackageName()+".activity.MainActivity");
				
				// Finishes every other activity, including this one, then shows the order list
				// fragment in the main activity.
				ActivityTaskManager.getInstance().closeAllActivityExceptOne("" + BaseConfig.getPackageName()+".activity.MainActivity");
				MyOrderFragment myOrderFragment=new MyOrderFragment();
				act.switchContentF(myOrderFragment);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			} catch (Exception e) {
				Log.write(e);
			}
			
	}
	
	/**
	 * Same steps as btnCheckorder, but it shows the circle market fragment instead of the order
	 * list.
	 */
	public void btnGoonBuy(View v){
		try {
			MainActivity  act = (MainActivity) ActivityTaskManager.getInstance().getActivity(""+ BaseConfig.getPackageName()+".activity.MainActivity");
			ActivityTaskManager.getInstance().closeAllActivityExceptOne("" + BaseConfig.getPackageName()+".activity.MainActivity");
			CircleMarketFragment circleMarketFragment=new CircleMarketFragment();
			act.switchContentF(circleMarketFragment);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		} catch (Exception e) {
			Log.write(e);
		}
	}
	
	private void setView()
	{
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int pos, long arg3) {
				Intent it=new Intent();
				it.setClass(Order_Share.this, Details_Product.class);
				// Reloads the tapped row's product into the shared field so the product id matches
				// what the user tapped.
				shareList=(ShareList)list.get(pos);
				it.putExtra("productId",shareList.productId);
				startActivity(it);
			}
		});
	}
	
	
	@Override
	public void doWork() {
		// The dialog opens for both INIT and SHARE; each callback's update() calls
		// updateProgressDialog to handle it.
		this.showProgressDialog("处理进程...");

		switch (doWork) {
			case INIT:
				final HttpItem item = new HttpItem();
				item.callback = new HttpCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void update() {
						updateProgressDialog();

						if (!item.msgBag.isOk) {
							tipMessage(item.msgBag);
						} else {
 							// Appends the server rows to the adapter's list. For example, three
 							// products give getCount() 3 after the notify.
 							list.addAll((List<Object>) item.msgBag.list);
							shareListAdapter.notifyDataSetChanged();
							
							// An order with nothing to share hides the list, title and hidden box
							// and shows the follow-up buttons with a reminder text.
							if (list.isEmpty()) {
								listView.setVisibility(View.GONE);
								boxTitle.setVisibility(View.GONE);
								boxHide.setVisibility(View.GONE);
								boxisButton.setVisibility(View.VISIBLE);
								boxUp.setText("亲，收到宝贝后记得评价一下哟，欢迎下次光临！");
							}
						}
					}

					@Override
					public MessageBag get() {
						// Page width is passed along with the order id, so the server can size the
						// returned product images.
						return type == 0 ? new Order().getShareProductList(orderId,displayWidth) : new Order().getExternalShareProductList(orderId,displayWidth);
					}
				};
				mHttpQueue.download(item);
				break;

			case SHARE:
				// A failed SHARE request only shows a message; it does not stop the post that
				// AppPlatform makes next.
				final HttpItem item2 = new HttpItem();
				item2.callback = new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();

						if (!item2.msgBag.isOk) {
							tipMessage(item2.msgBag);
						}
					}

					@Override
					public MessageBag get() {
						// Records the share on the server using the product and order-line ids
						// from shareList and the platform code picked by the button.
						return new Order().DynamicShareAdd(shareList.productId,shareList.productOrderId,shareType);
					}
				};
				mHttpQueue.download(item2);
				break;
			default:
				break;
		}
	}
	
	
	private void WXPlatform()
	{
        String appId = getString(R.string.share_weixin_appid);
        UMWXHandler weixinHandler = new UMWXHandler(this, appId);
        weixinHandler.addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(shareList.productName);
        // The link is contentUrl plus the platform code. For WEIXIN, ".../s/<shareRecordId>/"
        // becomes ".../s/<shareRecordId>/1", and it appears both in the text and as the target
        // URL.
        weixinContent.setShareContent(shareList.description + "\r\n" + contentUrl + shareType);
        weixinContent.setTargetUrl(contentUrl + shareType);
        try{
            // An image that cannot be built is logged and skipped, so the share still goes out
            // with its text and link.
            weixinContent.setShareImage(new UMImage(this,shareList.upyunUrl));
        }
        catch(Exception ex)
        {
            Log.write(ex);
        }
        
        mController.setShareMedia(weixinContent);		
	}
	
	
	private void WXQPlatform()
	{
        String appId = getString(R.string.share_weixin_appid);
        UMWXHandler circleHandler = new UMWXHandler(this, appId);
        // setToCircle(true) makes this handler target WEIXIN_CIRCLE rather than a single chat;
        // otherwise it matches WXPlatform.
        circleHandler.setToCircle(true);
        circleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(shareList.productName);
        circleMedia.setShareContent(shareList.description + "\r\n" + contentUrl + shareType);
        circleMedia.setTargetUrl(contentUrl + shareType);
        try{
            circleMedia.setShareImage(new UMImage(this,shareList.upyunUrl));
        }
        catch(Exception ex)
        {
            Log.write(ex);
        }
        mController.setShareMedia(circleMedia);		
	}
	
	private void QQZonePlatform()
	{
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(Order_Share.this,getString(R.string.share_qq_appid),getString(R.string.share_qq_appkey));  
        qZoneSsoHandler.addToSocialSDK();  
        
        QZoneShareContent qzone = new QZoneShareContent();
        // Names longer than 18 characters are cut to 17 characters plus "...". A 25-character name
        // becomes 20 characters, and an 18-character name stays whole.
        qzone.setShareContent((shareList.productName.length() > 18 ? shareList.productName.substring(0, 17) + "..." : shareList.productName) + "\r\n" + 
        		shareList.description + "\r\n" + contentUrl + shareType);
        try{
            qzone.setShareImage(new UMImage(this,shareList.upyunUrl));
        }
        catch(Exception ex)
        {
            Log.write(ex);
        }
        qzone.setTargetUrl(contentUrl + shareType);
        mController.setShareMedia(qzone);
	}
	
	private void QQPlatform()
	{
        String appId = getString(R.string.share_qq_appid);
        String appKey = getString(R.string.share_qq_appkey);
          
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(Order_Share.this, appId, appKey);  
        qqSsoHandler.addToSocialSDK();

        QQShareContent qqShareContent = new QQShareContent();
        // QQ gets the same truncated name, description and link text as QZONE, built through a
        // UMQQSsoHandler that uses the QQ app id and key.
        qqShareContent.setShareContent((shareList.productName.length() > 18 ? shareList.productName.substring(0, 17) + "..." : shareList.productName) + "\r\n" + 
        		shareList.description + "\r\n" + contentUrl + shareType);
        try{
            qqShareContent.setShareImage(new UMImage(this,shareList.upyunUrl));
        }
        catch(Exception ex)
        {
            Log.write(ex);
        }
        qqShareContent.setTargetUrl(contentUrl + shareType);
        mController.setShareMedia(qqShareContent);
	}
	/**
	 * The calling button must set shareType, contentUrl and the share media first, since both the
	 * SHARE request and postShare read them.
	 */
	private void AppPlatform(com.umeng.socialize.bean.SHARE_MEDIA AppName)
	{
		// Closes the platform dialog that the share box opened with id 1.
		removeCustomDialog(1);
		doWork=DoWork.SHARE;
		doWork();
		// Both listener callbacks are empty, so nothing here reacts when a post starts or
		// completes.
		mController.postShare(this, AppName,
		new com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int eCode, com.umeng.socialize.bean.SocializeEntity entity) {
			}
		});
	}
	
	/**
	 * Sets only the image as share media. The two weibo buttons use it, with their text set
	 * separately through setShareContent.
	 */
	private void shareMedia()
	{
        UMImage umImage = null;
        try{
            umImage = new UMImage(this,shareList.upyunUrl);
            mController.setShareMedia(umImage);
        }
        catch(Exception ex)
        {
            Log.write(ex);
        }
	}
	
	/**
	 * Adapter over the activity's own list. It holds the same list object, so rows added by INIT
	 * show up after notifyDataSetChanged.
	 */
	public class ShareListAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;
		private List<Object> _list;

		public ShareListAdapter(Context context, List<Object> list) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			_list=list;
		} 

		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// New row views are inflated once and their child views cached in a Holder tag.
			// Recycled views reuse that Holder.
			if (convertView == null) {
				holder=new Holder();
				convertView = mInflater.inflate(R.layout.share_order_item,null);
				holder.goodsName=(TextView)convertView.findViewById(R.id.txt_goodsname);
				holder.amount=(TextView)convertView.findViewById(R.id.txt_amount);
				holder.commission=(TextView)convertView.findViewById(R.id.txt_commission);
				holder.boxShare=(LinearLayout)convertView.findViewById(R.id.box_share);
				holder.imgGoods=(ImageView)convertView.findViewById(R.id.img_goods);
				holder.boxShare=(LinearLayout)convertView.findViewById(R.id.box_share);
				convertView.setTag(holder);
			}else {
				holder=(Holder)convertView.getTag();
			}
			// Writes into the activity's shareList field, so after scrolling the field holds the
			// last bound row, not the tapped one.
			shareList=(ShareList)_list.get(position);
			holder.goodsName.setText(shareList.productName);
			imageLoader.displayImage(shareList.upyunUrl, holder.imgGoods,imageOptions);
			holder.amount.setText("￥"+Double.toString(shareList.amount));
			// The reward is formatted with GeneralUtil, while the amount uses Double.toString.
			holder.commission.setText("￥"+GeneralUtil.getDoubleToBigDecimal(shareList.reward));
			
			// A new listener is attached on every bind, and it captures this position, so a
			// recycled view always shares the product it currently shows.
			holder.boxShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-reads the row by position because getView may have overwritten shareList
					// since this row was bound.
					shareList=(ShareList)list.get(position);
					// The link base comes from the beta or live string resource, depending on
					// BaseConfig.isTest(), followed by "/s/", the share record id and a trailing
					// "/" to which each platform appends its shareType.
					contentUrl = getString(BaseConfig.isTest()?R.string.share_website_beta:R.string.share_website) + "/" + "s" + "/" + shareList.shareRecordId + "/";
					
					LayoutInflater mInflater = LayoutInflater.from(Order_Share.this);
					View dialogView = mInflater.inflate(R.layout.app_dialog_forseller, null);
					
					// The dialog is shown under id 1, which AppPlatform later closes with
					// removeCustomDialog(1).
					showDialog(1,dialogView,160,0,true,true, false, true);
					
					txwb = (LinearLayout)dialogView.findViewById(R.id.txwb);
					wxhy = (LinearLayout)dialogView.findViewById(R.id.wxhy);
					wxqz = (LinearLayout)dialogView.findViewById(R.id.wxqz);
					qqhy = (LinearLayout)dialogView.findViewById(R.id.qqhy);
					qqZone = (LinearLayout)dialogView.findViewById(R.id.qqzone);
					sina = (LinearLayout)dialogView.findViewById(R.id.sina);
					
					txwb.setOnClickListener(new OnClickListener(){public void onClick(View v) {
						shareType = 6;
						
	    		    	//腾讯微博支持内容
	    		    	String productShortName;
	    		    	if(shareList.productName.length() > 18)
	    		    	{
	    		    		productShortName = shareList.productName.substring(0, 17) + "...";
	    		    	}
	    		    	else
	    		    	{
	    		    		productShortName = shareList.productName;
	    		    	}
	    		    	
	    		    	String txwbText;
	    		    	// Caps the whole post near 140 characters by reserving room for the short
	    		    	// name, the link and 8 more characters. A 20-character name and a
	    		    	// 40-character link leave 72, so a 100-character description is cut to its
	    		    	// first 71.
	    		    	int desMaxLength = 140 - productShortName.length() - contentUrl.length() - 8;
	    		    	if(shareList.description.length() > desMaxLength)
	    		    	{
	    		    		txwbText = shareList.description.substring(0, desMaxLength - 1);
	    		    	}
	    		    	else
	    		    	{
	    		    		txwbText = shareList.description;
	    		    	}
						mController.setShareContent(productShortName + "\r\n" + txwbText + "\r\n" + contentUrl + shareType);
						// TENCENT takes its text from setShareContent and its image from
						// shareMedia, not from a platform content object.
						shareMedia();
						AppPlatform(SHARE_MEDIA.TENCENT);
					}});

					wxhy.setOnClickListener(new OnClickListener(){public void onClick(View v) {
						shareType = 1;
						WXPlatform();
						AppPlatform(SHARE_MEDIA.WEIXIN);
						
					}});
					
					wxqz.setOnClickListener(new OnClickListener(){public void onClick(View v) {
						shareType = 2;
						WXQPlatform();
						AppPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
						
					}});
					
					qqhy.setOnClickListener(new OnClickListener(){public void onClick(View v) {
						shareType = 3;
						QQPlatform();
						AppPlatform(SHARE_MEDIA.QQ);
					}});
					
					qqZone.setOnClickListener(new OnClickListener(){public void onClick(View v) {
						shareType = 4;
						QQZonePlatform();
						AppPlatform(SHARE_MEDIA.QZONE);
					}});
					
					sina.setOnClickListener(new OnClickListener(){public void onClick(View v) 
					{
						shareType = 5;
						
	    		    	//新浪微博支持内容
						String weibotitle;
						// weibotitle repeats the productShortName rule and is not used in the text
						// posted below.
						if(shareList.productName.length() > 18)
						{
							weibotitle = shareList.productName.substring(0, 17) + "...";
						}
						else
						{
							weibotitle = shareList.productName;
						}
						
	    		    	String productShortName;
	    		    	if(shareList.productName.length() > 18)
	    		    	{
	    		    		productShortName = shareList.productName.substring(0, 17) + "...";
	    		    	}
	    		    	else
	    		    	{
	    		    		productShortName = shareList.productName;
	    		    	}
	    		    	
	    		    	String weiboText;
	    		    	// Uses the same length budget as the TENCENT button, with the SINA code 5
	    		    	// appended to the link.
	    		    	int desMaxLength = 140 - productShortName.length() - contentUrl.length() - 8;
	    		    	if(shareList.description.length() > desMaxLength)
	    		    	{
	    		    		weiboText = shareList.description.substring(0, desMaxLength - 1);
	    		    	}
	    		    	else
	    		    	{
	    		    		weiboText = shareList.description;
	    		    	}
	    		    	
						mController.setShareContent(productShortName + "\r\n" + weiboText + "\r\n" + contentUrl + shareType);
						
						shareMedia();
						
						AppPlatform(SHARE_MEDIA.SINA);
					}});
				}
			});
			
			return convertView;
		}
		/**
		 * Cached child views of one row, stored in that row view's tag.
		 */
		public final class Holder {
			public TextView goodsName;
			public ImageView imgGoods;
			public TextView amount;
			public TextView commission;
			public LinearLayout boxShare;
		}
	}
	
	//UMeng
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 根据requestCode获取对应的SsoHandler
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null)
        {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnZhi = true;
		// When from is 1, the back key is consumed (true) and does nothing. Other keys go to the
		// superclass.
		if (from==1) {
			// back key is consumed without action
			if (keyCode == KeyEvent.KEYCODE_BACK) {
			}else {
				returnZhi = super.onKeyDown(keyCode, event);
			}
		}else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Otherwise back calls back() and still returns true, so the default back handling
				// does not also run.
				back();
			}else {
				returnZhi = super.onKeyDown(keyCode, event);
			}
		}
		return returnZhi;
	}
	
}
