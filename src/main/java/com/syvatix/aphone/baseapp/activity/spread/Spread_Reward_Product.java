/*
 * Shows the products attached to one reward in a pull-to-refresh list, reading the reward id from
 * the launching intent. onCreate binds views, wires the return button and pull listeners, then
 * initData starts the first load. Each load sets mDoKind and calls doWork, which queues an
 * HttpItem whose get fetches a page and whose update fills the lists. Products are split between
 * listProduct, which the adapter shows, and listProductTemp, a buffer of the next page already
 * fetched, so each load-more reveals the buffer and fetches ahead. Tapping a row opens
 * Product_Info for that product.
 */
package com.syvatix.aphone.baseapp.activity.spread;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.seller.Product_Info;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.spread.Reward;
import com.syvatix.aphone.baseapp.model.spread.Spread_Product_Reward;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class Spread_Reward_Product extends ThreadActivity{
	private Activity mActivity;
	/**
	 * Stays -1 when the intent carries no rewardId extra, and is passed unchanged to every fetch.
	 */
	private long rewardId=-1;
	private ImageButton btnReturn;
	private TextView txtTitle;
	private PullDownView pdvProduct;
	private ScrollOverListView lstProduct;	
	private ProductAdapter adapter;	
	private View boxEmpty;
	
	/**
	 * Rows currently shown; ProductAdapter reads only this list.
	 */
	private List<Spread_Product_Reward> listProduct;
	/**
	 * Items fetched but not yet shown; the next load-more appends them to listProduct before
	 * buffering its own results.
	 */
	private List<Spread_Product_Reward> listProductTemp;
	
	/**
	 * Selects which request doWork queues, so it must be set before each doWork call.
	 */
	private DoKind mDoKind;
	/**
	 * pageNo is the next page index sent on load-more; the first request asks for firstPageSize
	 * items, which covers two pages of pageSize.
	 */
	private int pageNo=0,pageSize=10,firstPageSize=20;
	
	private enum DoKind{
		LOADDATA,REFRESH,LOADMORE
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread_reward_proudct_list);
		createImageLoaderInstance();
		// initView must run before setListener and initData, which use the views it binds.
		initView();
		setListener();
		initData();
	}
	
	private void initView(){
		btnReturn=(ImageButton)this.findViewById(R.id.spread_reward_proudct_list_btnreturn);
		txtTitle=(TextView)this.findViewById(R.id.spread_reward_proudct_list_txttitle);
		pdvProduct=(PullDownView)this.findViewById(R.id.spread_reward_proudct_list_pdvproduct);
		lstProduct=pdvProduct.getListView();
		lstProduct.setDivider(null);
        lstProduct.setDividerHeight(0);
		boxEmpty=this.findViewById(R.id.spread_reward_proudct_list_boxempty);
	}
	
	private void setListener(){
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		pdvProduct.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				mDoKind=DoKind.REFRESH;
				doWork();
			}

			@Override
			public void onLoadMore() {
				mDoKind=DoKind.LOADMORE;
				doWork();
			}
		});
	}
	
	private void initData(){
		mActivity=this;
		rewardId=this.getIntent().getLongExtra("rewardId", -1);
		
		listProduct=new ArrayList<Spread_Product_Reward>();
		listProductTemp=new ArrayList<Spread_Product_Reward>();
		adapter=new ProductAdapter();
		// With the empty view set, boxEmpty shows while listProduct has no rows.
		lstProduct.setEmptyView(boxEmpty);
        lstProduct.setAdapter(adapter);
		
        mHttpQueue=HttpQueue.getInstance();
        mDoKind=DoKind.LOADDATA;
    	doWork();
	}
	
	@Override
	public void doWork() {
		// Each update callback calls updateProgressDialog, including on failure.
		showProgressDialog("进程处理中...");
		switch(mDoKind){
			case LOADDATA:
				HttpItem item_load=new HttpItem();
				item_load.callback=new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
						// On failure the lists stay as they were and the pull view is told of the
						// error.
						if(!item_load.msgBag.isOk){
							tipMessage(item_load.msgBag);
							pdvProduct.notifyDidError(true);
							return;
						}
						
						// Page 0 with firstPageSize 20 spans pages 0 and 1 of size 10, so the next
						// load-more asks for page 2.
						pageNo=2;
						listProduct.clear();
						listProductTemp.clear();
						
						// Example: 17 items arrive, so 10 go to listProduct, 7 wait in
						// listProductTemp, and false tells the pull view more may follow; 8 items
						// would all be shown with true.
						if(item_load.msgBag.list.size()>pageSize){
							for(int i=0;i<pageSize;i++)
								listProduct.add((Spread_Product_Reward)item_load.msgBag.list.get(i));
							
							for(int i=pageSize;i<item_load.msgBag.list.size();i++)
								listProductTemp.add((Spread_Product_Reward)item_load.msgBag.list.get(i));
							
							pdvProduct.notifyDidDataLoad(false);
						}else{
							listProduct.addAll(item_load.msgBag.list);
							pdvProduct.notifyDidDataLoad(true);
						}
						adapter.notifyDataSetChanged();
					}
					
					@Override
					public MessageBag get() {
						return Reward.getInstance().getRewardProductList(rewardId,0,firstPageSize,displayWidth);
					}
				};
				mHttpQueue.download(item_load);
				break;
			case REFRESH:
				HttpItem item_refresh=new HttpItem();
				item_refresh.callback=new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
						if(!item_refresh.msgBag.isOk){
							tipMessage(item_refresh.msgBag);
							pdvProduct.notifyDidError(true);
							return;
						}
						
						// Same split as the first load, rebuilt from page 0, but reported through
						// notifyDidRefresh.
						pageNo=2;
						listProduct.clear();
						listProductTemp.clear();
						
						if(item_refresh.msgBag.list.size()>pageSize){
							for(int i=0;i<pageSize;i++)
								listProduct.add((Spread_Product_Reward)item_refresh.msgBag.list.get(i));
							
							for(int i=pageSize;i<item_refresh.msgBag.list.size();i++)
								listProductTemp.add((Spread_Product_Reward)item_refresh.msgBag.list.get(i));
							
							pdvProduct.notifyDidRefresh(false);
						}else{
							listProduct.addAll(item_refresh.msgBag.list);
							pdvProduct.notifyDidRefresh(true);
						}						
						adapter.notifyDataSetChanged();
					}					
					@Override
					public MessageBag get() {
						return Reward.getInstance().getRewardProductList(rewardId,0,firstPageSize,displayWidth);
					}
				};
				mHttpQueue.download(item_refresh);
				break;
			case LOADMORE:
				HttpItem item_more=new HttpItem();
				item_more.callback=new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
						if(!item_more.msgBag.isOk){
							tipMessage(item_more.msgBag);
							pdvProduct.notifyDidError(true);
							return;
						}
						
						// get already ran with the old pageNo, so the increment prepares the
						// following request: after the first load this fetched page 2 and now
						// points at 3.
						pageNo++;
						
						// Display lags one page behind fetching: the buffered page is revealed now
						// and this response becomes the new buffer.
						if(listProductTemp.size()>0){
							listProduct.addAll(listProductTemp);
							listProductTemp.clear();
						}
						
						// An empty response ends paging with true, while the buffer just revealed
						// still shows.
						if(item_more.msgBag.list.size()>0){
							listProductTemp.addAll(item_more.msgBag.list);
							pdvProduct.notifyDidLoadMore(false);
						}
						else
							pdvProduct.notifyDidLoadMore(true);
						
						adapter.notifyDataSetChanged();
					}
					
					@Override
					public MessageBag get() {
						return Reward.getInstance().getRewardProductList(rewardId,pageNo,pageSize,displayWidth);
					}
				};
				mHttpQueue.download(item_more);
				break;
		}
	}
	
	class ProductAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return listProduct.size();
		}
		@Override
		public Spread_Product_Reward getItem(int pos) {
			return listProduct.get(pos);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			Holder holder;
			// Recycled rows reuse the Holder stored in their tag instead of looking up subviews
			// again.
			if(view==null){
				view=LayoutInflater.from(mActivity).inflate(R.layout.spread_reward_product_item, null);
				holder=new Holder();
				holder.imgGoods=(ImageView)view.findViewById(R.id.spread_reward_product_item_imggoods);
				holder.txtName=(TextView)view.findViewById(R.id.spread_reward_product_item_txtname);
				holder.txtPrice=(TextView)view.findViewById(R.id.spread_reward_product_item_txtprice);
				holder.txtUnit=(TextView)view.findViewById(R.id.spread_reward_product_item_txtunit);
				view.setTag(holder);
			}else{
				holder=(Holder)view.getTag();
			}
			
			final Spread_Product_Reward info=getItem(pos);
			imageLoader.displayImage(info.upyunUrl,holder.imgGoods,imageOptions);//加载图片
			// Names over 30 characters are cut to 27 plus three dots, so a 35-character name shows
			// as exactly 30.
			holder.txtName.setText(info.name.length()>30?info.name.substring(0,27)+"...":info.name);
			holder.txtPrice.setText("￥"+info.price);
			holder.txtUnit.setText(info.unitName);
			
			// A new listener is set on each bind, so a recycled row opens the product it currently
			// shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("productId", info.productId);
					intent.setClass(mActivity,Product_Info.class);
					// The entry registered under this key in ActivityTaskManager is removed before
					// the new Product_Info starts.
					ActivityTaskManager.getInstance().removeActivity("activity.seller.Product_Info");
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});
			
			return view;
		}
		
	}
	
	/**
	 * Caches a row's subviews; stored as the row view's tag so getView binds without repeated
	 * lookups.
	 */
	static class Holder{
		ImageView imgGoods;
		TextView txtName,txtPrice,txtUnit;
	}
}
