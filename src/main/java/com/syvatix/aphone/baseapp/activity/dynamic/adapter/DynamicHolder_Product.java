/*
 * Row holder used for every entry type other than 1 and 3. It inflates the same
 * circle_dynamic_txpicitem layout as the image-text holder, and its bindHolder runs only the base
 * binding: header, avatar, time and optional picture. No content text is set for these rows.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.ui.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DynamicHolder_Product extends DynamicHolder_Base {
	public DynamicHolder_Product(BaseFragment mFragment) {
		super(mFragment,R.layout.circle_dynamic_txpicitem);
	}

	private TextView name;

	private TextView price;

	private TextView recommendCount;

	private TextView transactionCount;

	private TextView provenance;

	@Override
	protected void initView() {
		super.initView();
	}
	
	@Override
	public void bindHolder(final ListDynamicInfo info,ImageLoader imageLoader,final DisplayImageOptions largeOption, DisplayImageOptions avatarOption, ImageLoadingListener largeImageLoadFirstListener) {
		super.bindHolder(info, imageLoader, largeOption, avatarOption, largeImageLoadFirstListener);
		
		
	}
	
}
