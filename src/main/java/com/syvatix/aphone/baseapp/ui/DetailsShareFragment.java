/*
 * Shows the dynamics shared by one person, taken from the hosting activity's "peopleId" extra, in
 * a paged ShopListView linked to the activity's ShopScrollView. initView builds the list and
 * adapter and immediately runs the SHARE request. When the list asks for more, setListener's
 * load-more listener runs LOAD. Both requests pass checkShareId, the id of the last loaded entry,
 * as the paging cursor, and both refresh isNoMoreShare, which is handed to the list after each
 * attempt. Tapping an entry opens DetailsIndex with that entry's id.
 */
package com.syvatix.aphone.baseapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.dynamic.DetailsIndex;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.ShopListView;
import com.syvatix.aphone.baseapp.customview.ShopScrollView;
import com.syvatix.aphone.baseapp.dao.circledynamic.Dynamic;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailsShareFragment extends ThreadFragment {
	
	private View view;
	/**
	 * Backing list shared by reference with ShareDetailsAdapter, so changes followed by
	 * notifyDataSetChanged reach the view.
	 */
	private List<ListDynamicInfo> listShare;
	private ShopListView listview;
	private ShareDetailsAdapter shareDetailsAdapter;
	private DoWork mDoWork;
	/**
	 * Last isNoMore flag returned with a page; it is passed to listview after every load.
	 */
	private Boolean isNoMoreShare = false;
	
	
	private long peopleId = -1;
	/**
	 * Id of the last entry in listShare, sent as the cursor for the next page; it is -1 before
	 * anything is loaded.
	 */
	private long checkShareId = -1;
	
	private boolean isPrepared = false;
	private boolean isVisible = false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 super.onCreateView(inflater, container, savedInstanceState);  
			
		 createImageLoaderInstance();
		 // The inflated view is kept in a field and reused on later onCreateView calls, so
		 // initView and its first request run only once per fragment instance.
		 if(view == null)
		 {
		 view = inflater.inflate(R.layout.detailsshare, container, false);
		 initView();
		 setListener();} ViewGroup p = (ViewGroup) view.getParent(); 
		 // A reused view may still be attached to its old parent and cannot be added again while
		 // it has one, so all children of that parent are removed first.
		 if(p != null){ 
			 p.removeAllViews(); } return view;	 
	}

	private void initView() {		
		listview = (ShopListView)view.findViewById(R.id.personal_details_share);
		listShare = new ArrayList<ListDynamicInfo>();

		listview.setDividerHeight(20);
		shareDetailsAdapter = new ShareDetailsAdapter(getActivity(), listShare);
		listview.setEmptyView(view.findViewById(R.id.box_emptyimagetext));
		
		// Links the list to a ShopScrollView from the hosting activity's layout, so that layout
		// must contain shop_details_scrollview.
		ShopScrollView parent = (ShopScrollView)getActivity().findViewById(R.id.shop_details_scrollview);
		listview.setShopScrollView(parent);

		listview.setAdapter(shareDetailsAdapter);		
		// Resetting the cursor before the first SHARE request makes that request start from the
		// beginning.
		checkShareId = -1;
		peopleId = getActivity().getIntent().getExtras().getLong("peopleId", -1);
		
		mHttpQueue = HttpQueue.getInstance();
		mDoWork = DoWork.SHARE;
		doWork();
	}	
	
	private void setListener() {
		//上拉刷新
		listview.setOnLoadMoreListener(new ShopListView.OnLoadMoreListener() {	
			@Override
			public void loadMore() {
				mDoWork = DoWork.LOAD;
				doWork();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent();
				// arg2 is used directly as the index into listShare.
				it.putExtra("dynamicId",listShare.get(arg2).id);
				it.setClass(getActivity(),DetailsIndex.class);
				startActivity(it);			
			}
		});
		
	}
	
	class ShareDetailsAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		Context context;
		private List<ListDynamicInfo> _list;
		
		public ShareDetailsAdapter(Context context ,List<ListDynamicInfo> list)
		{
			this.context=context;
			this.mInflater = LayoutInflater.from(context);
			_list = list;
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
		public View getView(final int position, View convertView, ViewGroup arg2) 
		{
			Holder holder;
			
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.detailsshare_item, null);
				holder = new Holder();
				
				holder.imgGoodspic = (ImageView) convertView.findViewById(R.id.img_goodspic);
				holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
				holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
				holder.txtUnit = (TextView) convertView.findViewById(R.id.txt_unit);
				 
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			
			ListDynamicInfo listDynamicInfo = _list.get(position);
			
			imageLoader.displayImage(listDynamicInfo.upyunUrl,holder.imgGoodspic, imageOptions);		
			holder.txtContent.setText(listDynamicInfo.content);
			holder.txtName.setText(listDynamicInfo.product.name);
			// Converts groupsPrice with GeneralUtil.getDoubleToBigDecimal and prefixes it with the
			// yuan sign; the unit line is 元/ followed by the product's unit name.
			holder.txtPrice.setText("￥"+GeneralUtil.getDoubleToBigDecimal(listDynamicInfo.product.groupsPrice).toString());
			holder.txtUnit.setText("元/"+listDynamicInfo.product.unitName);			
			
			return convertView;
		}
		
		public final class Holder
		{
			private TextView txtName,txtContent,txtPrice,txtUnit;
			private ImageView imgGoodspic;
		}
	}
	
	@Override
	public void doWork() {
		showProgressDialog("处理进程...");
		switch (mDoWork) {
		case SHARE:					
					HttpItem item_load = new HttpItem();
				
					item_load.callback = new HttpCallback()
					{
						@Override
						public void update() {
							updateProgressDialog();
							if (!item_load.msgBag.isOk)
							{
								tipMessage(item_load.msgBag);
							} 
							else
							{
								// Clearing happens only on success, so a failed SHARE keeps the
								// entries already shown.
								listShare.clear();							
								isNoMoreShare=item_load.msgBag.isNoMore;							
								if(item_load.msgBag.list.size()!=0){
									listShare.addAll(item_load.msgBag.list);										
								    checkShareId = listShare.get(listShare.size()-1).id;									
								}
								listview.notifyDidLoadMore(isNoMoreShare);	
								shareDetailsAdapter.notifyDataSetChanged();							
							}
							
						}
						
						@Override
						public MessageBag get() {
							return Dynamic.getInstance().getPDynamic(peopleId,checkShareId,BaseConfig.getAppKey(),displayWidth,3);
						}
					};
					
					mHttpQueue.download(item_load);			
			
			break;
		case LOAD:			
			HttpItem item = new HttpItem();
			item.callback = new HttpCallback(){
				@Override
				public void update() {
					updateProgressDialog();
					if(!item.msgBag.isOk)
					{
						tipMessage(item.msgBag);
						// On failure the list is still told the load attempt ended, using the
						// unchanged isNoMoreShare.
						listview.notifyDidLoadMore(isNoMoreShare);
					}
					else
					{						
						isNoMoreShare=item.msgBag.isNoMore;					
						if(item.msgBag.list.size()!=0){
							listShare.addAll(item.msgBag.list);
							checkShareId = listShare.get(listShare.size()-1).id;
						}
						listview.notifyDidLoadMore(isNoMoreShare);
						shareDetailsAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					return Dynamic.getInstance().getPDynamic(peopleId,checkShareId,BaseConfig.getAppKey(),displayWidth,3);
				}};
			mHttpQueue.download(item);
			
			break;
		}
		
	}
	
	/**
	 * SHARE fetches a page that replaces the list; LOAD appends the next page.
	 */
	private enum DoWork
	{
		SHARE,LOAD;
	}
}
