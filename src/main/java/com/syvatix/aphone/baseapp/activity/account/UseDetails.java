/*
 * Shows a paged, date-filtered history of account records, either score entries or recharge
 * entries, chosen by the integer "type" extra of the launching intent. onCreate binds the views,
 * wires the listeners, then reads the type and starts the first load. Every load, search or
 * load-more goes through doWork, which queues an HttpItem: its get() asks Account for one page and
 * its update() merges that page into the list for the active type. The fields checkId, startDate,
 * endDate and isNoMore are shared by all three request kinds and hold the paging and filter state
 * between them.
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
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.account.Account;
import com.syvatix.aphone.baseapp.model.account.ListRechargeInfo;
import com.syvatix.aphone.baseapp.model.account.ListScoreInfo;
import com.syvatix.aphone.baseapp.model.account.msgEntity.RechargeListBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.ScoreListBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class UseDetails extends ThreadActivity {

	/**
	 * Selects which branch the next doWork call runs; each caller sets it immediately before
	 * calling doWork.
	 */
	private DoWork mDoWork;

	private static final int STARTDATE_DIALOG_ID = 1;
	private static final int ENDDATE_DIALOG_ID = 2;

	/**
	 * Set to 1 or 2 by the date-field click listeners just before showDialog, so onCreateDialog
	 * can tell which field the new picker should fill.
	 */
	private int dialogId = -1;
	/**
	 * Zero-based month, as DatePicker uses; getSelectedDate adds 1 when formatting.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private ImageButton btnReturn;
	private TextView txtTopTitle;
	private TextView txtStartDate;// 开始时间
	private TextView txtEndDate;// 结束时间
	private ImageView imgSearch;// 查询
	private TextView txtTotal;// 总额
	private TextView txtTypeName;// 积分/充值

	private PullDownView lstDetails;
	private ScrollOverListView lvwDetails;
	private MyAdapter adapter;

	private List<ListScoreInfo> listScoreDetails;
	private List<ListRechargeInfo> listRechargeDetails;
	

	/**
	 * Null until a date is picked; both dates are passed unchanged to every list request.
	 */
	private String startDate = null;
	private String endDate = null;
	private String currentDate = null;
	private StringBuilder selectDate = null;
	
	private int pageSize = 40;// 每页
	/**
	 * Paging cursor: -1 requests the first page, otherwise the id of the last row already shown,
	 * so the next request continues after it.
	 */
	private long checkId = -1;// 分页用的最后一条记录Id
	private boolean isNoMore = false;// 是否还有更多   
	
	/**
	 * 3 selects score rows and 5 selects recharge rows; 4 only sets the titles, and any other
	 * value leaves the list without rows.
	 */
	private int type = 0;//使用明细和充值明细标记
	private double total;//总额

	/**
	 * Reads whichever list matches type, so only the list created in initData for that type is
	 * ever touched.
	 */
	private class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return type == 3 ? listScoreDetails.size() : (type == 5 ? listRechargeDetails.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			// For types other than 3 and 5 there are no rows, so this branch returning 0 is not
			// reached through getCount.
			return type==3?listScoreDetails.get(position):(type==5?listRechargeDetails.get(position):0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Reuses a recycled row's ViewHolder to avoid inflating and looking up the two
			// TextViews again for each row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.use_details_item, null);

				holder.txtData = (TextView) convertView.findViewById(R.id.txt_date);
				holder.txtValue = (TextView) convertView.findViewById(R.id.txt_value);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(type==3){
				ListScoreInfo scoreInfo = listScoreDetails.get(position);
				holder.txtData.setText(scoreInfo.createTime);
				// Score rows show the points value as a whole number followed by the yuan sign.
				holder.txtValue.setText(Long.toString(scoreInfo.points)+"元");
			}else if(type==5){
				ListRechargeInfo rechargeInfo = listRechargeDetails.get(position);
				holder.txtData.setText(rechargeInfo.successTime);
				holder.txtValue.setText(GeneralUtil.getDoubleToBigDecimal(rechargeInfo.cash)+"元");
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView txtData;
			private TextView txtValue;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.score_acquire_details);
		// Order matters: setListener and initData both use the views bound by initView, and
		// initData starts the first request.
		initView();
		setListener();
		initData();
	}

	/**
	 * Holds the dialog id it was built for, so one listener class can fill either the start or the
	 * end field.
	 */
	private class DatePickerLister implements DatePickerDialog.OnDateSetListener {
		private int id;

		public DatePickerLister(int id) {
			this.id = id;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			UseDetails.this.mYear = year;
			UseDetails.this.mMonth = monthOfYear;
			UseDetails.this.mDay = dayOfMonth;
			// Stores the picked date as both the shown text and the filter string, so a later
			// search uses exactly what the user sees.
			if (id == 1) {
				selectDate = getSelectedDate();
				txtStartDate.setText(selectDate);
				startDate = selectDate.toString();
			} else if (id == 2) {
				selectDate = getSelectedDate();
				txtEndDate.setText(selectDate);
				endDate = selectDate.toString();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity.showDialog calls this only the first time each id is shown and then reuses that
		// dialog, so the listener's id and the initial date are fixed at that first showing.
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerLister(
				dialogId);
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}

	/**
	 * Formats the current picker fields as year-month-day with two-digit month and day; for
	 * example mMonth 8 and mDay 3 give "09" and "03". The click listeners parse back exactly this
	 * layout.
	 */
	private StringBuilder getSelectedDate() {
		return new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
				.append(mDay < 10 ? "0" + mDay : mDay);
	};

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		txtTopTitle = (TextView) findViewById(R.id.txt_toptitle);
		txtStartDate = (TextView) findViewById(R.id.txt_startdate);
		txtEndDate = (TextView) findViewById(R.id.txt_enddate);
		imgSearch = (ImageView) findViewById(R.id.img_search);
		txtTotal = (TextView) findViewById(R.id.txt_total);
		txtTypeName = (TextView) findViewById(R.id.txt_typename);

		lstDetails = (PullDownView) findViewById(R.id.listview);
		lvwDetails = lstDetails.getListView();

		// Pull-to-refresh is turned off, which is why onRefresh below does nothing; only the
		// load-more path is used.
		lstDetails.enablePullDown(false);
		lstDetails.enableAutoFetchMore(true, 0);

		// Assigns the queue field that doWork hands its requests to.
		this.mHttpQueue = HttpQueue.getInstance();

	}

	private void initData() {
		Intent intent = getIntent();
		
		// Defaults to -1 when the extra is missing, which matches none of the branches below.
		type = intent.getIntExtra("type", -1);
		
		if(type == 3){
			txtTopTitle.setText("使用明细"); 
			txtTypeName.setText("总额 :");
			listScoreDetails = new ArrayList<ListScoreInfo>();
		}else if(type == 4){
			txtTopTitle.setText("奖励明细"); 
			txtTypeName.setText("总额 :");
		}else if(type == 5){
			txtTopTitle.setText("充值明细");
			txtTypeName.setText("总额 :");
			listRechargeDetails = new ArrayList<ListRechargeInfo>();
		}

		adapter = new MyAdapter(this);
		lvwDetails.setAdapter(adapter);
		
		mDoWork = DoWork.LOAD;
		doWork();
	}

	private void setListener() {
		btnReturn.setOnClickListener(new BackClickListener());
		txtStartDate.setOnClickListener(new StartDateOnClickListener());
		txtEndDate.setOnClickListener(new EndDateOnClickListener());
		imgSearch.setOnClickListener(new SearchOnClickListener());
		lstDetails.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Continues from checkId without clearing the list.
				mDoWork = DoWork.LOADMORE;
				doWork();
			}
		});
	}

	private enum DoWork {
		LOAD, SEARCH, LOADMORE,
	}

	@Override
	public void doWork() {
		// Shown for every request; each update() callback calls updateProgressDialog first,
		// whatever the result.
		showProgressDialog("进程处理中..."); 
		final Account account = new Account();
		switch (mDoWork) {
		case LOAD: {
			// Resets the cursor so the first page is requested again.
			checkId = -1;
			final HttpItem item_load = new HttpItem();
			item_load.callback = new HttpCallback() {
				@Override
				public void update() {
					UseDetails.this.updateProgressDialog();
					// A failed first load only shows the message; the current list and total are
					// left as they were.
					if (!item_load.msgBag.isOk) {
						UseDetails.this.tipMessage(item_load.msgBag);
					} else {
						if(type == 3){
							listScoreDetails.clear();
							// If the page is empty, checkId keeps its reset value of -1 and the
							// list stays cleared.
							if (item_load.msgBag.list.size() > 0) {
								checkId = ((ListScoreInfo) item_load.msgBag.list.get(item_load.msgBag.list.size() - 1)).id;
								listScoreDetails.addAll(item_load.msgBag.list);
							}
							// The cast relies on type 3 responses being ScoreListBag; the total
							// comes from the response, not from summing the rows.
							ScoreListBag listBag = (ScoreListBag) item_load.msgBag;
							txtTotal.setText(GeneralUtil.doubleDeal(listBag.scoreTotal));
						}else if(type ==5){
							listRechargeDetails.clear();
							if (item_load.msgBag.list.size() > 0) {
								checkId = ((ListRechargeInfo) item_load.msgBag.list.get(item_load.msgBag.list.size() - 1)).id;
								listRechargeDetails.addAll(item_load.msgBag.list);
							}
							RechargeListBag listBag = (RechargeListBag) item_load.msgBag;
							txtTotal.setText(GeneralUtil.doubleDeal(listBag.rechargeTotal));
						}
						

						isNoMore = item_load.msgBag.isNoMore;
						lstDetails.notifyDidDataLoad(isNoMore); 
						// The empty view is attached only after a successful response, so an empty
						// list shows it only once data has been checked.
						lvwDetails.setEmptyView(findViewById(R.id.box_emptyy));
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					// get() reads checkId, pageSize and the dates when the queue runs it, not when
					// the item is built, so it uses the values current at that moment.
					if(type == 3){
						return account.getScoreList(1,
								checkId, pageSize, startDate, endDate); 
					}else if(type == 5){
						return account.getRechargeList(checkId, pageSize,startDate, endDate);
					}
					return null;
				}
			};
			mHttpQueue.download(item_load);
			break;
		}
		// Same as LOAD, but a failure also tells the pull-down view about the error, and success
		// is reported as a refresh.
		case SEARCH: {
			// A new search starts again from the first page.
			checkId = -1;
			final HttpItem item_search = new HttpItem();
			item_search.callback = new HttpCallback() {
				@Override
				public void update() {
					UseDetails.this.updateProgressDialog();
					if (!item_search.msgBag.isOk) {
						lstDetails.notifyDidError(isNoMore); 
						UseDetails.this.tipMessage(item_search.msgBag);
					} else {
						if(type == 3){
							listScoreDetails.clear();
							if (item_search.msgBag.list.size() > 0) {
								checkId = ((ListScoreInfo) item_search.msgBag.list.get(item_search.msgBag.list.size() - 1)).id;
								listScoreDetails.addAll(item_search.msgBag.list);
							}
							ScoreListBag listBag = (ScoreListBag) item_search.msgBag; 
							txtTotal.setText(GeneralUtil.doubleDeal(listBag.scoreTotal));
						}else if(type ==5){
							listRechargeDetails.clear();
							if (item_search.msgBag.list.size() > 0) {
								checkId = ((ListRechargeInfo) item_search.msgBag.list.get(item_search.msgBag.list.size() - 1)).id;
								listRechargeDetails.addAll(item_search.msgBag.list);
							}
							RechargeListBag listBag = (RechargeListBag) item_search.msgBag;
							txtTotal.setText(GeneralUtil.doubleDeal(listBag.rechargeTotal));
						}
						isNoMore = item_search.msgBag.isNoMore;
						lstDetails.notifyDidRefresh(isNoMore);
						lvwDetails.setEmptyView(findViewById(R.id.box_emptyy));
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					if(type == 3){
						return account.getScoreList(1,
								checkId, pageSize, startDate, endDate); 
					}else if(type == 5){
						return account.getRechargeList(checkId, pageSize,startDate, endDate);
					}
					return null;
				}
			};
			mHttpQueue.download(item_search);
			break;
		}
		// Appends the next page after checkId; the list is not cleared and the total is not
		// updated.
		case LOADMORE: {
			final HttpItem item_loadMore = new HttpItem();
			item_loadMore.callback = new HttpCallback() {
				@Override
				public void update() {
					UseDetails.this.updateProgressDialog();
					if (!item_loadMore.msgBag.isOk) {
						lstDetails.notifyDidError(isNoMore); 
						UseDetails.this.tipMessage(item_loadMore.msgBag);
					} else {
						if(type == 3){
							// When the page is empty, checkId stays unchanged and isNoMore decides
							// whether further fetches are offered.
							if (item_loadMore.msgBag.list.size() > 0) {
								checkId = ((ListScoreInfo) item_loadMore.msgBag.list.get(item_loadMore.msgBag.list.size() - 1)).id;
								listScoreDetails.addAll(item_loadMore.msgBag.list);
							}
						}else if(type ==5){
							if (item_loadMore.msgBag.list.size() > 0) {
								checkId = ((ListRechargeInfo) item_loadMore.msgBag.list.get(item_loadMore.msgBag.list.size() - 1)).id;
								listRechargeDetails.addAll(item_loadMore.msgBag.list);
							}
						}

						isNoMore = item_loadMore.msgBag.isNoMore;
						lstDetails.notifyDidLoadMore(isNoMore);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					if(type == 3){
						return account.getScoreList(1, 
								checkId, pageSize, startDate, endDate); 
					}else if(type == 5){
						return account.getRechargeList(checkId, pageSize,startDate, endDate);
					}
					return null;
				}
			};
			
			mHttpQueue.download(item_loadMore);
			break;
		}
		}
	}
	
	private class StartDateOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String starDate = txtStartDate.getText().toString();
			// Text shorter than 10 characters means no date has been picked yet, so the picker
			// opens at a fixed default; otherwise the "yyyy-MM-dd" text is parsed back, with the
			// month converted to zero-based.
			if (starDate.length() < 10) {
				UseDetails.this.mYear = 2014;
				UseDetails.this.mMonth = 4;
				UseDetails.this.mDay = 1;
			} else {
				UseDetails.this.mYear = Integer.parseInt(starDate.substring(0, 4));
				UseDetails.this.mMonth = Integer.parseInt(starDate.substring(5, 7)) - 1;
				UseDetails.this.mDay = Integer.parseInt(starDate.substring(8, 10));
			}
			UseDetails.this.dialogId = 1;
			showDialog(STARTDATE_DIALOG_ID);
		}
	};

	private class EndDateOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Parses the start-date field's text in the same way to seed the picker, then opens
			// the end-date dialog.
			String endDate = txtStartDate.getText().toString();
			if (endDate.length() < 10) {
				UseDetails.this.mYear = 2014;
				UseDetails.this.mMonth = 4;
				UseDetails.this.mDay = 1;
			} else {
				UseDetails.this.mYear = Integer.parseInt(endDate.substring(0, 4));
				UseDetails.this.mMonth = Integer.parseInt(endDate.substring(5, 7)) - 1;
				UseDetails.this.mDay = Integer.parseInt(endDate.substring(8, 10));
			}
			// Must be set before showDialog so that onCreateDialog builds a listener that writes
			// to the end date.
			UseDetails.this.dialogId = 2;
			showDialog(ENDDATE_DIALOG_ID);
		}
	};

	private class SearchOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Blocks the search only when both dates are set and GeneralUtil.compareDate rejects
			// the pair; if either date is empty, the search runs with whatever filters are set.
			if (!StrUtil.isEmpty(startDate) && !StrUtil.isEmpty(endDate)
					&& !GeneralUtil.compareDate(startDate, endDate)) {//点击查询事件验证开始日期是否小于截止日期
				toastMessage("截止时间不能小于开始时间");
			} else {
				// A successful search replaces the list and the total, starting from the first
				// page.
				mDoWork = DoWork.SEARCH;
				doWork();
			}
		}
	};

	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			back();
		}
	}

}
