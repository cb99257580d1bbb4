/*
 * Row holder for shared entries. It reuses all of the product holder's binding with the share
 * layout and adds the entry's content text. Unlike a product row, a click opens DetailsIndex with
 * the entry id as "dynamicId" rather than the product page.
 */
package com.syvatix.aphone.baseapp.activity.user.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.dynamic.DetailsIndex;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DynamicHolder_Shard extends DynamicHolder_Product {
	
	private TextView content;

	public DynamicHolder_Shard(BaseActivity activity) {
		// The share layout must also contain every product view id, because
		// DynamicHolder_Product.initView looks them up.
		super(activity, R.layout.user_dynamic_shareitem);
	}
	
	protected void initView(){
		super.initView();
		
		content = (TextView) convertView.findViewById(R.id.txt_content);
	}
	
	public void bindHolder(final ListDynamicInfo info, ImageLoader imageLoader, DisplayImageOptions options){
		super.bindHolder(info, imageLoader, options);
		// Set after the product fields so the share text is bound on the same row.
		content.setText(info.content);
	}
	
	public void bindViewListener(final ListDynamicInfo info){
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detailsIntent = new Intent(mContext, DetailsIndex.class);
				ActivityTaskManager.getInstance().removeActivity("activity.dynamic.DetailsIndex");
				detailsIntent.putExtra("dynamicId", info.id);
				mContext.startActivity(detailsIntent);
			}
		});
	}

}
