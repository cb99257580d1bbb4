/*
 * Shows a paged list of account records of one kind, picked by the integer "type" intent extra,
 * with an optional date range and a total at the top. onCreate finds the views, wires the
 * listeners, then initData creates the list for that type and starts a LOAD. doWork builds an
 * HttpItem for the shared HttpQueue: its get() picks the Account request from type, and its
 * update() fills the list and total from the item's msgBag. MyAdapter reads the same type to pick
 * which list to draw. The fields checkId, startDate and endDate act as a cursor and filter shared
 * by all three work modes.
 */
package com.syvatix.aphone.baseapp.activity.account;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.syvatix.aphone.baseapp.model.account.ListOtherCashInfo;
import com.syvatix.aphone.baseapp.model.account.ListScoreInfo;
import com.syvatix.aphone.baseapp.model.account.ListTransferInfo;
import com.syvatix.aphone.baseapp.model.account.msgEntity.OtherCashListBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.ScoreListBag;
import com.syvatix.aphone.baseapp.model.account.msgEntity.TransferListBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class AcquireDetails extends ThreadActivity
{
	// UI
	private ImageButton btnReturn;
	private TextView txtTopTitle;
	private TextView txtStartDate;
	private TextView txtEndDate;
	private ImageView imgSearch;
	private TextView txtTotal;
	private TextView txtTypeName;
	private PullDownView lstDetails;
	private ScrollOverListView lvwDetails;

	// UI-Data
	private MyAdapter adapter;
	/**
	 * initData creates only the list that matches type, so the other lists stay null; every reader
	 * must branch on type in the same way.
	 */
	private List<ListScoreInfo> listScoreDetails;
	private List<ListTransferInfo> listTransferDetails;
	private List<ListOtherCashInfo> listOtherCashDetails;
	private double total;

	// 异步任务执行方式
	private enum DoWork
	{
		LOAD, SEARCH, LOADMORE
	};

	/**
	 * Chooses which branch doWork runs; each caller sets it just before calling doWork.
	 */
	private DoWork mDoWork;

	// DatePicker对话框
	private int dialogId = -1;
	private static final int STARTDATE_DIALOG_ID = 1;
	private static final int ENDDATE_DIALOG_ID = 2;
	/**
	 * mMonth is zero-based as DatePicker uses it. These values seed the picker and are formatted
	 * by getSelectDate.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	/**
	 * Both stay null until a date is picked, and are passed unchanged as the range filter to every
	 * request.
	 */
	private String startDate = null;
	private String endDate = null;
	private StringBuilder selectDate = null;

	// 收益类型
	private int type = 0;

	// 收益页
	private long checkId = -1;
	/**
	 * Rows asked for per request, in all three modes.
	 */
	private int pageSize = 40;
	/**
	 * Holds the server's "no more rows" flag from the last good reply; LOADMORE passes it back to
	 * the list on error.
	 */
	private boolean isNoMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_acquire_details);

		initView();
		setListener();
		initData();
	}

	private void initView()
	{
		this.btnReturn = (ImageButton) this.findViewById(R.id.btn_return);
		this.txtTopTitle = (TextView) this.findViewById(R.id.txt_toptitle);
		this.txtStartDate = (TextView) this.findViewById(R.id.txt_startdate);
		this.txtEndDate = (TextView) this.findViewById(R.id.txt_enddate);
		this.imgSearch = (ImageView) this.findViewById(R.id.img_search);
		this.txtTotal = (TextView) this.findViewById(R.id.txt_total);
		this.txtTypeName = (TextView) this.findViewById(R.id.txt_typename);
		this.lstDetails = (PullDownView) this.findViewById(R.id.listview);
		// The inner list view is the one that gets the adapter and the empty view.
		this.lvwDetails = this.lstDetails.getListView();  
                                
		// 设置上拉加载，关闭下拉刷新                                      
		this.lstDetails.enablePullDown(false);
		// Pull-down refresh is off, so the only paging trigger is onLoadMore, which runs a
		// LOADMORE.
		this.lstDetails.enableAutoFetchMore(true, 0);

		//获取的http队列
		this.mHttpQueue = HttpQueue.getInstance();
	}

	private void initData()
	{
		//显示总额
		this.txtTypeName.setText("总额 :");

		// Type 1 uses the score list and type 6 the withdrawal list. Types 2, 11, 12, 13 and 14
		// share the other-cash list and differ only in title and request. A missing extra gives
		// -1, which matches no branch.
		this.type = this.getIntent().getIntExtra("type", -1);
		if (this.type == 1)
		{
			this.txtTopTitle.setText("获得明细");
			this.listScoreDetails = new ArrayList<ListScoreInfo>();
		}
		else if (this.type == 2)
		{
			this.txtTopTitle.setText("其它收入明细");
			this.listOtherCashDetails = new ArrayList<ListOtherCashInfo>();
		}
		else if (this.type == 6)
		{
			this.txtTopTitle.setText("提现明细");
			this.listTransferDetails = new ArrayList<ListTransferInfo>();
		}
		else if (this.type == 11)
		{
			this.txtTopTitle.setText("其它支出明细");
			this.listOtherCashDetails = new ArrayList<ListOtherCashInfo>();
		}
		else if (this.type == 12)
		{
			this.txtTopTitle.setText("推广收入明细");
			this.listOtherCashDetails = new ArrayList<ListOtherCashInfo>();
		}
		else if (this.type == 13)
		{
			this.txtTopTitle.setText("分享收入明细");
			this.listOtherCashDetails = new ArrayList<ListOtherCashInfo>();
		}
		else if (this.type == 14)
		{
			this.txtTopTitle.setText("创业收入明细");
			this.listOtherCashDetails = new ArrayList<ListOtherCashInfo>();
		}

		// The adapter is attached before the first LOAD so that update() can call
		// notifyDataSetChanged on it.
		this.adapter = new MyAdapter(this);
		this.lvwDetails.setAdapter(adapter);

		this.mDoWork = DoWork.LOAD;
		this.doWork();
	}

	private void setListener()
	{
		this.btnReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				back();
			}
		});

		this.txtStartDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reads a "yyyy-MM-dd" label by position: year 0-4, month 5-7, day 8-10, with the
				// month made zero-based. For example "2014-05-01" gives 2014, 4, 1. A shorter
				// label, such as the initial one, falls back to month index 4 of 2014, which
				// DatePicker shows as 1 May.
				String s = txtStartDate.getText().toString();
				if (s.length() < 10)
				{
					mYear = 2014;
					mMonth = 4;
					mDay = 1;
				}
				else
				{
					mYear = Integer.parseInt(s.substring(0, 4));
					mMonth = Integer.parseInt(s.substring(5, 7)) - 1;
					mDay = Integer.parseInt(s.substring(8, 10));
				}
				dialogId = STARTDATE_DIALOG_ID;
				showDialog(STARTDATE_DIALOG_ID);
			}
		});

		this.txtEndDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Seeds the picker from the start-date label with the same parsing and fallback as
				// the start-date handler.
				String s = txtStartDate.getText().toString();
				if (s.length() < 10)
				{
					mYear = 2014;
					mMonth = 4;
					mDay = 1;
				}
				else
				{
					mYear = Integer.parseInt(s.substring(0, 4));
					mMonth = Integer.parseInt(s.substring(5, 7)) - 1;
					mDay = Integer.parseInt(s.substring(8, 10));
				}
				dialogId = ENDDATE_DIALOG_ID;
				showDialog(ENDDATE_DIALOG_ID);
			}
		});

		this.imgSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 验证日期
				if (!StrUtil.isEmpty(startDate) && !StrUtil.isEmpty(endDate))
				{
					if (!GeneralUtil.compareDate(startDate, endDate))
					{
						toastMessage("截止时间不能小于开始时间");
						return;
					}
				}

				// 执行数据加载
				mDoWork = DoWork.SEARCH;
				doWork();
			}
		});

		// 拉动刷新
		this.lstDetails.setOnPullDownListener(new PullDownView.OnPullDownListener()
		{
			@Override
			public void onRefresh()
			{
			}

			@Override
			public void onLoadMore()
			{
				mDoWork = DoWork.LOADMORE;
				doWork();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The current dialogId is captured in the listener so onDateSet knows which label to fill.
		// The Activity keeps the dialog it creates for each id, so the seed date applies when each
		// dialog is first built.
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerLister(dialogId);
		return new DatePickerDialog(AcquireDetails.this, mDateSetListener, mYear, mMonth, mDay);
	}

	// 日期DataPicker适配器类
	private class DatePickerLister implements DatePickerDialog.OnDateSetListener
	{
		private int id = 0;

		public DatePickerLister(int id)
		{
			this.id = id;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// Stores the picked date so getSelectDate can format it and a later seeding starts
			// from it.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			if (this.id == STARTDATE_DIALOG_ID)
			{
				selectDate = getSelectDate();
				txtStartDate.setText(selectDate);
				startDate = selectDate.toString();
			}
			else if (this.id == ENDDATE_DIALOG_ID)
			{
				selectDate = getSelectDate();
				txtEndDate.setText(selectDate);
				endDate = selectDate.toString();
			}
		}
	}

	private StringBuilder getSelectDate()
	{
		// Makes the month one-based and pads month and day to two digits; the year is not padded.
		// For example 2014, mMonth 4, mDay 1 gives "2014-05-01", the same shape the click handlers
		// parse back.
		return new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append("-").append((mDay < 10) ? ("0" + mDay) : mDay);
	}

	@Override
	public void doWork()
	{
		// A new Account is made per call and captured by the anonymous callbacks below.
		final Account account = new Account();
		// Shown before the request; each update() calls updateProgressDialog when the reply is
		// handled.
		this.showProgressDialog("进程处理中...");

		switch (this.mDoWork)
		{
		// 加载数据
		case LOAD:
			// Resets the cursor so get() asks for the first page.
			this.checkId = -1;

			final HttpItem item_load = new HttpItem();
			item_load.callback = new HttpCallback()
			{
				@Override
				public void update()
				{
					updateProgressDialog();
					// On failure only a message is shown; the lists, the total and the cursor keep
					// their old values.
					if (!item_load.msgBag.isOk)
					{
						tipMessage(item_load.msgBag);
					}
					else
					{
						if (type == 1)
						{
							// Clear-then-add replaces the whole list rather than appending.
							listScoreDetails.clear();
							if (item_load.msgBag.list.size() > 0)
							{
								// The id of the last row becomes the cursor for the next LOADMORE.
								checkId = ((ListScoreInfo) item_load.msgBag.list.get(item_load.msgBag.list.size() - 1)).id;
								listScoreDetails.addAll(item_load.msgBag.list);
							}

							ScoreListBag listBag = (ScoreListBag) (item_load.msgBag);
							// The score total is a long turned into text and passed through
							// trimStringTailZero. Cash totals below use getDoubleToBigDecimal
							// instead.
							txtTotal.setText(GeneralUtil.trimStringTailZero(Long.toString(listBag.scoreTotal)));
						}
						else if (type == 2 || type == 11 || type == 12 || type == 13 || type == 14)
						{
							listOtherCashDetails.clear();
							if (item_load.msgBag.list.size() > 0)
							{
								checkId = ((ListOtherCashInfo) item_load.msgBag.list.get(item_load.msgBag.list.size() - 1)).id;
								listOtherCashDetails.addAll(item_load.msgBag.list);
							}

							OtherCashListBag listBag = (OtherCashListBag) (item_load.msgBag);
							txtTotal.setText(GeneralUtil.getDoubleToBigDecimal(listBag.otherCashTotal).toString());
						}
						else if (type == 6)
						{
							listTransferDetails.clear();
							if (item_load.msgBag.list.size() > 0)
							{
								checkId = ((ListTransferInfo) item_load.msgBag.list.get(item_load.msgBag.list.size() - 1)).id;
								listTransferDetails.addAll(item_load.msgBag.list);
							}

							TransferListBag listBag = (TransferListBag) (item_load.msgBag);
							txtTotal.setText(GeneralUtil.getDoubleToBigDecimal(listBag.transferTotal).toString());
						}

						// The server's flag tells the pull view whether more pages can be fetched.
						isNoMore = item_load.msgBag.isNoMore;
						lstDetails.notifyDidDataLoad(isNoMore);

						// 设置EmptyView在setAdapter()之后
						lvwDetails.setEmptyView(findViewById(R.id.box_emptyy));
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get()
				{
					// Type 1 asks for scores with a fixed first argument of 0. Types 2, 12, 13 and
					// 14 ask for income with a ptype code: 2→4, 12→1, 13→2, 14→3. Type 6 asks for
					// withdrawals, and any other type, including 11, asks for the payout list.
					if (type == 1)
					{
						return account.getScoreList(0, checkId, pageSize, startDate, endDate);
					}
					else if (type == 2 || type == 12 || type == 13 || type == 14)
					{
						int ptype = 0;
						switch (type)
						{
						case 2:  
							ptype = 4;
							break;
						case 12:
							ptype = 1;
							break; 
						case 13:
							ptype = 2;
							break;
						case 14:
							ptype = 3;
							break;
						}
						return account.getOtherCashIncomeList(checkId, pageSize, startDate, endDate, ptype);
					}
					else if (type == 6)
					{
						return account.getWithdrawalsList(checkId, pageSize, startDate, endDate);
					}
					return account.getOtherCashPayoutList(checkId, pageSize, startDate, endDate);
				}
			};
			this.mHttpQueue.download(item_load);
			break;

		// 搜索数据
		case SEARCH:
			// SEARCH works like LOAD, but totals go through doubleDeal and the pull view is told
			// through notifyDidRefresh.
			this.checkId = -1;

			final HttpItem item_search = new HttpItem();
			item_search.callback = new HttpCallback()
			{
				@Override
				public void update()
				{
					updateProgressDialog();
					if (!item_search.msgBag.isOk)
					{
						tipMessage(item_search.msgBag);
					}
					else
					{
						if (type == 1)
						{
							listScoreDetails.clear();
							if (item_search.msgBag.list.size() > 0)
							{
								checkId = ((ListScoreInfo) item_search.msgBag.list.get(item_search.msgBag.list.size() - 1)).id;
								listScoreDetails.addAll(item_search.msgBag.list);
							}

							ScoreListBag listBag = (ScoreListBag) (item_search.msgBag);
							txtTotal.setText(GeneralUtil.doubleDeal(listBag.scoreTotal));
						}
						else if (type != 6)
						{
							listOtherCashDetails.clear();
							if (item_search.msgBag.list.size() > 0)
							{
								checkId = ((ListOtherCashInfo) item_search.msgBag.list.get(item_search.msgBag.list.size() - 1)).id;
								listOtherCashDetails.addAll(item_search.msgBag.list);
							}

							OtherCashListBag listBag = (OtherCashListBag) (item_search.msgBag);
							txtTotal.setText(GeneralUtil.doubleDeal(listBag.otherCashTotal));
						}
						else
						{
							listTransferDetails.clear();
							if (item_search.msgBag.list.size() > 0)
							{
								checkId = ((ListTransferInfo) item_search.msgBag.list.get(item_search.msgBag.list.size() - 1)).id;
								listTransferDetails.addAll(item_search.msgBag.list);
							}

							TransferListBag listBag = (TransferListBag) (item_search.msgBag);
							txtTotal.setText(GeneralUtil.doubleDeal(listBag.transferTotal));
						}

						isNoMore = item_search.msgBag.isNoMore;
						lstDetails.notifyDidRefresh(isNoMore);

						// 设置EmptyView在setAdapter()之后
						lvwDetails.setEmptyView(findViewById(R.id.box_emptyy));
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get()
				{
					if (type == 1)
					{
						return account.getScoreList(0, checkId, pageSize, startDate, endDate);
					}
					else if (type == 2 || type == 12 || type == 13 || type == 14)
					{
						int ptype = 0;
						switch (type)
						{
						case 2:  //其他收入
							ptype = 4;
							break;
						case 12: //推广收入
							ptype = 1;
							break;
						case 13: //分享收入
							ptype = 2;
							break;
						case 14: //创业收入
							ptype = 3;
							break;
						}
						return account.getOtherCashIncomeList(checkId, pageSize, startDate, endDate, ptype);
					}
					else if (type == 6)
					{
						return account.getWithdrawalsList(checkId, pageSize, startDate, endDate);
					}
					return account.getOtherCashPayoutList(checkId, pageSize, startDate, endDate);
				}
			};
			this.mHttpQueue.download(item_search);
			break;

		// 加载更多数据
		case LOADMORE:
			// checkId is not reset here, so the request continues after the last row already
			// shown.
			final HttpItem item_loadMore = new HttpItem();
			item_loadMore.callback = new HttpCallback()
			{
				@Override
				public void update()
				{
					updateProgressDialog();
					if (!item_loadMore.msgBag.isOk)
					{
						tipMessage(item_loadMore.msgBag);
						// On failure the pull view is told of the error together with the isNoMore
						// value from the last good reply.
						lstDetails.notifyDidError(isNoMore);
					}
					else
					{
						if (type == 1)
						{
							// New rows are appended with no clear. An empty page leaves the cursor
							// unchanged, and the total is not updated in this mode.
							if (item_loadMore.msgBag.list.size() > 0)
							{
								checkId = ((ListScoreInfo) item_loadMore.msgBag.list.get(item_loadMore.msgBag.list.size() - 1)).id;
								listScoreDetails.addAll(item_loadMore.msgBag.list);
							}
						}
						else if (type == 6)
						{
							if (item_loadMore.msgBag.list.size() > 0)
							{
								checkId = ((ListTransferInfo) item_loadMore.msgBag.list.get(item_loadMore.msgBag.list.size() - 1)).id;
								listTransferDetails.addAll(item_loadMore.msgBag.list);
							}
						}
						else
						{
							if (item_loadMore.msgBag.list.size() > 0)
							{
								checkId = ((ListOtherCashInfo) item_loadMore.msgBag.list.get(item_loadMore.msgBag.list.size() - 1)).id;
								listOtherCashDetails.addAll(item_loadMore.msgBag.list);
							}
						}

						isNoMore = item_loadMore.msgBag.isNoMore;
						lstDetails.notifyDidLoadMore(isNoMore);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get()
				{
					if (type == 1)
					{
						return account.getScoreList(0, checkId, pageSize, startDate, endDate);
					}
					else if (type == 2 || type == 12 || type == 13 || type == 14)
					{
						int ptype = 0;
						switch (type)
						{
						case 2:
							ptype = 4;
							break;
						case 12:
							ptype = 1;
							break;
						case 13:
							ptype = 2;
							break;
						case 14:
							ptype = 3;
							break;
						}
						return account.getOtherCashIncomeList(checkId, pageSize, startDate, endDate, ptype);
					}
					else if (type == 6)
					{
						return account.getWithdrawalsList(checkId, pageSize, startDate, endDate);
					}
					return account.getOtherCashPayoutList(checkId, pageSize, startDate, endDate);
				}
			};
			this.mHttpQueue.download(item_loadMore);
			break;
		}

	}

	/**
	 * Draws one row per record in whichever list type selects, so its branches must match those in
	 * initData and update().
	 */
	private class MyAdapter extends BaseAdapter
	{
		LayoutInflater inflater;

		public MyAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// The list chosen here must be the one initData created for this type, or size() is
			// called on null.
			if (type == 1)
			{
				return listScoreDetails.size();
			}
			else if (type == 6)
			{
				return listTransferDetails.size();
			}
			return listOtherCashDetails.size();
		}

		@Override
		public Object getItem(int position)
		{
			if (type == 1)
			{
				return listScoreDetails.get(position);
			}
			else if (type == 6)
			{
				return listTransferDetails.get(position);
			}
			return listOtherCashDetails.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position serves as its id, because the records are not looked up by id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// A new row view is inflated only when there is none to reuse; a reused row gets its
			// holder back from the tag instead of finding the views again.
			if (convertView == null)
			{
				holder = new ViewHolder();

				// Inflated with no parent, so the list view attaches the row itself.
				convertView = inflater.inflate(R.layout.acquire_details_item, null);
				holder.txtData = (TextView) convertView.findViewById(R.id.txt_date);
				holder.txtValue = (TextView) convertView.findViewById(R.id.txt_value);
				holder.txtAcquireType = (TextView) convertView.findViewById(R.id.txt_acquiretype);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			if (type == 1)
			{
				ListScoreInfo scoreInfo = listScoreDetails.get(position);
				holder.txtData.setText(scoreInfo.createTime);
				// Score rows show whole points followed by "分"; cash rows show the amount from
				// getDoubleToBigDecimal followed by "元".
				holder.txtValue.setText(new StringBuilder(Long.toString(scoreInfo.points)).append("分").toString());
				holder.txtAcquireType.setText(scoreInfo.originally);
			}
			else if (type == 2 || type == 11 || type == 12 || type == 13 || type == 14)
			{
				ListOtherCashInfo othetCashInfo = listOtherCashDetails.get(position);
				holder.txtData.setText(othetCashInfo.successTime);
				holder.txtValue.setText(GeneralUtil.getDoubleToBigDecimal(othetCashInfo.cash) + "元");
				holder.txtAcquireType.setText(othetCashInfo.cashDescribe);
			}
			else if (type == 6)
			{
				ListTransferInfo transferInfo = listTransferDetails.get(position);
				holder.txtData.setText(transferInfo.successTime);
				holder.txtValue.setText(GeneralUtil.getDoubleToBigDecimal(transferInfo.cash) + "元");
				// Withdrawal rows show the transfer status in the type column, where the other
				// kinds show their description.
				holder.txtAcquireType.setText(transferInfo.status);
			}

			return convertView;
		}

		/**
		 * Caches the three text views of a row so getView does not look them up again when the row
		 * is reused.
		 */
		private class ViewHolder
		{
			private TextView txtData;
			private TextView txtValue;
			private TextView txtAcquireType;
		}
	}
}
