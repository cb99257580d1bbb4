/*
 * Shows a shop seller's profile and lets a logged-in user favourite the seller, chat with them,
 * dial their number, or invite them into circles. onCreate binds views, reads the seller id and
 * starts the DATALOAD request; the views are filled only after it succeeds. doWork is the single
 * request entry point: each action sets mDoWork first and then calls it, and every request runs
 * get() through the HttpQueue and handles the result in update(). The circle picker popup and the
 * invite title both read the same CircleInfo objects, so ticking a row changes what later requests
 * send.
 */
package com.syvatix.aphone.baseapp.activity.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circlemanager.AddFriendByAppSendLetter;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.circle.CircleMember;
import com.syvatix.aphone.baseapp.dao.shop.ShopIndex;
import com.syvatix.aphone.baseapp.model.circle.CircleInfo;
import com.syvatix.aphone.baseapp.model.shop.CollectResultInfo;
import com.syvatix.aphone.baseapp.model.shop.SellerInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class Shop_SellerInfo extends ThreadActivity{
	/**
	 * Chooses which request doWork builds. It is read when doWork runs, so assign mDoWork before
	 * each call.
	 */
	private  enum DoWork{DATALOAD,CIRCLE, COLLECT}
	/**
	 * Request code sent with the invitation-letter screen when inviting a seller who is not yet a
	 * friend.
	 */
	private static final int    REQUESTCODE_INVITE= 2222;
	private static final String TIPS_INCIRCLE  ="已加入圈子";
	private static final String TIPS_OUTCIRCLE ="邀请到圈子";
	private static final String TIPS_COLLECTED ="已收藏";
	private static final String TIPS_COLLECT   ="收藏";
	/**
	 * Tick and no-tick icons for rows in the circle picker.
	 */
	private static final int      IMAGE_CHECKED= R.drawable.com_icon_011;
	private static final int      IMAGE_UNCHECK= R.drawable.com_icon_0100;
	private static final int      IMAGE_COLLECT= R.drawable.shop_collect;
	private static final int      IMAGE_COLLECTED = R.drawable.shop_collected;
	private int           DynamicType;
	/**
	 * Kept as the Context for the anonymous listeners and the adapter, where "this" would refer to
	 * the inner class.
	 */
	private BaseActivity  mActivity;
	/**
	 * Null until DATALOAD succeeds. The invite, chat and dial listeners check it so taps made
	 * before loading finishes do nothing.
	 */
	private SellerInfo    sellerInfo;
	private DoWork        mDoWork;
	private PopupWindow   popInvite;
	/**
	 * Filled with the same objects as sellerInfo.circleList, so ticks made in the picker are also
	 * seen by setInviteTitle.
	 */
	private List<CircleInfo> listCircle;
	/**
	 * Comma-joined ids of the ticked circles. getSelectedCircleIds rebuilds it just before the
	 * CIRCLE request or the invite screen reads it.
	 */
	private String        circleIds;
	private long          sellerId;
	private long          userId;
	
	private ImageButton  btnReturn;
	private ImageView    imgAvatar;

	private ImageView    imgSellerType;
	private ImageView    imgCertType;
	
	private TextView     txtName;					
	private TextView     txtSellerType;
	private TextView     txtCollectCount;
	private TextView     txtSignature;
	private ImageView    imgCollect;	
	private TextView     txtCollectState;	
	private View 		 boxCollect;
	private TextView     txtCertType;
	private TextView     txtInvite;
	private View 		 boxInvite;
	private TextView     txtManager;
	
	private TextView     txtlocation;//位置
	private TextView     txtMobile;//电话
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_seller_info);
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
		btnReturn        = (ImageButton)findViewById(R.id.shop_seller_info_btnreturn);
		imgAvatar        = (ImageView) findViewById(R.id.shop_seller_info_imgavatar);
		boxCollect       = findViewById(R.id.shop_seller_info_boxcollect);
		imgCollect		 = (ImageView) findViewById(R.id.shop_seller_info_imgcollect);
		txtCollectCount  = (TextView)  findViewById(R.id.shop_seller_info_txtcollectcount);
		txtCollectState  = (TextView)  findViewById(R.id.shop_seller_info_txtcollectstate);
		imgSellerType    = (ImageView) findViewById(R.id.shop_seller_info_imgsellertype);
		imgCertType      = (ImageView) findViewById(R.id.shop_seller_info_imgcerttype);
		
		txtName          = (TextView)findViewById(R.id.shop_seller_info_txtshopname);
		txtSellerType    = (TextView)findViewById(R.id.shop_seller_info_txtsellertype);
		txtCertType      = (TextView)findViewById(R.id.shop_seller_info_txtcerttype);
		txtInvite        = (TextView)findViewById(R.id.shop_seller_info_txtinvite);
		boxInvite        = findViewById(R.id.shop_seller_info_boxinvite);
		txtManager       = (TextView)findViewById(R.id.shop_seller_info_txtmanager);
		txtMobile        = (TextView)findViewById(R.id.shop_seller_info_txtmobile);
		
		txtSignature     = (TextView)findViewById(R.id.shop_seller_info_txtsign);
		txtlocation      = (TextView)findViewById(R.id.shop_seller_info_txtlocation);
	}
	
	private void initData(){
		// Falls back to -1 when the launching intent carries no seller id; that value is still
		// sent to the server.
		sellerId   = getIntent().getLongExtra("sellerId", -1);
		mActivity  = this;
		listCircle = new ArrayList<CircleInfo>();
		
		createImageLoaderInstance();
		mHttpQueue      = HttpQueue.getInstance();
		mDoWork    		= DoWork.DATALOAD;
		doWork();
	}
	
	private void setListener(){
		btnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		
		boxInvite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user id of 0 counts as not logged in, so the login screen opens instead of the
				// popup.
				if(UserInfo.getUserID()==0){//未登录
					Intent intent=new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
				}else if(sellerInfo!=null){
					openPopInvite(v);
				}
				
			}
		});
		boxCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(UserInfo.getUserID()==0){//未登录
					Intent intent=new Intent(Shop_SellerInfo.this, LoginActivity.class);
					startActivity(intent);
				}else{
					// Collecting needs no loaded seller data, only sellerId. The server's reply
					// supplies the new count and state.
					mDoWork = DoWork.COLLECT;
					doWork();
				}
			}
		});
		txtManager.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(UserInfo.getUserID()==0){//未登录
					Intent intent=new Intent(Shop_SellerInfo.this, LoginActivity.class);
					startActivity(intent);
				}else if(sellerInfo!=null){
					Intent intent = new Intent(Shop_SellerInfo.this, ChatActivity.class);
					// The chat screen receives the seller id as a string, not a long.
					intent.putExtra("userId", Long.toString(sellerInfo.sellerId));
					intent.putExtra("realName", sellerInfo.sellerName);
					intent.putExtra("photoUrl", sellerInfo.upyunPhotoUrl);
					startActivity(intent);
				}
			}
		});
		
		txtMobile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(sellerInfo==null)return;
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+sellerInfo.mobile));
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void doWork() {
		showProgressDialog("处理进程...");
		switch(mDoWork){
		case DATALOAD:
			HttpItem item_load = new HttpItem();
			item_load.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					// On failure the server message is shown and no field changes, so sellerInfo
					// stays null and the guarded buttons stay inert.
					if(!item_load.msgBag.isOk){
						tipMessage(item_load.msgBag);
					}else {
						sellerInfo = (SellerInfo)item_load.msgBag.item;
						// The objects are shared, not copied, so the adapter's isSelected toggles
						// show up in sellerInfo.circleList too.
						listCircle.addAll(sellerInfo.circleList);
						bindDetailsInfo();
					}
				}
				public MessageBag get() {
					return ShopIndex.getInstance().getShopSellerInfo(sellerId);
				}
			};
			// The initial load goes through downloadBeforeClean. The two later actions use plain
			// download.
			mHttpQueue.downloadBeforeClean(item_load);
			break;
		case CIRCLE:
			HttpItem item_circle = new HttpItem();
			item_circle.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item_circle.msgBag.isOk) {
						tipMessage(item_circle.msgBag);
					} else {
						toastMessage("修改成功");
						// The title is recomputed from the local selections, because the server
						// reply is not read for circle state.
						setInviteTitle();
					}
				}
				public MessageBag get() {
					CircleMember circleMember = new CircleMember();
					// An empty circleIds is sent as well. editCircle asks for confirmation first,
					// since it removes a friend from every circle.
					return circleMember.editRelationForTargetUserWithCircle(sellerId,circleIds);
				}
			};
			mHttpQueue.download(item_circle);
			break;
		case COLLECT:
			HttpItem  item_collect = new HttpItem();
			item_collect.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item_collect.msgBag.isOk) {
						tipMessage(item_collect.msgBag);
					} else {
						// The server returns the new favourite count and state, so the toggle is
						// not worked out locally.
						CollectResultInfo _info=(CollectResultInfo)item_collect.msgBag.item;
						toastMessage(_info.message);
						setCollect(_info.collectCount,_info.isCollect);
					}
				}
				public MessageBag get() {
					return ShopIndex.getInstance().shopCollect(sellerId);
				}
			};
			mHttpQueue.download(item_collect);
			break;
		}
	}	
	
	private void bindDetailsInfo(){
		// The invite row is hidden when the seller cannot be invited; its title is set only when
		// it is shown.
		boxInvite.setVisibility(sellerInfo.canInvite?View.VISIBLE:View.GONE);
		if(sellerInfo.canInvite)setInviteTitle();
		imageLoader.displayImage(sellerInfo.upyunPhotoUrl, imgAvatar, getImageAvatarOptions(200));
		txtName.setText(sellerInfo.sellerName);
		// An empty signature hides the text view instead of showing a blank line.
		txtSignature.setVisibility(sellerInfo.signature.equals("")?View.GONE:View.VISIBLE);
		txtSignature.setText(sellerInfo.signature);
		if(sellerInfo.sellerType.equals("")){
			txtSellerType.setVisibility(View.GONE);
			imgSellerType.setVisibility(View.GONE);
		}else{
			txtSellerType.setText(sellerInfo.sellerType);
			txtSellerType.setVisibility(View.VISIBLE);	
			// One specific seller-type string gets icon 27; any other non-empty type gets icon 28.
			imgSellerType.setImageResource(sellerInfo.sellerType.equals("担保卖家")?R.drawable.cir_ico_27:R.drawable.cir_ico_28);
		}
		
		txtCertType.setText(sellerInfo.certStatus);
		// The not-certified status string gets icon 30; every other status gets icon 29.
		imgCertType.setImageResource(sellerInfo.certStatus.equals("未认证")?R.drawable.cir_ico_30:R.drawable.cir_ico_29);
		
		txtlocation.setText(sellerInfo.location);
		setCollect(sellerInfo.collectCount,sellerInfo.isCollect);
		txtManager.setText(sellerInfo.sellerName);
		txtMobile.setText(sellerInfo.mobile);
		
	}
	
	/**
	 * The count arrives as a string, from the seller data or the collect reply. The fan and
	 * collect boxes are made visible here, so they appear only after some data has loaded.
	 */
	private void setCollect(String count,boolean isCollected){
		findViewById(R.id.shop_seller_info_boxfans).setVisibility(View.VISIBLE);
		boxCollect.setVisibility(View.VISIBLE);
		txtCollectCount.setText(count);
		if(isCollected){
			imgCollect.setImageResource(IMAGE_COLLECTED);
			txtCollectState.setText(TIPS_COLLECTED);
		}else{
			imgCollect.setImageResource(IMAGE_COLLECT);
			txtCollectState.setText(TIPS_COLLECT);
		}
	}
	
	private void openPopInvite(View v){
		// At most 5 rows are sized in, at 41dp each plus 1dp. For 3 circles the list is 124dp and
		// the popup is 179dp; for 8 circles the list is capped at 206dp and the popup is 261dp.
		int  count      = Math.min(listCircle.size(), 5);
		int  lstHeight  = DensityUtil.dip2px(count*41+1);
		int  popHeight  = lstHeight + DensityUtil.dip2px(55);
		
		// The popup is built once and reused, so its width and height come from the first opening.
		if(popInvite==null){
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			View view = inflater.inflate(R.layout.dialog_details_invite, null);
			popInvite = new PopupWindow(view,v.getWidth(),popHeight,false);
			// A background drawable is set alongside outside-touchable, so touching outside the
			// popup can dismiss it.
			popInvite.setBackgroundDrawable(new BitmapDrawable());
			popInvite.setOutsideTouchable(true);
			popInvite.setFocusable(true);
			
			
			ListView lstCircle = (ListView)view.findViewById(R.id.dialog_invite_lstcicle);
			lstCircle.setAdapter(new CircleAdapter());
			
			ViewGroup.LayoutParams params = lstCircle.getLayoutParams();
			params.height = lstHeight;
			lstCircle.setLayoutParams(params);

			
			Button btnSubmit =(Button)view.findViewById(R.id.dialog_invite_btnsubmit);
			btnSubmit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editCircle();
				}
			});
		}
		// Drops the popup below the tapped invite box, whose width it copied.
		popInvite.showAsDropDown(v);
	}
	
	/**
	 * The in-circle title needs both friendship and at least one ticked circle. A friend with no
	 * ticks, or a non-friend, sees the invite title.
	 */
	private void setInviteTitle(){
		boolean inCircle=false;
		for(CircleInfo info:sellerInfo.circleList){
			if(info.isSelected){
				inCircle=true;
				break;
			}
		}
		if(sellerInfo.isFriend&&inCircle){
			txtInvite.setText(TIPS_INCIRCLE);
		}else{
			txtInvite.setText(TIPS_OUTCIRCLE);
		}
	}
	
	/**
	 * The popup closes and ids are gathered first, so the checks below see the current ticks.
	 */
	private void editCircle(){
		popInvite.dismiss();
		getSelectedCircleIds();
		if(sellerInfo.isFriend){
			// An empty id list for a friend means removal from every circle, so the request waits
			// for confirmation.
			if(circleIds.equals("")){
				tipConfirmMessage("该好友将从您所有圈子移除，如果不是请取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg, int id) {
						mDoWork = DoWork.CIRCLE;
						doWork();
					}
				});	
			}else{
				mDoWork = DoWork.CIRCLE;
				doWork();
			}
		}else{
			// A non-friend cannot be put in no circle, so an empty selection only shows a tip.
			if(circleIds.equals("")){
				tipMessage("请选择一个要加入的圈子!");
			}else{
				// A non-friend goes through the invitation-letter screen with the chosen circles,
				// not a direct CIRCLE request.
				Intent intent = new Intent();
				intent.putExtra("circleIds", circleIds);
				intent.putExtra("invite_userids", sellerId+"");
				intent.setClass(mActivity, AddFriendByAppSendLetter.class);
				startActivityForResult(intent,REQUESTCODE_INVITE);
			}			
		}
	}
	
	/**
	 * Each ticked id is appended with a leading comma, and the first comma is then removed. Ids 3
	 * and 7 give ",3,7" and then "3,7"; no ticks give "".
	 */
	private void getSelectedCircleIds(){
		circleIds="";
		for(CircleInfo item:listCircle){
			if(item.isSelected){
				circleIds+=","+item.id;
			}
		}
		circleIds=circleIds.equals("")?"":circleIds.substring(1);
	}
	
	/**
	 * Caches a row's views in the view tag, so recycled rows skip findViewById.
	 */
	class CircleHolder{
		TextView  txtName;
		ImageView imgCheck;
	}

	/**
	 * Rows read listCircle directly by position, so getItem and getItemId return fixed values.
	 */
	class CircleAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return listCircle.size();
		}
		@Override
		public Object getItem(int pos) {
			return null;
		}
		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			final CircleHolder holder;
			if(view==null){
				holder = new CircleHolder();
				view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_details_inviteitem, null);				
				holder.txtName = (TextView)view.findViewById(R.id.dialog_inviteitem_txtname);
				holder.imgCheck= (ImageView)view.findViewById(R.id.dialog_inviteitem_imgcheck);
				view.setTag(holder);
			}else{
				holder = (CircleHolder)view.getTag();
			}
			// The listener is replaced on every bind, so a recycled row toggles the circle now
			// shown at its position.
			final CircleInfo info = listCircle.get(pos);
			holder.txtName.setText(info.name);
			holder.imgCheck.setImageResource((info.isSelected ? IMAGE_CHECKED
							: IMAGE_UNCHECK));
			final ImageView _image = holder.imgCheck;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the flag on the shared CircleInfo, so the choice outlasts closing and
					// reopening the popup and is read by getSelectedCircleIds.
					info.isSelected = !info.isSelected;
					_image.setImageResource((info.isSelected ? IMAGE_CHECKED
							: IMAGE_UNCHECK));
				}
			});
			return view;
		}
	}	
}
