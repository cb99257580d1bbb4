/*
 * Shows a paged list of products with their commission spending and a running spending total,
 * optionally filtered by a start and end date picked in dialogs. Every load goes through doWork,
 * which reads the doWork field. INIT first checks seller status, SEARCH refetches the first batch,
 * and LOADMORE fetches the next page. Each case queues an HttpItem whose get() fetches a
 * MessageBag and whose update() applies it to the shared list, listTemp and pageNo, then notifies
 * the PullDownView and the adapter. Rows beyond pageSize are held back in listTemp and revealed on
 * the next load-more, so the screen runs one batch behind the network.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.dao.seller.SellerService;
import com.syvatix.aphone.baseapp.dao.spread.Expend;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerCheckBag;
import com.syvatix.aphone.baseapp.model.spread.Spread_Product;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GeneralizeExpenseFragment extends  ThreadFragment{
	
	private View view;
	private TextView  txtIncome,txtStartdate,txtEnddate;
	private String  spreadExpendTotal = "";
	private ImageButton btn_menu;
	/**
	 * list holds the rows the adapter shows; listTemp holds rows already fetched but not yet
	 * shown.
	 */
	List<Object> list,listTemp;
	
	private PullDownView lstVw;
	private ListView listview;
	GeneralizeExpenseAdapter generalizeExpenseAdapter;
	
	/**
	 * These stay zero until the date dialog reports a choice; getSelectDate formats them.
	 */
	private int mYear=0,mMonth=0,mDay=0;  
    /**
     * 1 means the dialog edits the start date; any other value means the end date.
     */
    private int timeType;
    private StringBuilder selectDate =  null;
    private String fromDate = null,toDate = null;
    boolean isNoMore = false;
    
	private Spread_Product spreadProduct;
	
	private ImageView imgSearch;
	
	/**
	 * Written by the INIT request's get() and read by its update(), which runs after it for the
	 * same item.
	 */
	private boolean isSell = false;
	
	public enum DoWork{INIT,LOADMORE,SEARCH};	
	private DoWork doWork;
	/**
	 * With 20 rows in the first batch and 10 per page, the first response covers two pages, so
	 * pageNo becomes 2 before the first load-more.
	 */
	private int pageSize = 10;//每页显示的条数
	private int firstPageSize= 20;//首次请求的条数
	private int pageNo= 0;//当前第{0}页
	
	/**
	 * Stores the picked date, shows it in the start or end field and keeps it as the filter
	 * string; the filter only takes effect on the next request.
	 */
	DatePickerDialog.OnDateSetListener setting =new DatePickerDialog.OnDateSetListener(){
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        	mYear = year; 
        	mMonth = monthOfYear; 
        	mDay = dayOfMonth; 
        	if(timeType==1){
        		selectDate = getSelectDate();
        		txtStartdate.setText(selectDate);
        		fromDate = selectDate.toString();
        	}else{
        		selectDate = getSelectDate();
        		txtEnddate.setText(selectDate);
        		toDate = selectDate.toString();
        	}
		} 
    };
	/**
	 * setView runs before setListener and already starts the INIT request, so loading begins as
	 * soon as the view is built.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.generalizexpense, container, false);
		
		createImageLoaderInstance();
		setView();
		setListener();
		
		return view;
	}
	
	private void setView()
	{
		btn_menu=(ImageButton)view.findViewById(R.id.btn_menu);
		txtIncome = (TextView)view.findViewById(R.id.txt_income);
		txtStartdate = (TextView)view.findViewById(R.id.txt_startdate);
		txtEnddate = (TextView)view.findViewById(R.id.txt_enddate);
		imgSearch = (ImageView)view.findViewById(R.id.img_search);
		
		lstVw = (PullDownView)view.findViewById(R.id.listview);
		list = new ArrayList<Object>();
		listTemp = new ArrayList<Object>();
		// The adapter keeps the same list instance, so updating list and calling
		// notifyDataSetChanged is enough to refresh rows.
		generalizeExpenseAdapter = new GeneralizeExpenseAdapter(getActivity(),list);
		
		lstVw.enablePullDown(false);
		listview = lstVw.getListView();
		// Reaching the bottom of the list calls onLoadMore on its own, which drives LOADMORE.
		lstVw.enableAutoFetchMore(true, 0);   //底部加载更多方式 (true:自动   false:手动点击);
		
		listview.setDivider(null);
		listview.setAdapter(generalizeExpenseAdapter);
		listview.setOnItemClickListener(OnClick_lstMember);
		
		// Must be set before doWork() below, since every case queues its request on it.
		mHttpQueue = HttpQueue.getInstance();
		doWork = DoWork.INIT;
		doWork();
	}
	
	private void setListener(){
		// 获取更多
		lstVw.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			
			public void onRefresh() {
			
			}
			
			@Override
			public void onLoadMore() {
				
				doWork = DoWork.LOADMORE;
				doWork();
			}
		});
		
		btn_menu.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				MainActivity.openOrClose();
			}
		});
		
		imgSearch.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Only when both dates are set are they compared; a failed comparison shows a
				// toast and sends no request. With one or neither date set, the search runs with
				// whatever fromDate and toDate hold.
				if(!StrUtil.isEmpty(fromDate) && !StrUtil.isEmpty(toDate))
				{
					if(GeneralUtil.compareDate(fromDate, toDate))
					{
						doWork = DoWork.SEARCH;
						doWork();
					}
					else
						toastMessage("截止时间不能小于开始时间");
				}
				else
				{
					doWork = DoWork.SEARCH;
					doWork();
				}
			}
		});
		
		txtStartdate.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				timeType = 1;
				onCreateDialog();
			}
		});
		
		txtEnddate.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {	
				timeType = 2;
				onCreateDialog();
			}
		});
	}
	
	/**
	 * Opens the picker on today's date, passing the zero-based month from Calendar straight
	 * through as DatePickerDialog expects.
	 */
	public void onCreateDialog() {
	
		Calendar cal=Calendar.getInstance(Locale.CHINA);  
    	int year=cal.get(Calendar.YEAR);//获取年月日  
        int month=cal.get(Calendar.MONTH);   //获取到的月份是从0开始计数  
        int day=cal.get(Calendar.DAY_OF_MONTH);  
    
	    DatePickerDialog datePickerDialog = new DatePickerDialog(this.getActivity(),setting,  
                year,month,day);
	    datePickerDialog.show();
	}
	
	/**
	 * Turns the zero-based month into 1 to 12 and pads month and day to two digits. For example,
	 * month index 2 and day 5 become "-03-05" after the year.
	 */
	private StringBuilder getSelectDate() {
        return new StringBuilder().append(mYear).append("-").append((mMonth+1) < 10 ? "0"+(mMonth+1) : (mMonth+1)).
        append("-").append((mDay < 10) ? "0" + mDay : mDay);

	}
	
	@Override
	public void doWork() 
	{		
		// Each case's update() calls updateProgressDialog once its response arrives.
		showProgressDialog("处理进程...");
		
		switch (doWork) {
		case INIT:
			
			HttpItem item = new HttpItem();
			
			item.callback = new HttpCallback(){
				
				@Override
				public void update() {
					
					updateProgressDialog();
					
					if (!item.msgBag.isOk){
					
						tipMessage(item.msgBag);
					}
					else{
						
						// A non-seller is sent to the seller-service screen, and the list is left
						// unchanged.
						if(!isSell)
						{
							((MainActivity)getActivity()).menuFragment.spreaRewardswitchToSellerService();
						}
						else
						{
							// A fresh first batch replaces everything, so both lists are cleared
							// and the next load-more page is 2.
							pageNo = 2;
							list.clear();
							listTemp.clear();
							
							// The bag's item carries the spending total as a Double; the cast
							// fails if the item is of any other type.
							txtIncome.setText(GeneralUtil.doubleDeal((Double)item.msgBag.item));
				    		
				    		// With 20 rows, 10 go to list and 10 to listTemp, and the footer is
				    		// told more may follow. With 10 or fewer, all are shown and true marks
				    		// the end.
				    		if(item.msgBag.list.size()>pageSize){
				        		for(int i=0;i<pageSize;i++){
				        			list.add(item.msgBag.list.get(i));
				        		}
				        		
				        		for(int i=pageSize;i<item.msgBag.list.size();i++){
				        			listTemp.add(item.msgBag.list.get(i));
				        		}
				        		lstVw.notifyDidDataLoad(false);
				        	}else{
				        		
				        		list.addAll(item.msgBag.list);
				        		lstVw.notifyDidDataLoad(true);
				        	}
							// The empty-state view is attached only after the first result, so the
							// list never shows it before loading.
							listview.setEmptyView(view.findViewById(R.id.box_emptyy));
							generalizeExpenseAdapter.notifyDataSetChanged();
						}
					}
				}					
				@Override
				public MessageBag get() {
					// When the check fails or the user is not a seller, the check bag itself is
					// returned, so update() sees its isOk and isSell stays false.
					SellerService sellerService = new SellerService();
					
					SellerCheckBag sellerCheckBag = sellerService.check();
									
					MessageBag msgBag = sellerCheckBag;
					
					if(sellerCheckBag.isOk && sellerCheckBag.isSeller)
					{
						isSell = true;
						Expend expend = new Expend();
						msgBag = expend.getExpendProductList(0, firstPageSize, displayWidth,fromDate,toDate);
					}
					else
						isSell = false;
					
					return msgBag;
				}
			};
			
			mHttpQueue.download(item);
			
			break;
			
		case LOADMORE:
			
			
			HttpItem item2 = new HttpItem();
			item2.callback = new HttpCallback() {
				
				@Override
				public void update() {
					
					updateProgressDialog();

					if (!item2.msgBag.isOk) {
						tipMessage(item2.msgBag);
						lstVw.notifyDidError(isNoMore);
					}
					else {
						
						// pageNo advances only on success, so a failed page is asked for again on
						// the next load-more.
						pageNo++;
						txtIncome.setText(GeneralUtil.doubleDeal((Double)item2.msgBag.item));
						
						// The rows buffered by the previous response become visible first, and the
						// new response takes their place in the buffer. An empty response still
						// reveals the buffered rows and then marks the end.
						if(listTemp.size()>0){
							list.addAll(listTemp);
							listTemp.clear();
						}
						
						if(item2.msgBag.list.size()>0){
							
							listTemp.addAll(item2.msgBag.list);
			        		lstVw.notifyDidLoadMore(false);
			        	}else{
			        		lstVw.notifyDidLoadMore(true);
			        	}
						
						generalizeExpenseAdapter.notifyDataSetChanged();
							
					}
				}
				
				@Override
				public MessageBag get() 
				{					
					Expend expend = new Expend();
					// fromDate and toDate are read at call time, so dates picked after a search
					// also filter later pages.
					MessageBag msgBag = expend.getExpendProductList(pageNo, pageSize, displayWidth,fromDate,toDate);
					return msgBag;
				}
			};
			
			mHttpQueue.download(item2);
			
			break;
			
		case SEARCH:
			
			HttpItem item3 = new HttpItem();
			
			item3.callback = new HttpCallback(){
				
				@Override
				public void update() {
					
					updateProgressDialog();
					
					if (!item3.msgBag.isOk)
					{	tipMessage(item3.msgBag);
						lstVw.notifyDidError(isNoMore);
					}
					else
					{
						// Same handling as a seller's INIT result, without the seller check.
						pageNo = 2;
						list.clear();
						listTemp.clear();
						
						if(item3.msgBag.list.size()>pageSize){
			        		for(int i=0;i<pageSize;i++){
			        			list.add(item3.msgBag.list.get(i));
			        		}
			        		
			        		for(int i=pageSize;i<item3.msgBag.list.size();i++){
			        			listTemp.add(item3.msgBag.list.get(i));
			        		}
			        		lstVw.notifyDidDataLoad(false);
			        	}else{
			        		
			        		list.addAll(item3.msgBag.list);
			        		lstVw.notifyDidDataLoad(true);
			        	}
			    		
						txtIncome.setText(GeneralUtil.doubleDeal((Double)item3.msgBag.item));
						listview.setEmptyView(view.findViewById(R.id.box_emptyy));
						generalizeExpenseAdapter.notifyDataSetChanged();
					}
				}	
								
				@Override
				public MessageBag get() {
				
					Expend expend = new Expend();
					MessageBag msgBag = expend.getExpendProductList(0, firstPageSize, displayWidth,fromDate,toDate);
					return msgBag;
				}
			};
			
			mHttpQueue.download(item3);
			
			break;
		
		}
		
	}
	
	private AdapterView.OnItemClickListener OnClick_lstMember = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int index,long id) {
			Intent it = new Intent();
			it.setClass(getActivity(), Details_Product.class);
			// index matches list because the adapter draws its rows from list; the product id is
			// passed to the detail screen.
			spreadProduct = (Spread_Product) list.get(index);
			it.putExtra("productId", spreadProduct.productId);
			startActivity(it);
		}
	};
	/**
	 * Row count comes from _list, which is the same instance as list. getView reads the outer
	 * list, and getItem and getItemId return fixed values, so callers must use list directly.
	 */
	public class GeneralizeExpenseAdapter  extends BaseAdapter {
		private LayoutInflater mInflater;
		Context context;
		private List<Object> _list;
		public GeneralizeExpenseAdapter(Context context,List<Object> list) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this._list = list;
		}
		@Override
		public int getCount() {
			return _list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row inflates the layout once and caches its views in a Holder tag; a recycled
			// row reuses that tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.generalizenncome_item, null);
				holder.goods = (ImageView)convertView.findViewById(R.id.img_goods);
				holder.tgoodsname = (TextView) convertView.findViewById(R.id.txt_goodsname);
				holder.transactionAmount=(TextView) convertView.findViewById(R.id.txt_transactionAmount);
				holder.transactionCount=(TextView) convertView.findViewById(R.id.txt_transactionCount);
				holder.commission = (TextView)convertView.findViewById(R.id.txt_commission);
				holder.boxAmount = (LinearLayout)convertView.findViewById(R.id.box_Amount);
				holder.txtGenrcome = (TextView)convertView.findViewById(R.id.txt_genrcome);
				convertView.setTag(holder);
	        } else {
	             holder = (Holder) convertView.getTag();
		    }
			 // This also overwrites the fragment's spreadProduct field, which the click listener
			 // writes as well.
			 spreadProduct= (Spread_Product) list.get(position);
			 
			 imageLoader.displayImage(spreadProduct.upyunUrl, holder.goods, imageOptions);
			 // Names longer than 30 characters are cut to their first 27; names of 28 to 30
			 // characters are shown whole.
			 if(spreadProduct.name.length()>30){
				 holder.tgoodsname.setText(spreadProduct.name.substring(0, 27));
					}else{
						holder.tgoodsname.setText(spreadProduct.name);
					}
			 holder.txtGenrcome.setText("佣金支出:");
			 // Values are printed unrounded with Double.toString, so 12.5 shows as "￥12.5".
			 holder.transactionAmount.setText("￥" +Double.toString(spreadProduct.amountTotal));
			 holder.transactionCount.setText("共" +Integer.toString(spreadProduct.quantityTotal)+"笔");
			 holder.commission.setText("￥" +Double.toString(spreadProduct.commissionTotal));
			 
			 return convertView;
		}
		/**
		 * Holds the row's looked-up views, so recycled rows skip findViewById.
		 */
		public final class Holder {
			public ImageView goods;
			public TextView tgoodsname;
			public TextView transactionAmount;
			public TextView transactionCount;
			public TextView commission;
			public TextView txtDate;
			public LinearLayout boxAmount;
			public TextView txtGenrcome;
		}
	}

		
}
