/*
 * Shows the signed-in user's own lottery activities or startup-contest entries in a list that
 * fetches more items as it is scrolled. onCreate wires views, picks the list kind from the
 * launching intent, then runs doWork, which queues a request whose callback fills the lists and
 * refreshes the adapter. Each load shows one batch and holds the next in a temp list, so the
 * visible list runs one batch behind the server. The adapter and the click handler read whichever
 * list pair isLottery selects.
 */
package com.syvatix.aphone.baseapp.activity.activityarea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.user.Register_ServiceContract;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.activityarea.ActivityList;
import com.syvatix.aphone.baseapp.model.activityarea.CarveOutInfo;
import com.syvatix.aphone.baseapp.model.activityarea.LotteryInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动列表（抽奖活动 / 创业大赛）
 */
public class MyActivity_List extends ThreadActivity {
	/**
	 * Selects which request doWork sends: the first load or the next page.
	 */
	private enum DoWork { DATALOAD, LOADMORE }
	private DoWork mDoWork;
	
	private int page = 0;						// 当前页面
	private int pageSize = 10;					// 每页显示条数
	private int firstPageSize = 20;				// 第一页显示条数
	
	private PullDownView pvList;
	private ScrollOverListView svList;
	private LinearLayout boxEmpty;
	private LotteryAdapter mAdapter;
	/**
	 * Starts true and is passed to notifyDidError, so an error before any success reports that
	 * nothing more is expected.
	 */
	private boolean isNoMore = true;			// 是否加载完了 	
	/**
	 * Only the list pair for the chosen kind is allocated in initData; the other pair stays null,
	 * so every use must branch on this flag first.
	 */
	private boolean isLottery = true;
	
	private List<LotteryInfo> listLottery;
	/**
	 * Holds the batch fetched ahead of what is shown; the next load-more moves it into the visible
	 * list.
	 */
	private List<LotteryInfo> tmpListLottery;
	private List<CarveOutInfo> listCarveOut;
	private List<CarveOutInfo> tmpListCarveOut;
	
	/* UI部分 */
	private ImageButton btnReturn;
	private TextView txtTitle;
	
