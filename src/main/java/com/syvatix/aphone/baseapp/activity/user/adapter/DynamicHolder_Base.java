/*
 * Base row holder that inflates a layout chosen by its subclass and finds the shared picture view.
 * bindHolder shows or collapses that picture, and getHolder is the factory that picks a subclass
 * for a dynamic type. The constructor calls the overridable initView, so subclass lookups run
 * before subclass constructors finish. Subclass view fields therefore must not have initializers,
 * since those would run afterwards and overwrite the found views.
 */
package com.syvatix.aphone.baseapp.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.util.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DynamicHolder_Base {
	
	protected Context mContext;
	public View convertView;

	private int layoutId;
	
	private ImageView imgProductPic;
	
	
	public DynamicHolder_Base(BaseActivity activity, int layoutId){
		this.layoutId = layoutId;
		
		mContext = activity;
		
		initView();
	}
	
	protected void initView(){
		// convertView is still null on the first call from the constructor, so the layout is
		// inflated exactly once per holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
		}
		imgProductPic = (ImageView) convertView.findViewById(R.id.img_goodspic);
	}
	
	public void bindHolder(ListDynamicInfo info, ImageLoader imageLoader, DisplayImageOptions options){
		// The picture's parent is hidden too, so the whole picture area collapses when there is no
		// URL.
		if(!StrUtil.isEmpty(info.upyunUrl)){
			imgProductPic.setVisibility(View.VISIBLE);
			((View)imgProductPic.getParent()).setVisibility(View.VISIBLE);
			
			imageLoader.displayImage(info.upyunUrl, imgProductPic, options);
		}else{
			imgProductPic.setVisibility(View.GONE);
			((View)imgProductPic.getParent()).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Default does nothing; each subclass replaces it with its own click handling.
	 */
	public void bindViewListener(ListDynamicInfo info){
		
	}

	/***
	 * 获取Holder
	 * @param dynamicType 动态类型 1图文，3分享，其他为商品
	 */
	public static DynamicHolder_Base getHolder(BaseActivity activity, int dynamicType){
		DynamicHolder_Base holder = null;
		
		// Type 1 gives the text-and-picture holder, 3 the share holder, and 2 or any other value
		// the product holder.
		switch (dynamicType) {
		case 1:
			holder = new DynamicHolder_ImageText(activity);
			break;
		case 3:
			holder = new DynamicHolder_Shard(activity);
			break;
		
		case 2:
		default:
			holder = new DynamicHolder_Product(activity);
			break;
			
		}
		
		return holder;
	}
	
}
