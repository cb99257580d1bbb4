/*
 * Supplies a list view with one row per ListDynamicInfo entry. Each entry's type selects one of
 * three row holder classes through DynamicHolder_Base.getHolder. The holder is stored as the row's
 * tag so recycled rows can be reused. Every getView call rebinds both content and click listener,
 * so a reused row shows only the current entry.
 */
package com.syvatix.aphone.baseapp.activity.user.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DynamicAdapter extends BaseAdapter{
	private List<ListDynamicInfo> list;      //数据源
	private BaseActivity mActivity;
	private DisplayImageOptions options;
    private ImageLoader imageLoader;
	
	public DynamicAdapter(BaseActivity activity, List<ListDynamicInfo> mList) {
		mActivity = activity;
		list = mList;
		imageLoader = activity.imageLoader;
		options = activity.getLargeOptions();
	}
	
	@Override
	public int getItemViewType(int position){
		// Types 1, 2 and 3 map to view types 0, 1 and 2, which must stay below getViewTypeCount.
		return list.get(position).type - 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		DynamicHolder_Base holder;
		
        if (view == null) {
        	// Because the view type follows the entry type, a recycled view handed back here was
        	// built by the same holder class that this entry needs.
        	holder = DynamicHolder_Base.getHolder(mActivity, list.get(pos).type);
        	view = holder.convertView;
        	view.setTag(holder);
        } else {
        	holder = (DynamicHolder_Base)view.getTag();
        }
        
        // Content is bound before the listener, so bindViewListener's click handler is the one
        // left on the row.
        holder.bindHolder(list.get(pos), imageLoader, options);
        holder.bindViewListener(list.get(pos));
        
        return view;
	}
}
