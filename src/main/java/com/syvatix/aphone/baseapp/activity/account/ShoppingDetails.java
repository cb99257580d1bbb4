/*
 * Shows a paged list of account records (purchases, spending, sales income or purchase spending,
 * chosen by the "type" intent extra) with a running total and an optional date range. onCreate
 * wires the views, the listeners and the first load in that order. Every fetch goes through
 * doWork(), which reads mDoWork, queues an HttpItem whose get() picks the Account query by type,
 * and whose update() refills or extends listDetails. The checkId/pageSize/isNoMore fields carry
 * the paging cursor between calls, and MyAdapter renders listDetails by type.
 */
package com.syvatix.aphone.baseapp.activity.account;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.seller.OrderDetails;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.account.Account;
import com.syvatix.aphone.baseapp.model.account.SaleProductInfo;
import com.syvatix.aphone.baseapp.model.account.msgEntity.AccountListBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物详细明细
 * 
 * @name ShoppingDetails<BR>
 */
public class ShoppingDetails extends ThreadActivity {

	/**
	 * 在页面上定义的存从时间的DIALOG
	 */
	private static final int STARTDATE_DIALOG_ID = 0x01;
	private static final int ENDDATE_DIALOG_ID = 0x02;
	
	/** 要处理的事 */
	private DoWork mDoWork;
	/**
	 * Set by the caller just before doWork(), which switches on it to choose first load, date
	 * search or next page.
	 */
	private enum DoWork{
		/** 加载数据 */
		LOAD,
		/** 查询数据 */
		SEARCH,
		/** 加载更多 */
		LOADMORE
	}
	
	private ImageButton btnReturn;
	private TextView txtTopTitle;
	private TextView txtStartDate;
	private TextView txtEndDate;
	private ImageView imgSearch;
	private TextView txtTotal;
	private TextView txtTypeName;
	
	private PullDownView lstDetails;
	private ScrollOverListView lvwDetails;

	private MyAdapter adapter;
	private List<SaleProductInfo> listDetails;
	
	/**
	 * Remembers which date field opened the picker, so onCreateDialog can hand it to the listener.
	 */
	private int dialogId = -1;
	private StringBuilder selectDate;
	/**
	 * Year, zero-based month and day shared by the click handlers, the picker dialog and
	 * getSelectDate().
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;

	/** 时间段 */
	private String startDate;
	/**
	 * Both stay null until a date is picked, and are then passed as they are to the account
	 * queries.
	 */
	private String endDate;
	
	/** 当前类型标号type区分：7购买 8支出 9销售收入 10购买支出 */
	private int type;
	/** 总额 */
	private double total;

	// --------分页------------------
	/** 已加载的最后一条记录的id */
	private long checkId = -1;
	/** 一次要加载的量 */
	private int pageSize = 40;
	/** 是否加载到了最后 */
	private boolean isNoMore = false;	
	
	//--------load code ---------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before setListener and initData, because both use the view fields it
		// fills; initData ends by starting the first load.
		setContentView(R.layout.score_acquire_details);
		
