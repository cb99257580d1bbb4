/*
 * Row holder for text-and-picture entries. It adds the entry's content text to the base picture
 * handling. Clicking the row opens Details_Index with the entry id as "dynamicId". The same click
 * listener is set in bindHolder and again in bindViewListener, and the later call replaces the
 * earlier one.
 */
package com.syvatix.aphone.baseapp.activity.user.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.dynamic.Details_Index;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DynamicHolder_ImageText extends DynamicHolder_Base {
	
	private TextView content;

	public DynamicHolder_ImageText(BaseActivity activity) {
		// The user_dynamic_txpicitem layout must contain both img_goodspic and txt_content.
		super(activity, R.layout.user_dynamic_txpicitem);
	}
	
	protected void initView(){
		super.initView();
		
		content = (TextView) convertView.findViewById(R.id.txt_content);
	}
	
	public void bindHolder(final ListDynamicInfo info, ImageLoader imageLoader, DisplayImageOptions options){
		super.bindHolder(info, imageLoader, options);
		
		content.setText(info.content);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detailsIntent = new Intent(mContext, Details_Index.class);
				// Any Details_Index already registered with ActivityTaskManager is removed before
				// the new one starts.
				ActivityTaskManager.getInstance().removeActivity("activity.dynamic.Details_Index");
				detailsIntent.putExtra("dynamicId", info.id);
				mContext.startActivity(detailsIntent);
			}
		});
	}
	
	public void bindViewListener(final ListDynamicInfo info){
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detailsIntent = new Intent(mContext, Details_Index.class);
				ActivityTaskManager.getInstance().removeActivity("activity.dynamic.Details_Index");
				detailsIntent.putExtra("dynamicId", info.id);
				mContext.startActivity(detailsIntent);
			}
		});
	}

}
