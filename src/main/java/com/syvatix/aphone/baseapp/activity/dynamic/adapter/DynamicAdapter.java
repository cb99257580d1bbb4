/*
 * Feeds a list of ListDynamicInfo entries to a list view, one row per entry, with the row layout
 * and binding chosen by each entry's type. Each row's holder is created once through
 * DynamicHolder_Base.getHolder, kept as the view's tag and rebound whenever the row is reused. The
 * image loader and display options taken from the fragment at construction are handed to every
 * bind.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvatix.aphone.baseapp.common.ImageLoader.LargeImageLoadFinishListener;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.ui.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class DynamicAdapter  extends BaseAdapter {
	private List<ListDynamicInfo> list;
	private BaseFragment fragment;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions largeOption;
	protected DisplayImageOptions avatarOption;
	private ImageLoadingListener largeImageLoadFirstListener=new LargeImageLoadFinishListener();
	 
	public  DynamicAdapter(BaseFragment mFragment,List<ListDynamicInfo> mList){
		
		this.imageLoader =mFragment.imageLoader;
		this.largeOption = mFragment.getLargeOptions();
		this.avatarOption = mFragment.getImageAvatarOptions(100);
		this.fragment=mFragment;
		this.list=mList;
	}
	

	 @Override
     public int getItemViewType(int position) {

       
         // Maps types 1 to 3 onto view types 0 to 2, the range getViewTypeCount allows; for
         // example, type 3 gives 2, so the list reuses a share row only for another type-3 entry.
         return list.get(position).type-1;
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
		 
		DynamicHolder_Base holder = null;
		if (view == null) { 
			 
			// A new row's holder inflates its own layout, and the tag lets a reused row get its
			// holder back without looking up its views again.
			holder=DynamicHolder_Base.getHolder(fragment, list.get(pos).type);
			view =holder.convertView;
			view.setTag(holder);  
		}else
		{
			holder = (DynamicHolder_Base) view.getTag();
		}
		holder.bindHolder(list.get(pos),imageLoader,largeOption,avatarOption,largeImageLoadFirstListener);
		return view;
	}

	 
}