	/* 重载事件 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myactivity_list);
		
		/* 界面初始化 */
		initView();		  	// 关联控件 
		initData();       	// 初始化主数据 
		setListener(); 		// 事件监听
	}
	
	/* 初始化界面*/
	private void initView() {
		/* 顶部 */
		btnReturn = (ImageButton)findViewById(R.id.btn_return);
		txtTitle = (TextView)findViewById(R.id.txt_title);
		
		/* 下拉刷新 */
		pvList = (PullDownView)findViewById(R.id.myactivity_list_pdv);
		svList = pvList.getListView();
		boxEmpty = (LinearLayout)findViewById(R.id.box_empty);
		pvList.enableAutoFetchMore(true, 0);	
		pvList.enablePullDown(false);
		
		// mHttpQueue and imageLoader are set here, before initData starts a download and before
		// getView draws any row.
		mHttpQueue = HttpQueue.getInstance();   
        createImageLoaderInstance();
	}
	
	/* 初始化数据 */
	private void initData() {
		// Extra "type" equal to 1 means lottery; any other value, or none, gives the
		// startup-contest list.
		isLottery = (getIntent().getIntExtra("type", 0) == 1);
		if (isLottery) {
			txtTitle.setText("抽奖活动");
			listLottery = new ArrayList<LotteryInfo>();
			tmpListLottery = new ArrayList<LotteryInfo>();
		} else {
			txtTitle.setText("创业大赛");
			listCarveOut = new ArrayList<CarveOutInfo>();
			tmpListCarveOut = new ArrayList<CarveOutInfo>();
		}
		// Created after the lists exist, because getCount reads them as soon as the adapter is
		// attached.
		mAdapter = new LotteryAdapter(this);
		svList.setAdapter(mAdapter);
		svList.setEmptyView(boxEmpty);
      
		/* 执行下载 */
        mDoWork = DoWork.DATALOAD;
		doWork();     
	}
	
	/* 设置事件监听 */
	private void setListener() {
		/* 1. 返回按钮 */
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		
		/* 2. 点击跳转 */
        svList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		Intent intent;
        		if (isLottery) {
	        		intent = new Intent(MyActivity_List.this, Lottery_Ticket.class);
	        		intent.putExtra("alId", listLottery.get(position).id);
        		} else {
        			intent = new Intent(MyActivity_List.this, Register_ServiceContract.class);
	        		intent.putExtra("kind", 5);
	        		intent.putExtra("acoId", listCarveOut.get(position).id);
        		}
    			startActivity(intent);
            }
        });
      
        /* 3. 下拉刷新 */
        pvList.setOnPullDownListener(new PullDownView.OnPullDownListener() {
    		// Pull-down is turned off in initView, so this refresh callback is left empty.
    		@Override
			public void onRefresh() {}
    		@Override
			public void onLoadMore() {
                mDoWork = DoWork.LOADMORE;
                doWork();
            }
        });
	}
	
	@Override
	public void doWork() {	
		/* 弹出进度条 */
		showProgressDialog("进程处理中...");
		// Shows the progress dialog first; each callback calls updateProgressDialog before
		// handling success or failure.
		switch (mDoWork) {
			case DATALOAD: {
				// Resetting to 0 makes the first request ask for firstPageSize items from the
				// start.
				page = 0;	// 从第0页开始加载
		        final HttpItem item_load = new HttpItem();
		        item_load.callback = new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
		    			if (!item_load.msgBag.isOk) {
		    				pvList.notifyDidError(isNoMore);
		    				tipMessage(item_load.msgBag);
		    			} else {
			        		// The first request fetched up to 20 items, two pages of 10, so the
			        		// next load-more asks for page 2.
			        		page = 2;		// 首次加载了两页的数据，下一次从第2页开始
		    				if (isLottery) {
			    				// Example: 15 items arrive, so rows 0-9 are shown, 10-14 go to the
			    				// temp list, and isNoMore is false. With 10 or fewer, all are
			    				// shown and isNoMore is true, so no further load is triggered.
			    				if (item_load.msgBag.list.size() > pageSize) {
			    					for (int i = 0; i < pageSize; i++) { // 第一部分直接显示
			        					listLottery.add((LotteryInfo)item_load.msgBag.list.get(i));
			        				}
			    					// Math.min stops at firstPageSize even if the server sends
			    					// more than asked.
			    					for (int i = pageSize; i < Math.min(item_load.msgBag.list.size(), firstPageSize); i++) { // 第二部分先放在缓存中
			        					tmpListLottery.add((LotteryInfo)item_load.msgBag.list.get(i));
			        				}
			    					isNoMore = false;
			    				} else {
			    					listLottery.addAll(item_load.msgBag.list);
			    					isNoMore = true;
			    				}
			    				pvList.notifyDidDataLoad(isNoMore);
			    				mAdapter.notifyDataSetChanged();
		    				} else {	// 创业大赛
		    					if (item_load.msgBag.list.size() > pageSize) {
			    					for (int i = 0; i < pageSize; i++) { // 第一部分直接显示
			        					listCarveOut.add((CarveOutInfo)item_load.msgBag.list.get(i));
			        				}
			    					for (int i = pageSize; i < Math.min(item_load.msgBag.list.size(), firstPageSize); i++) { // 第二部分先放在缓存中
			        					tmpListCarveOut.add((CarveOutInfo)item_load.msgBag.list.get(i));
			        				}
			    					isNoMore = false;
			    				} else {
			    					listCarveOut.addAll(item_load.msgBag.list);
			    					isNoMore = true;
			    				}
			    				pvList.notifyDidDataLoad(isNoMore);
			    				mAdapter.notifyDataSetChanged();
		    				}
		    			}
					}
					// The request reads page as it stands when it runs; update changes page only
					// after a successful response.
					public MessageBag get() {
						return isLottery ? 
								ActivityList.getInstance().getActivityLotteryMineList(page, firstPageSize, displayWidth) 
								: ActivityList.getInstance().getActivityCarveOutMineList(page, firstPageSize);
					}
		        };
		        mHttpQueue.download(item_load);
				break;
			}
			case LOADMORE: {
				final HttpItem item_loadmore = new HttpItem();
				item_loadmore.callback = new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
		    			if (!item_loadmore.msgBag.isOk) {
		    				pvList.notifyDidError(isNoMore);
		    				tipMessage(item_loadmore.msgBag);
		    			} else {        				
		    				// Advanced only on success, so a failed load-more asks for the same
		    				// page again.
		    				page++;		// 加载页+1
		    				if (isLottery) {
			    				// Reveals the batch held back by the previous load before the new
			    				// one is stored.
			    				if (tmpListLottery.size() > 0) {
			    					listLottery.addAll(tmpListLottery);
			    					tmpListLottery.clear();
			    				}
			    				// Example: 5 rows cached and 10 arrive, so 5 rows are added to the
			    				// list and the 10 new ones wait. If none arrive, the cached rows
			    				// are still shown and isNoMore ends further loads.
			    				if (item_loadmore.msgBag.list.size() > 0) {
			    					tmpListLottery.addAll(item_loadmore.msgBag.list);
			    					isNoMore = false;
			    				} else {
			    					isNoMore = true;
			    				}
			    				pvList.notifyDidLoadMore(isNoMore);
			    				mAdapter.notifyDataSetChanged();
		    				} else {
		    					if (tmpListCarveOut.size() > 0) {
		    						listCarveOut.addAll(tmpListCarveOut);
		    						tmpListCarveOut.clear();
			    				}
		    					if (item_loadmore.msgBag.list.size() > 0) {
		    						tmpListCarveOut.addAll(item_loadmore.msgBag.list);
			    					isNoMore = false;
			    				} else {
			    					isNoMore = true;
			    				}
		    					pvList.notifyDidLoadMore(isNoMore);
			    				mAdapter.notifyDataSetChanged();
		    				}
		    			}
					}
					// Later pages use pageSize, 10 items, matching the two-page offset set after
					// the first load.
					public MessageBag get() {
						return isLottery ? 
								ActivityList.getInstance().getActivityLotteryMineList(page, pageSize, displayWidth) 
								: ActivityList.getInstance().getActivityCarveOutMineList(page, pageSize);
					}
		        };
		        mHttpQueue.download(item_loadmore);
				break;
			}
		}
	}
	
		
	/**
	 * 整个ListView的Adapter
	 */
	private class LotteryAdapter extends BaseAdapter {
		private LayoutInflater inflater;	// 视图容器

		public LotteryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts only visible rows; items waiting in the temp lists are not shown.
			return isLottery? listLottery.size() : listCarveOut.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item; the click handler reads the list directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
	        // Reuses a recycled row when possible and keeps its child views in the tag, so
	        // findViewById runs once per inflated row.
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.myactivity_list_item, null);
	            holder = new ViewHolder();
	            holder.imgProduct = (ImageView)convertView.findViewById(R.id.img_product);
	            holder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
	            holder.txtDescribe = (TextView)convertView.findViewById(R.id.txt_describe);
	            holder.txtStatusStr = (TextView)convertView.findViewById(R.id.txt_status);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder)convertView.getTag();
	        }
	        if (isLottery) {
		        LotteryInfo item = listLottery.get(position);
		        // Both kinds load the image from upyunUrl with the options set up by
		        // createImageLoaderInstance; only the description field differs.
		        imageLoader.displayImage(item.upyunUrl, holder.imgProduct, imageOptions);
		        holder.txtName.setText(item.name);
		        holder.txtDescribe.setText(item.tips);
	        } else {
	        	CarveOutInfo item = listCarveOut.get(position);
		        imageLoader.displayImage(item.upyunUrl, holder.imgProduct, imageOptions);
		        holder.txtName.setText(item.name);
		        holder.txtDescribe.setText(item.description);
	        }
	        return convertView;
		}
		
		class ViewHolder {
			ImageView imgProduct;
        	TextView txtName;
        	TextView txtDescribe;
        	TextView txtStatusStr;
		}
	}
}
