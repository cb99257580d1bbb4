/*
 * Activity that lists shared products with their sales and commission figures, in one of three
 * modes picked by the integer "type" extra of the starting intent (1, 2, or anything else).
 * onCreate calls initView, which binds the PullDownView's ListView to an adapter over list, reads
 * type and starts the INIT load; setListen then adds the back, market, load-more, search and
 * date-picker handlers. Each load sets the doWork field and calls doWork(), which queues an
 * HttpItem: its get() fetches a MessageBag through Income, and its update() fills list and
 * listTemp and tells the PullDownView the outcome. The date-picker click listener, onCreateDialog
 * and DatePickerLister pass their values through the mYear, mMonth, mDay and dialogId fields.
 */
package com.syvatix.aphone.baseapp.activity.spread;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.common.GeneralizeMarket;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.dao.spread.Income;
import com.syvatix.aphone.baseapp.model.spread.Spread_Product;
import com.syvatix.aphone.baseapp.model.spread.Spread_Product_Share;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class GeneralizeIncome_List  extends ThreadActivity {
	//分页
	private int pageSize = 10;
	/**
	 * The first request and each search ask for firstPageSize rows; pageSize rows are shown at
	 * once and the rest wait in listTemp.
	 */
	private int firstPageSize = 20;
	private ImageButton btnReturn;
	private Button btnSharecicle;
	private TextView txtIncome;
	private TextView txtStartdate;	//开始时间
	private TextView txtEnddate;	//结束时间
	private ImageView imgSearch;
	private PullDownView lstVw;
	/**
	 * list is the exact object handed to the adapter, so changes to it appear after
	 * notifyDataSetChanged; it holds Spread_Product items when type is 1 and Spread_Product_Share
	 * items otherwise.
	 */
	List<Object> list;
	/**
	 * Rows already fetched but not yet shown; the next successful load-more moves them into list.
	 */
	List<Object> listTemp;
	private ListView listview;
	private LinearLayout boxSpreadincometotal;
	private LinearLayout boxSearch;
	private TextView txtTitle; //标题
	GeneralizeIncomeAdapter generalizeIncomeAdapter ;
	private Spread_Product spreadProduct;
	private Spread_Product_Share spreadProductShare;
	
	//1：我的分享，2：圈子分享，其他：社交分享
	private int type;
	
	/**
	 * Year, 0-based month and day, used to seed the DatePickerDialog and overwritten by each date
	 * the user picks.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0; 	
	private static final int STARTDATE_DIALOG_ID = 1;
	private static final int ENDDATE_DIALOG_ID = 2;
	
 	/**
 	 * Both stay null until a date is picked; they are sent to getProductList and checked before a
 	 * search.
 	 */
 	private String fromDate = null;
 	private String toDate = null;
	private StringBuilder selectDate = null;
	private DoWork doWork;
	/**
	 * Set by the date field click listener just before showDialog, so onCreateDialog knows which
	 * field the new dialog is for.
	 */
	private int dialogId = -1;
	/**
	 * Page number the next LOADMORE request asks for; INIT and SEARCH reset it to 2, and each
	 * successful load-more raises it by one after the request has used it.
	 */
	private int pageNo = 0;

	/**
	 * Selects which request doWork() sends; the field has to be set before each call.
	 */
	public enum DoWork{
		INIT,
		LOADMORE,
		SEARCH,
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generalizenncome_list);
        createImageLoaderInstance();
        initView();
        setListen();
    }

	private void initView() {
		
		btnReturn = (ImageButton) this.findViewById(R.id.btn_return);
		btnSharecicle = (Button) this.findViewById(R.id.btn_sharecicle);
		txtIncome = (TextView) this.findViewById(R.id.txt_income);
		txtStartdate = (TextView) this.findViewById(R.id.txt_startdate);
		txtEnddate = (TextView) this.findViewById(R.id.txt_enddate);
		imgSearch = (ImageView) this.findViewById(R.id.img_search);
		boxSpreadincometotal = (LinearLayout) this.findViewById(R.id.box_spreadincometotal);	
		boxSearch = (LinearLayout) this.findViewById(R.id.box_search);	
		txtTitle = (TextView) this.findViewById(R.id.txt_title);
		
		lstVw = (PullDownView) this.findViewById(R.id.listview);	
        list = new ArrayList<Object>();
        listTemp = new ArrayList<Object>();
        generalizeIncomeAdapter = new GeneralizeIncomeAdapter(GeneralizeIncome_List.this, list);
        
        //关闭下拉刷新，开启自动加载更多
        lstVw.enablePullDown(false);
        // Pull-down refresh is off, so new pages come only from onLoadMore.
        lstVw.enableAutoFetchMore(true, 0);
        
        //设置ListView
        listview = lstVw.getListView();
        listview.setDivider(null);
        listview.setAdapter(generalizeIncomeAdapter);
        listview.setOnItemClickListener(OnClick_lstMember);
        
        // Without the extra, type is -1 and the screen falls into the third mode.
        type = this.getIntent().getIntExtra("type", -1);
		// The income total and the date search are shown only for type 1, the one mode whose
		// request takes a date range.
		if (type == 1) {
			boxSpreadincometotal.setVisibility(View.VISIBLE);	
			boxSearch.setVisibility(View.VISIBLE);
			
		} else {
			boxSpreadincometotal.setVisibility(View.GONE);	
			boxSearch.setVisibility(View.GONE);
		}
		if (type == 1) {
			txtTitle.setText("我的分享");
		} else if (type == 2) {
			txtTitle.setText("圈子分享");
		}  else {
			txtTitle.setText("社交分享");
		}
		
        // 下载数据
		mHttpQueue = HttpQueue.getInstance();
		doWork = DoWork.INIT;
		doWork();
	}
	
	private void setListen(){
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});

		// 去推广市场分享商品
		btnSharecicle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(GeneralizeIncome_List.this, GeneralizeMarket.class));
			}
		});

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
		
		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only checked when both dates are set; if compareDate returns false a toast is
				// shown and no request is made. A search with one or no dates goes ahead.
				if(StrUtil.isEmpty(fromDate) == false && StrUtil.isEmpty(toDate) == false){
					if(GeneralUtil.compareDate(fromDate, toDate) == false){
						toastMessage("截止时间不能小于开始时间");
						return;
					}
				}
				doWork = DoWork.SEARCH;
				doWork();
			}
		});	
		//开始时间
		txtStartdate.setOnClickListener(openDataPickerDialog(STARTDATE_DIALOG_ID));
		//结束时间
		txtEnddate.setOnClickListener(openDataPickerDialog(ENDDATE_DIALOG_ID));
	}
	
	/**
	 * Builds one listener per date field; the dialog starts on the date already in that field, or
	 * on today's date if none has been picked yet.
	 */
	private View.OnClickListener openDataPickerDialog(final int _dialogId) {  
         return new View.OnClickListener() {  
             public void onClick(View v) {  
            	 TextView txtDatePicker;
            	 if(_dialogId == STARTDATE_DIALOG_ID){
            		 txtDatePicker = txtStartdate;
            	 }else{
            		 txtDatePicker = txtEnddate;
            	 }
            	 String s = txtDatePicker.getText().toString();
            	 // Text shorter than 10 characters cannot be a yyyy-MM-dd value from
            	 // getSelectDate, so today's date is used instead.
            	 if(s.length() < 10){
	            	 Time t=new Time(); 
	                 t.setToNow(); // 取得系统时间。
	                 mYear = t.year; 
	                 mMonth = t.month; 
	                 mDay = t.monthDay;
            	 } else {
            		 mYear = Integer.parseInt(s.substring(0, 4));
            		 // Characters 5 and 6 hold the month; 1 is subtracted because DatePickerDialog
            		 // counts months from 0.
            		 mMonth = Integer.parseInt(s.substring(5, 7))-1;
            		 mDay = Integer.parseInt(s.substring(8, 10));
            	 }
            	 dialogId = _dialogId;
            	 showDialog(dialogId);
             }  
         };  
     } 
	//事件打开后返回日历对象 
    protected Dialog onCreateDialog(int id) { 
        // The listener takes the dialogId field rather than the id argument, which is why the
        // click listener sets dialogId before calling showDialog.
        DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerLister(dialogId); 
        return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay); 
    } 
	
    private class DatePickerLister implements DatePickerDialog.OnDateSetListener{
       private int id = 0; 
       public DatePickerLister(int id){ 
          this.id = id; 
       } 
       public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
    	   mYear = year;
    	   mMonth = monthOfYear;
    	   mDay = dayOfMonth;
    	   // Stores the picked date both as the field's text and as fromDate or toDate, which are
    	   // the values the requests actually use.
    	   if(id == STARTDATE_DIALOG_ID){
    		   selectDate = getSelectDate(); 
		       txtStartdate.setText(selectDate);
		       fromDate = selectDate.toString();
    	   }else if(id == ENDDATE_DIALOG_ID) {     		   
    		   selectDate = getSelectDate(); 
		       txtEnddate.setText(selectDate); 
		       toDate = selectDate.toString();
    	   } 
       } 
    } 
    
    //格式化日期 
    private StringBuilder getSelectDate(){
    	// Adds 1 back to the 0-based month and pads month and day to two digits; for example month
    	// index 2 and day 9 become "03" and "09".
    	return new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-").append(mDay < 10 ? ("0" + mDay):mDay);  
    }
	
	@Override
	public void doWork() {
		// The progress dialog is shown here for every mode, and each callback's update() calls
		// updateProgressDialog.
		this.showProgressDialog("处理进程...");
		switch (doWork) {
		// 初始化
		case INIT: {
			final HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void update() {
					// The update() callbacks touch views, so they rely on HttpQueue calling
					// update() on the UI thread after get() has filled item.msgBag.
					updateProgressDialog();
					if (item.msgBag.isOk == false) {
						tipMessage(item.msgBag);
						lstVw.notifyDidError(true);
					} else {
						if (type == 1) {
							// For type 1 the response's item carries the income total as a Double.
							txtIncome.setText(GeneralUtil.doubleDeal((Double)item.msgBag.item));
						}
				        pageNo = 2;
				      
				        list.clear();
				        listTemp.clear();
				        //首次取firstPageSize条，先显示pageSize条，其余暂存到listTemp
			            if(item.msgBag.list.size() > pageSize){
			            	for (int i = 0; i < pageSize; i++) {
			        			list.add(item.msgBag.list.get(i));
			        		}
			            	for (int i = pageSize; i < item.msgBag.list.size(); i++) {
			        			listTemp.add(item.msgBag.list.get(i));
			        		}
			            	lstVw.notifyDidDataLoad(false);
			            }else{
			            	list.addAll(item.msgBag.list);
			            	lstVw.notifyDidDataLoad(true);
			            }				        		
			        	// The empty-state view is set only after the first response, so it cannot
			        	// show while that request is still running.
			        	listview.setEmptyView(findViewById(R.id.box_emptyy));
						generalizeIncomeAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					if (type == 1) {
						// Only type 1 passes the date range; the other two modes fetch without a
						// date filter.
						return new Income().getProductList(0, firstPageSize, displayWidth, fromDate, toDate);
					} else if (type == 2) {
						return new Income().getCircleProductList(0, firstPageSize, displayWidth);
					} else {
				        return new Income().getSocialityProductList(0, firstPageSize, displayWidth);
					}
				}
			};
			mHttpQueue.download(item);
			break;
		}
			
		//加载更多	
		case LOADMORE: {
			final HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void update() {
					updateProgressDialog();
					if (item.msgBag.isOk == false) {
					    lstVw.notifyDidError(true);
						tipMessage(item.msgBag);
					} else {
						// Counts up only on success, so a failed page is asked for again on the
						// next load-more.
						pageNo++;
						if (type == 1) {
							txtIncome.setText(GeneralUtil.doubleDeal((Double)item.msgBag.item));
						}
						// Buffered rows must go into list before the new rows are buffered, so the
						// display stays in server order, one page behind the fetched data.
						if(listTemp.size() > 0){
							list.addAll(listTemp);
							listTemp.clear();
						}						
						// An empty page tells the PullDownView with true, but the rows moved in
						// from the buffer above are still shown.
						if (item.msgBag.list.size() > 0) {
							listTemp.addAll(item.msgBag.list);
							lstVw.notifyDidLoadMore(false);
						} else {
							lstVw.notifyDidLoadMore(true);
				        }
						generalizeIncomeAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					if (type == 1) {
						return new Income().getProductList(pageNo, pageSize, displayWidth, fromDate, toDate);
					} else if (type == 2) {
						return new Income().getCircleProductList(pageNo, pageSize, displayWidth);
					} else {
						return new Income().getSocialityProductList(pageNo, pageSize, displayWidth);
					}
				}
			};
			mHttpQueue.download(item);
			break;
		}
		//搜索
		case SEARCH: {
			final HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void update() {
					updateProgressDialog();
					if (item.msgBag.isOk == false) {	    
					    tipMessage(item.msgBag);
					    lstVw.notifyDidError(true);
					} else {
						// Same split as INIT, but the refresh notification is used and the income
						// total is always set, since only type 1 shows the search box.
						pageNo = 2;
					    list.clear();
					    listTemp.clear();
					    //首次取firstPageSize条，先显示pageSize条，其余暂存到listTemp
					    if(item.msgBag.list.size() > pageSize){
					        for (int i = 0; i < pageSize; i++) {
					            list.add(item.msgBag.list.get(i));
					        }
					        for (int i = pageSize; i < item.msgBag.list.size(); i++) {
					            listTemp.add(item.msgBag.list.get(i));
					        }
					        lstVw.notifyDidRefresh(false);
					    }else{
							list.addAll(item.msgBag.list);
							lstVw.notifyDidRefresh(true);
					    }
					    txtIncome.setText(GeneralUtil.doubleDeal((Double)item.msgBag.item));
				        listview.setEmptyView(findViewById(R.id.box_emptyy));
						generalizeIncomeAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					// Always the type 1 request, starting from page 0 with the chosen date range.
					return new Income().getProductList(0, firstPageSize, displayWidth, fromDate, toDate);
				}
			};
			mHttpQueue.download(item);
			break;
		}
		default:
			break;
		}
	}
	//listview数据适配器
	public class GeneralizeIncomeAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
	    private Context context = null;
	    /**
	     * The same list object as the activity's list, so getCount and getView read the same data.
	     */
	    private List<Object> _list;
		// 构造函数
	 		public GeneralizeIncomeAdapter(Context context, List<Object> list) {
	 			this.context = context;
	 			mInflater=LayoutInflater.from(context);
	 			this._list = list;
	 		}

		@Override
		public int getCount() {
			return _list.size();
		}
		
		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click listener reads rows from list
			// by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		//根据type，设置不同的样式
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;				
			// A recycled row keeps the layout it was inflated with; type does not change after
			// initView, so every recycled row matches the current mode.
			if (convertView == null) {  
				holder=new Holder(); 
				//初始化不同的样式
				if(type == 1){
					convertView = mInflater.inflate(R.layout.generalizenncome_item, null);	
					holder.boxAmount = (LinearLayout)convertView.findViewById(R.id.box_Amount);
					holder.transactionCount = (TextView)convertView.findViewById(R.id.txt_transactionCount);
					holder.txtGenrcome = (TextView)convertView.findViewById(R.id.txt_genrcome);
	 			}else {
	 				convertView = mInflater.inflate(R.layout.generalizenncome_item2, null);
	 				holder.txtDate = (TextView)convertView.findViewById(R.id.txt_date);
				}
				holder.goods=(ImageView)convertView.findViewById(R.id.img_goods);
				holder.tgoodsname=(TextView)convertView.findViewById(R.id.txt_goodsname); 
				holder.transactionAmount=(TextView)convertView.findViewById(R.id.txt_transactionAmount);
				holder.commission=(TextView)convertView.findViewById(R.id.txt_commission);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();	
			}	
			if(type == 1){
				spreadProduct = (Spread_Product)list.get(position);
				imageLoader.displayImage(spreadProduct.upyunUrl, holder.goods, imageOptions);
				holder.txtGenrcome.setText("佣金收入：");
				// Names longer than 30 characters are cut to 27 plus "...", so a 35-character name
				// is shown as 30 characters.
				if(spreadProduct.name.length()>30)
	        		holder.tgoodsname.setText(spreadProduct.name.substring(0, 27)+"...");
	        	else
	        		holder.tgoodsname.setText(spreadProduct.name);
	        	holder.transactionAmount.setText("￥"+Double.toString(spreadProduct.amountTotal));
	        	holder.transactionCount.setText("共"+Integer.toString(spreadProduct.quantityTotal)+"笔");
	        	holder.commission.setText("￥"+GeneralUtil.getDoubleToBigDecimal(spreadProduct.commissionTotal));
			}else{
				// Rows from the other two modes show price, commission and share date but no
				// transaction count, which exists only in the type 1 layout.
				spreadProductShare = (Spread_Product_Share)list.get(position);
				imageLoader.displayImage(spreadProductShare.upyunUrl, holder.goods, imageOptions);
				if(spreadProductShare.name.length()>30)
	        		holder.tgoodsname.setText(spreadProductShare.name.substring(0, 27)+"...");
	        	else
	        		holder.tgoodsname.setText(spreadProductShare.name);
	        	holder.transactionAmount.setText("￥"+Double.toString(spreadProductShare.price));
	        	holder.commission.setText("￥"+GeneralUtil.getDoubleToBigDecimal(spreadProductShare.commission));
	        	holder.txtDate.setText(spreadProductShare.shareDate);
			}
			
			return convertView;
		}
		
		 /**
		  * Caches the row's subviews in the view tag so findViewById runs only when a row is first
		  * inflated; fields the current layout lacks stay null.
		  */
		 public final class Holder {
			public ImageView goods; //商品图片
			public TextView tgoodsname; // 商品名称			
			public TextView transactionAmount; //交易金额
			public TextView transactionCount; //交易笔数
			public TextView commission; //佣金
			public TextView txtGenrcome; //佣金标志
			public LinearLayout boxAmount;
			public TextView txtDate; //日期
		 }
		
		
	}
	
	//条目点击事件,点击后根据type取出商品ID，进入商品详情界面
	private AdapterView.OnItemClickListener OnClick_lstMember = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent it = new Intent();
			it.setClass(GeneralizeIncome_List.this, Details_Product.class);
			if(type == 1){
				spreadProduct = (Spread_Product) list.get(position);
				it.putExtra("productId",spreadProduct.productId);
			}else{
				spreadProductShare = (Spread_Product_Share) list.get(position);
				it.putExtra("productId",spreadProductShare.productId);
			}
		    GeneralizeIncome_List.this.startActivity(it);
            overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		}
	};

}
