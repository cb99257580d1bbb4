/*
 * Builds and binds one row of the dynamic list: the header with avatar, name and time, plus an
 * optional picture that every row kind shares. getHolder picks a subclass by entry type, and each
 * subclass passes its layout to the constructor, which inflates it through initView. Later
 * bindHolder calls fill the same views for whichever entry the row currently shows. Subclasses
 * extend initView to look up extra views and bindHolder to set extra fields, calling super first.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.shop.ShopDetails;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.ui.BaseFragment;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DynamicHolder_Base {
	private LayoutInflater inflater;

	public View convertView;
	private int layoutId;
	protected View boxUser;
	private ImageView imgAvatar;


	protected TextView createName;

	private TextView createTime;

	protected TextView commentCount;
	protected Context mContext;
	private ImageView imgProductPic;
	
	/**
	 * initView is called from here, so mContext and inflater must be set before it. Any field a
	 * subclass assigns in its initView override must have no initializer, or Java would reset it
	 * after this constructor returns.
	 */
	public DynamicHolder_Base( BaseFragment mFragment,int layoutId) { 
		this.mContext=mFragment.getActivity(); 
		inflater=LayoutInflater.from(mContext);
		this.layoutId=layoutId;  
		initView();
	}
	protected void initView() { 

		if (this.convertView==null) 
		{
			this.convertView = inflater.inflate(layoutId, null);
		}
		
		this.boxUser = convertView.findViewById(R.id.box_dynamic_toptitle);
		this.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
		this.createName = (TextView) convertView.findViewById(R.id.txt_username);
		this.createTime = (TextView) convertView.findViewById(R.id.txt_time);
		this.imgProductPic = (ImageView) convertView.findViewById(R.id.img_goodspic);
	}
	public void initHolder() {
	}
	
	public void bindHolder(final ListDynamicInfo info,ImageLoader imageLoader,DisplayImageOptions largeOption,DisplayImageOptions avatarOption, ImageLoadingListener largeImageLoadFirstListener) {
		this.createName.setText(info.creatorRealName);
		this.createTime.setText(GeneralUtil.getDateAndTime(info.createTime));
		imageLoader.displayImage(info.creatorUpyunPhotoUrl, this.imgAvatar, avatarOption);
		// A new listener is set on every bind because a reused row shows a different entry each
		// time. It opens ShopDetails for the creator, first asking ActivityTaskManager to remove
		// the ShopDetails entry it holds.
		this.boxUser.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {

				Intent mIntent = new Intent(mContext, ShopDetails.class);
				mIntent.putExtra("peopleId", info.creatorId);
				mIntent.putExtra("DynamicType", (info).type);
				ActivityTaskManager.getInstance().removeActivity("activity.shop.ShopDetails");
				mContext.startActivity(mIntent);

			} 
		});  
		
		// The picture and its parent are both switched on every bind, because a reused row may
		// still carry the other state.
		if(!StrUtil.isEmpty(info.upyunUrl)){
			this.imgProductPic.setVisibility(View.VISIBLE);
			((View)this.imgProductPic.getParent()).setVisibility(View.VISIBLE);
			imageLoader.displayImage(info.upyunUrl, this.imgProductPic, largeOption);  
		 	
		}else{
			this.imgProductPic.setVisibility(View.GONE);
			((View)this.imgProductPic.getParent()).setVisibility(View.GONE);
		}
		 
		
	}
	public static DynamicHolder_Base getHolder( BaseFragment mFragment,int type)
	{
		DynamicHolder_Base holder;
		// Type 1 gives the image-text holder, 3 the share holder, and any other value, including
		// 2, the product holder.
		switch (type) {
		case 1:
			//普通 带图片 图文
			holder=new DynamicHolder_ImageText(mFragment);
			break;
		case 3:
			 //转发帖子
			holder=new DynamicHolder_Shard(mFragment);
			break;
		default:
			holder = new DynamicHolder_Product(mFragment);
			break;
		}
		return holder;
	}
}
