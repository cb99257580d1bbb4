/*
 * Row holder for type-1 entries: it inflates circle_dynamic_txpicitem and, on top of the shared
 * header and picture the base class handles, shows the entry's content text.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.ui.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DynamicHolder_ImageText extends DynamicHolder_Base {
	public DynamicHolder_ImageText(BaseFragment mFragment) {
		super(mFragment,R.layout.circle_dynamic_txpicitem);
	}

	private TextView content;
	
	@Override
	protected void initView() {
		super.initView();
		// This runs during the base constructor, so content must stay without an initializer to
		// keep the view found here.
		this.content=(TextView)convertView.findViewById(R.id.txt_content);
	}
	
	@Override
	public void bindHolder(final ListDynamicInfo info,ImageLoader imageLoader,final DisplayImageOptions largeOption, DisplayImageOptions avatarOption, ImageLoadingListener largeImageLoadFirstListener) {
		super.bindHolder(info, imageLoader, largeOption, avatarOption, largeImageLoadFirstListener);
		this.content.setText(info.content);
		
		
	}
	
}
