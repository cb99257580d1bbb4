/*
 * Shows one of two server-backed activity lists, picked by the "type" extra: lottery entries or
 * contest entries, each with its own shown list, buffer list and adapter. onCreate builds the
 * views, picks the list kind and starts the first load, then wires the back, load-more and
 * item-click handlers. doWork queues an HttpItem whose get() fetches a page and whose update()
 * merges the result into the shared list fields and notifies PullDownView and the adapter. Paging
 * keeps one page fetched ahead in a buffer, so each load-more shows the rows buffered last time
 * and buffers the newly fetched ones.
 */
package com.syvatix.aphone.baseapp.activity.activityarea;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class Activity_List extends ThreadActivity{
	private ImageButton btnReturn;
	private TextView txtTitle;
	private PullDownView pvList;
	private ScrollOverListView svList;
	/**
	 * Given to the list as its empty view; the lottery branch of the first load also sets its
	 * visibility directly.
	 */
	private LinearLayout boxEmpty;	//空状态占位容器
	
	private LotteryAdapter lotteryAdapter;
	private List<LotteryInfo> listLottery;
	/**
	 * Prefetch buffer of rows fetched but not yet shown; a successful load-more moves them into
	 * listLottery.
	 */
	private List<LotteryInfo> tmpListLottery;
	
	private CarveOutAdapter carveOutAdapter;
	private List<CarveOutInfo> listCarveOut;	
	/**
	 * Same prefetch role as tmpListLottery, for contest rows.
	 */
	private List<CarveOutInfo> tmpListCarveOut;
	
	private DoWork mDoWork;
	
	/**
	 * Page index read by get() when a request runs: 0 for the first load, 2 after it succeeds,
	 * then one higher after each successful load-more.
	 */
	private int page=0;
	private int pageSize=10;
	/**
	 * The first request asks for twice pageSize, which is why a successful first load sets page to
	 * 2.
	 */
	private int firstPageSize=20;
	/**
	 * Passed to PullDownView on every notify; false means more rows are expected. It starts true,
	 * so a failed first load reports no more data.
	 */
	private boolean isNoMore=true;
	
	/**
	 * Set once in initData; only the list, buffer and adapter for this type are created, so every
	 * later branch must test type==1 the same way to avoid the null set.
	 */
	private int type=0;	//1=抽奖；其他=创业大赛
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initView();
		initData();
		setListener();
	}
	
	private void initView() {
		this.btnReturn=(ImageButton) findViewById(R.id.btn_return);
		this.txtTitle=(TextView) findViewById(R.id.txt_title);
		this.pvList=(PullDownView) findViewById(R.id.activity_list_pdv);
		this.svList=pvList.getListView();
		this.boxEmpty=(LinearLayout) findViewById(R.id.box_empty);
		
		// Only bottom load-more is used; pull-down is off, so onRefresh is left empty.
		pvList.enableAutoFetchMore(true, 0);
		pvList.enablePullDown(false);
		svList.setDivider(null);
		
		this.mHttpQueue=HttpQueue.getInstance();	//获取单例网络通讯队列
		createImageLoaderInstance();	//创建ImageLoader单例

	}
	
	private void initData() {
		Intent intent=getIntent();
		// A missing extra gives 0, which falls into the contest branch.
		type=intent.getIntExtra("type",0);
		if(type==1){
			txtTitle.setText("抽奖活动");
			listLottery=new ArrayList<LotteryInfo>();
			tmpListLottery=new ArrayList<LotteryInfo>();
			lotteryAdapter=new LotteryAdapter(this);
			svList.setAdapter(lotteryAdapter);
			svList.setEmptyView(boxEmpty);
		}
		else{
			txtTitle.setText("创业大赛");
			listCarveOut=new ArrayList<CarveOutInfo>();
			tmpListCarveOut=new ArrayList<CarveOutInfo>(); 
			carveOutAdapter=new CarveOutAdapter(this);
			svList.setAdapter(carveOutAdapter);
			svList.setEmptyView(boxEmpty);
		}
		
		//打开页面并加载最新数据
		mDoWork=DoWork.DATALOAD;
		doWork();
	}
	
	private void setListener(){
		//返回按钮响应
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		//上拉翻页
		pvList.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {}

			@Override
			public void onLoadMore() {
				mDoWork=DoWork.LOADMORE;
				doWork();
			}
		});
		
		//LIST子项点击事件
		svList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				if(type==1){
					// The position indexes the shown list, never the buffer.
					intent=new Intent(Activity_List.this,Lottery_Details.class);
					intent.putExtra("alId", listLottery.get(position).id);	//此为抽奖id，但字段名为alId，需要注意
				}
				else {
					intent=new Intent(Activity_List.this,Register_ServiceContract.class);
					intent.putExtra("kind", 5);
					intent.putExtra("acoId", listCarveOut.get(position).id);
				}
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void doWork() {
		// The dialog is shown before either request, and each update() calls updateProgressDialog
		// whether or not the request succeeded.
		showProgressDialog("进程处理中...");
		final HttpItem item;
		switch (mDoWork) {
		case DATALOAD:
			// Reset before queuing so get() asks for the first page.
			page=0;
			item=new HttpItem();
			item.callback=new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					//检查返回消息
					if(!item.msgBag.isOk){
						pvList.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
					}
					else{
						page=2;
						if(type==1){
							// Example: 20 rows returned gives rows 0 to 9 shown, 10 to 19
							// buffered, isNoMore false; 7 rows gives all 7 shown, empty buffer,
							// isNoMore true. The min() caps buffering at firstPageSize if the
							// server sends more.
							if(item.msgBag.list.size()>pageSize){
								int i;
								for(i=0;i<pageSize;i++)
									listLottery.add((LotteryInfo)item.msgBag.list.get(i));
								for(i=pageSize;i<Math.min(item.msgBag.list.size(),firstPageSize);i++)
									tmpListLottery.add((LotteryInfo)item.msgBag.list.get(i));
								isNoMore=false;
							}
							else{
								listLottery.addAll(item.msgBag.list);	//根据返回结果提交显示数据
								isNoMore=true;
							}
							
							// With 0 rows the empty box is shown, otherwise hidden.
							if(listLottery.size()==0)
								boxEmpty.setVisibility(View.VISIBLE);
							else
								boxEmpty.setVisibility(View.GONE);
							
							pvList.notifyDidDataLoad(isNoMore);
							lotteryAdapter.notifyDataSetChanged();	//刷新列表
						}
						else{	//创业大赛列表
							// Same split as the lottery branch: first pageSize rows shown, the
							// rest up to firstPageSize buffered.
							if(item.msgBag.list.size()>pageSize){
								int i;
								for(i=0;i<pageSize;i++)
									listCarveOut.add((CarveOutInfo)item.msgBag.list.get(i));
								for(i=pageSize;i<Math.min(item.msgBag.list.size(),firstPageSize);i++)
									tmpListCarveOut.add((CarveOutInfo)item.msgBag.list.get(i));
								isNoMore=false;
							}
							else{
								listCarveOut.addAll(item.msgBag.list);
								isNoMore=true;
							}
							
							pvList.notifyDidDataLoad(isNoMore);
							carveOutAdapter.notifyDataSetChanged();	//刷新列表
						}
					}
				}
				@Override
				public MessageBag get() {
					// The first load requests firstPageSize rows; the lottery call also sends
					// displayWidth.
					if(type==1)
						return ActivityList.getInstance().getActivityLotteryList(page,firstPageSize,displayWidth);
					else
						return ActivityList.getInstance().getActivityCarveOutList(page,firstPageSize);
				}
			};
			
			mHttpQueue.download(item);
			break;
		case LOADMORE:
			//加载更多
			item=new HttpItem();
			item.callback=new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					//检查返回消息
					if(!item.msgBag.isOk){
						pvList.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
					}
					else{
						
						// Raised only after get() has used the old value, so the next load-more
						// asks for the following page.
						page++;
						if(type==1){
							// Example: after a first load of 20, a load-more at page 2 shows the
							// 10 buffered rows (20 in view) and buffers up to 10 new ones. A
							// request that returns no rows still shows the last buffered rows and
							// sets isNoMore true.
							if(tmpListLottery.size()>0){	//将临时列表中的内容并入显示列表
								listLottery.addAll(tmpListLottery);
								tmpListLottery.clear();
							}
							if(item.msgBag.list.size()>0){
								tmpListLottery.addAll(item.msgBag.list);
								isNoMore=false;
							}
							else
								isNoMore=true;
							
							pvList.notifyDidLoadMore(isNoMore);
							lotteryAdapter.notifyDataSetChanged();
						}
						else{
							// Same buffer shift as the lottery branch: buffered rows become
							// visible, new rows wait in the buffer.
							if(tmpListCarveOut.size()>0){
								listCarveOut.addAll(tmpListCarveOut);
								tmpListCarveOut.clear();
							}
							if(item.msgBag.list.size()>0){
								tmpListCarveOut.addAll(item.msgBag.list);
								isNoMore=false;
							}
							else
								isNoMore=true;
							
							pvList.notifyDidLoadMore(isNoMore);
							carveOutAdapter.notifyDataSetChanged();
						}
					}
				}
				@Override
				public MessageBag get() {
					// Each load-more requests pageSize rows at the current page.
					if(type==1)
						return ActivityList.getInstance().getActivityLotteryList(page,pageSize,displayWidth);
					else
						return ActivityList.getInstance().getActivityCarveOutList(page,pageSize);
				}
			};
			
			mHttpQueue.download(item);
			break;
		default: break;
		}
	}
	
	//定义抽奖列表适配器
	private class LotteryAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		
		public LotteryAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return listLottery.size();
		}

		@Override
		public Object getItem(int position) {
			return listLottery.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as item id; rows carry no stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Rows are recycled; the holder stored in the tag avoids repeating findViewById for a
			// reused view.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.lotteryitem, null);
				
				holder=new ViewHolder();
				holder.imgProduct=(ImageView) convertView.findViewById(R.id.lotteryitem_imglottery);
				holder.txtName=(TextView) convertView.findViewById(R.id.lotteryitem_txtlotteryname);
				holder.txtDescribe=(TextView) convertView.findViewById(R.id.lotteryitem_txtlotterydesc);
				holder.txtGroupsPrice=(TextView) convertView.findViewById(R.id.lotteryitem_txtgroupprice);
				holder.txtUnit=(TextView) convertView.findViewById(R.id.lotteryitem_txtunit);
				holder.txtPrice=(TextView) convertView.findViewById(R.id.lotteryitem_txtprice);
				holder.txtStatus=(TextView) convertView.findViewById(R.id.lotteryitem_txtstatus);
				holder.txtNumber=(TextView) convertView.findViewById(R.id.lotteryitem_txtlotterycount);
				
				convertView.setTag(holder);
			}
			else
				holder=(ViewHolder)convertView.getTag();
			
			//绑定数据
			LotteryInfo info=listLottery.get(position);
			imageLoader.displayImage(info.upyunUrl,holder.imgProduct,imageOptions);
			holder.txtName.setText(info.name);
			holder.txtDescribe.setText(info.description);
			holder.txtGroupsPrice.setText(GeneralUtil.doubleDeal(info.groupsPrice));
			holder.txtUnit.setText("元/"+info.unitName);
			// The full price is shown struck through only when it differs from the group price,
			// compared as exact doubles. setFlags here replaces every paint flag with the
			// strike-through flag alone.
			if(info.groupsPrice!=info.price){
				holder.txtPrice.setText(GeneralUtil.doubleDeal(info.price)+"元/"+info.unitName);
				holder.txtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			else{
				holder.txtPrice.setText("");
				// A recycled row may still carry the strike flag from an earlier item, so only
				// that bit is cleared and the other paint flags are kept.
				holder.txtPrice.getPaint().setFlags(holder.txtPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			holder.txtStatus.setText(info.statusStr);
			holder.txtNumber.setText(info.lotteryCount+"人参与抽奖");

			return convertView;
		}
		
		/**
		 * Holds the row's child views, filled once when the row is inflated.
		 */
		class ViewHolder{
			ImageView imgProduct;
			TextView txtName;
			TextView txtDescribe;
			TextView txtGroupsPrice;
			TextView txtUnit;
			TextView txtPrice;
			TextView txtStatus;
			TextView txtNumber;
		}
		
	}
	
	//定义创业大赛适配器列表
	private class CarveOutAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		
		public CarveOutAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return listCarveOut.size();
		}

		@Override
		public Object getItem(int position) {
			return listCarveOut.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				// Same recycling scheme as the lottery adapter, with fewer fields.
				convertView=inflater.inflate(R.layout.carveoutitem, null);
				
				holder=new ViewHolder();
				holder.imgPic=(ImageView) convertView.findViewById(R.id.carveoutitem_imgcarveout);
				holder.txtName=(TextView) convertView.findViewById(R.id.carveoutitem_txtcarveoutname);
				holder.txtDescribe=(TextView) convertView.findViewById(R.id.carveoutitem_txtcarveoutdesc);
				holder.txtNumber=(TextView) convertView.findViewById(R.id.carveoutitem_txtcarveoutcount);
				
				convertView.setTag(holder);
			}
			else
				holder=(ViewHolder)convertView.getTag();
			
			//绑定数据
			CarveOutInfo info=listCarveOut.get(position);
			imageLoader.displayImage(info.upyunUrl,holder.imgPic,imageOptions);
			holder.txtName.setText(info.name);
			holder.txtDescribe.setText(info.description);
			// The count text comes from activityCount; no price fields are bound for contest rows.
			holder.txtNumber.setText(info.activityCount+"人参与创业");
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView imgPic;
			TextView txtName;
			TextView txtDescribe;
			TextView txtNumber;
		}
		
	}
	
	/**
	 * Set into mDoWork just before each doWork call to choose between the first load and the next
	 * page.
	 */
	private enum DoWork{
		DATALOAD,
		LOADMORE,
	}
	
}