		initView();	
		setListener();
		initData();
	}

	/**
	 * 组件初始化
	 */
	private void initView(){
		btnReturn = (ImageButton)findViewById(R.id.btn_return);
		txtTopTitle = (TextView)findViewById(R.id.txt_toptitle);
		txtStartDate = (TextView)findViewById(R.id.txt_startdate);
		txtEndDate = (TextView)findViewById(R.id.txt_enddate);
		imgSearch = (ImageView)findViewById(R.id.img_search);
		txtTotal = (TextView)findViewById(R.id.txt_total);
		txtTypeName = (TextView)findViewById(R.id.txt_typename);
		
		lstDetails = (PullDownView) findViewById(R.id.listview);
		// The inner list view gets the adapter and the empty view, while the PullDownView wrapper
		// gets the paging notifications.
		lvwDetails = lstDetails.getListView();
		// 不启用下拉刷新
		lstDetails.enablePullDown(false);
		// 启动上拉刷新
		lstDetails.enableAutoFetchMore(true, 0);
		
		mHttpQueue = HttpQueue.getInstance();
		createImageLoaderInstance();
	}	
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// A missing extra gives -1, which matches no branch; the null check below still creates
		// the list.
		type = getIntent().getIntExtra("type", -1);
		if(type == 7){
			txtTopTitle.setText("购买明细");
			txtTypeName.setText("总额 :");
		} else if(type == 8){
			txtTopTitle.setText("支出明细");
			txtTypeName.setText("总额 :");
		} else if(type == 9){
			txtTopTitle.setText("销售收入明细");
			txtTypeName.setText("总额 :");
			listDetails = new ArrayList<SaleProductInfo>();
		} else if(type == 10){
			txtTopTitle.setText("购买支出明细");
			txtTypeName.setText("总额 :");
			listDetails = new ArrayList<SaleProductInfo>();
		}
		// Types 7 and 8 (or unknown) reach here with no list, so one is created for the adapter.
		if(listDetails == null){
			listDetails = new ArrayList<SaleProductInfo>();
		}
		adapter = new MyAdapter(this);
		lvwDetails.setAdapter(adapter);
		
		mDoWork = DoWork.LOAD;
		doWork();
	}
	
	/**
	 * 设置监听
	 */
	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShoppingDetails.this.back();
			}
		});
		
		txtStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text shorter than 10 chars (not yet picked) falls back to fixed defaults;
				// otherwise it is parsed back from getSelectDate's yyyy-MM-dd layout, and one is
				// subtracted because the picker wants a zero-based month.
				String s = txtStartDate.getText().toString();
				if(s.length() < 10){
					mYear = 2014;
					mMonth = 4;
					mDay = 1;
				}else{
					mYear = Integer.parseInt(s.substring(0, 4));
					mMonth = Integer.parseInt(s.substring(5, 7)) - 1;
					mDay = Integer.parseInt(s.substring(8, 10));
				}
				dialogId = STARTDATE_DIALOG_ID;
				// Activity builds the dialog through onCreateDialog only the first time an id is
				// shown and reuses it after that.
				showDialog(STARTDATE_DIALOG_ID);
			}
		});
		
		txtEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = txtStartDate.getText().toString();
				if(s.length() < 10){
					mYear = 2014;
					mMonth = 4;
					mDay = 1;
				}else{
					mYear = Integer.parseInt(s.substring(0, 4));
					mMonth = Integer.parseInt(s.substring(5, 7)) - 1;
					mDay = Integer.parseInt(s.substring(8, 10));
				}
				dialogId = ENDDATE_DIALOG_ID;
				showDialog(ENDDATE_DIALOG_ID);
			}
		});
		
		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The order check runs only when both dates are set; if either is empty the search
				// runs with whatever range exists.
				if(!StrUtil.isEmpty(startDate) && !StrUtil.isEmpty(endDate)){
					if(GeneralUtil.compareDate(startDate, endDate)){
						mDoWork = DoWork.SEARCH;
						doWork();
					}else{
						toastMessage("截止时间不能小于开始时间");
					}
				}else{
					mDoWork = DoWork.SEARCH;
					doWork();
				}

			}
		});
		
		lstDetails.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Fires when the list asks for more rows; the LOADMORE branch keeps checkId, so
				// the next page starts after the last row loaded.
				mDoWork = DoWork.LOADMORE;
				doWork();
			}
			
		});
	}
	
	/**
	 * Dialog弹出方法,选择时间
	 * @see android.app.Activity#onCreateDialog(int)
	 * @param id 在页面上定义的存从时间的DIALOG
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Built once per id, so the listener keeps the dialogId current at first creation, and the
		// initial year/month/day are the field values at that moment.
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerLister(dialogId); 
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}
	
	/**
	 * Dialog选择后显示处理
	 */
	private class DatePickerLister implements DatePickerDialog.OnDateSetListener{
		private int id = 0;
		/**
		 * 构造函数
		 * @param id Dialog在页面上的Id
		 */
		public DatePickerLister(int id) {
			this.id = id;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stores the picked date back so getSelectDate formats it and the next parse starts
			// from it.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// The id captured at construction decides whether the start or end field and range
			// value are updated.
			if(id==STARTDATE_DIALOG_ID){
				selectDate = getSelectDate();
				txtStartDate.setText(selectDate);
				startDate = selectDate.toString();
			}else if(id==ENDDATE_DIALOG_ID){
				selectDate = getSelectDate();
				txtEndDate.setText(selectDate);
				endDate = selectDate.toString();
			}
		}
	}
	
	/**
	 * 格式化选中的日期
	 * @return 格式化后的日期
	 */
	private StringBuilder getSelectDate(){
		// Zero-pads month and day to two digits after turning the month to one-based; for example
		// mMonth 0 and mDay 5 give the segments "-01-05".
		return new StringBuilder().append(mYear).append("-").append(
				(mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append(
				"-").append(
				(mDay < 10) ? "0" + mDay : mDay);
	}

	@Override
	public void doWork() {
		// A fresh Account per call; the get() closures in each branch share it.
		final Account account = new Account();
		showProgressDialog("进程处理中...");
		switch (mDoWork) {
		/**
		 * 详细数据加载
		 */
		case LOAD:
			// -1 asks for the first page, so a full load always restarts paging.
			checkId = -1;
			final HttpItem item_load = new HttpItem();
			item_load.callback = new HttpCallback(){
				@Override
				public void update() {
					ShoppingDetails.this.updateProgressDialog();
					// 错误处理
					if (!item_load.msgBag.isOk) {
						tipMessage(item_load.msgBag);
					} else {
						// Rows are replaced, not appended, on a successful load.
						listDetails.clear();
						if(item_load.msgBag.list.size()>0){
							// The id of the last row becomes the cursor for the next LOADMORE
							// request.
							checkId = ((SaleProductInfo) item_load.msgBag.list.get(item_load.msgBag.list.size()-1)).id;	
							listDetails.addAll(item_load.msgBag.list);
						}
						// The success path expects the bag to be an AccountListBag to read
						// amountTotal for the total field.
						AccountListBag aBag = (AccountListBag)item_load.msgBag;
						txtTotal.setText(GeneralUtil.doubleDeal(aBag.amountTotal));
						// Taken from the server reply, it tells the pull-down view whether more
						// pages remain.
						isNoMore = item_load.msgBag.isNoMore;
						lstDetails.notifyDidDataLoad(isNoMore);
						// Shown by the list only when the adapter reports zero rows.
						lvwDetails.setEmptyView(findViewById(R.id.box_emptyy));
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public MessageBag get() {
					// Type 9 queries sales and 10 queries purchases; every other type also uses
					// the sales query.
					if(type == 9){
						return account.getSaleList(checkId, pageSize, startDate, endDate);
					}else if(type == 10){
						return account.getBuyList(checkId, pageSize, startDate, endDate);
					}else{
						return account.getSaleList(checkId, pageSize, startDate, endDate);
					}
				}
			};
			mHttpQueue.download(item_load);
			break;
		/**
		 * 查询信息
		 */
		case SEARCH:
			checkId = -1;
			final HttpItem item_search = new HttpItem();
			item_search.callback = new HttpCallback(){
				@Override
				public void update() {
					ShoppingDetails.this.updateProgressDialog();
					// 错误处理
					if (!item_search.msgBag.isOk) {
						// Unlike LOAD, a failed search also tells the pull-down view to leave its
						// busy state, reusing the previous isNoMore.
						lstDetails.notifyDidError(isNoMore);
						tipMessage(item_search.msgBag);
					} else {
						listDetails.clear();
						if(item_search.msgBag.list.size()>0){
							checkId = ((SaleProductInfo) item_search.msgBag.list.get(item_search.msgBag.list.size()-1)).id;
							listDetails.addAll(item_search.msgBag.list);
						}
						AccountListBag listBag = (AccountListBag)item_search.msgBag;
						txtTotal.setText(GeneralUtil.doubleDeal(listBag.amountTotal));
						isNoMore = item_search.msgBag.isNoMore;
						// A search reports through notifyDidRefresh, while the first load uses
						// notifyDidDataLoad.
						lstDetails.notifyDidRefresh(isNoMore);
						lvwDetails.setEmptyView(findViewById(R.id.box_emptyy));
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public MessageBag get() {
					if(type == 9){
						return account.getSaleList(checkId, pageSize, startDate, endDate);
					}else if(type == 10){
						return account.getBuyList(checkId, pageSize, startDate, endDate);
					}else{
						return account.getSaleList(checkId, pageSize, startDate, endDate);
					}
				}
			};
			mHttpQueue.download(item_search);
			break;
		/**
		 * 加载更多
		 */
		case LOADMORE:
			// checkId is not reset here; the request continues from the cursor left by the last
			// successful response.
			final HttpItem item_loadMore = new HttpItem();
			item_loadMore.callback = new HttpCallback(){
				@Override
				public void update() {
					ShoppingDetails.this.updateProgressDialog();
					// 错误处理
					if (!item_loadMore.msgBag.isOk) {
						lstDetails.notifyDidError(isNoMore);
						tipMessage(item_loadMore.msgBag);
					} else {
						// checkId
						if(item_loadMore.msgBag.list.size() > 0){
							checkId = ((SaleProductInfo) item_loadMore.msgBag.list.get(item_loadMore.msgBag.list.size()-1)).id;
							// New rows are appended after the existing ones, and the total field
							// is not updated for extra pages.
							listDetails.addAll(item_loadMore.msgBag.list);
						}
						isNoMore = item_loadMore.msgBag.isNoMore;
						lstDetails.notifyDidLoadMore(isNoMore);
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public MessageBag get() {
					if(type == 9){
						return account.getSaleList(checkId, pageSize, startDate, endDate);
					}else if(type == 10){
						return account.getBuyList(checkId, pageSize, startDate, endDate);
					}else{
						return account.getSaleList(checkId, pageSize, startDate, endDate);
					}
				}
			};
			mHttpQueue.download(item_loadMore);
			break;
		}
	}
	
	/**
	 * 明细适配器
	 */
	private class MyAdapter extends BaseAdapter{
		LayoutInflater inflater;
		/**
		 * 构造函数
		 * @param context 上下文对象
		 */
		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Backed directly by listDetails, so callers must call notifyDataSetChanged after
			// changing it.
			return listDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return listDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids; the records' own ids are used only as the paging cursor.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches child views once per row view; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.shopping_details_item, null);
				
				holder.box_details = (LinearLayout) convertView.findViewById(R.id.box_details);
				holder.imgProduct = (ImageView) convertView.findViewById(R.id.img_product);
				holder.txtProductName = (TextView) convertView.findViewById(R.id.txt_productname);
				holder.txtData = (TextView) convertView.findViewById(R.id.txt_date);
				holder.txtValue = (TextView) convertView.findViewById(R.id.txt_value);
				holder.imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
				holder.txtDescribe = (TextView) convertView.findViewById(R.id.txt_describe);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SaleProductInfo productInfo = listDetails.get(position);
			
			// Purchase spending rows hide the arrow and show the source app name when it is
			// present; all other types show the arrow.
			if(type == 10){
				holder.imgArrow.setVisibility(View.GONE);
				if(!StrUtil.isEmpty(productInfo.fromAppName)){
					holder.txtDescribe.setVisibility(View.VISIBLE);
					holder.txtDescribe.setText(productInfo.fromAppName);
				}else{
					holder.txtDescribe.setVisibility(View.GONE);
				}
			}else{
				holder.imgArrow.setVisibility(View.VISIBLE);
			}
			
			imageLoader.displayImage(productInfo.upyunUrl, holder.imgProduct, getLargeOptions());
			holder.txtProductName.setText(productInfo.name);
			// Amounts pass through GeneralUtil.getDoubleToBigDecimal before the currency suffix is
			// added.
			holder.txtValue.setText(GeneralUtil.getDoubleToBigDecimal(productInfo.amount) + "元");
			holder.txtData.setText(productInfo.createTime);
			holder.box_details.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only sales income rows with an order id other than -1 open OrderDetails;
					// taps on other rows do nothing.
					if(productInfo.orderId !=-1 && type == 9){
						Intent intent = new Intent(ShoppingDetails.this, OrderDetails.class);
						intent.putExtra("orderId", productInfo.orderId);
						startActivity(intent);
					}
				}
			});
			
			return convertView;
		}

		private class ViewHolder{
			private LinearLayout box_details;
			private ImageView imgProduct;
			private TextView txtProductName;
			private TextView txtData;
			private TextView txtValue;
			private ImageView imgArrow;
			private TextView txtDescribe;
		}
		
	}
}
