/*
 * Shows a monthly sign-in calendar, lets a logged-in user sign in for today, and links to the
 * coupon screen. onResume sets mDoWork to LOAD and calls doWork. The load callback stores the
 * SignGiftInfo and fills list with the month's day numbers, with "0" cells prepended so the 1st
 * falls under its weekday column. It then calls doCover to size the head and tail cover views and
 * the grid height. A sign tap runs SIGN, whose success switches mDoWork back to LOAD and reloads.
 * GetDayNumAdapter draws list into the grid, labels the first seven cells with weekday names and
 * marks days found in attendanceDates.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.MyGridView;
import com.syvatix.aphone.baseapp.model.circlemarket.SignGiftInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SignGift extends ThreadActivity {
	private ImageButton btnReturn;
	private ImageButton btnSign;
	private LinearLayout boxDate;
	private MyGridView gvDate;
	private TextView txtSign;//签到详情
	private Button btnCoupons;
	private LinearLayout boxCoverHead;
	private TextView txtCoverHead;
	private TextView txtCoverEnd;
	private TextView txtSpline;
	private GetDayNumAdapter adapter;
	private FrameLayout.LayoutParams lp; 	
	private SignGiftInfo signGiftInfo; 
	/**
	 * Number of days in the month of the server's today value. Set on each load and read by
	 * doCover.
	 */
	private int dayMaxNum;
	/**
	 * Number of blank cells before the 1st, or 7 when the 1st is a Sunday and there are no blanks.
	 * doCover treats 7 as the case with no head cover.
	 */
	private int dayOfWeek = 0;
	private int day;
	/**
	 * Grid cells as strings: a "0" for each leading blank, then "1" up to dayMaxNum. Rebuilt on
	 * every load.
	 */
	private List<String> list = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.signgift);
		this.initView();
		this.initData();		
		this.setListener();
	}
	
	private void initView() {
		this.btnReturn = (ImageButton) this.findViewById(R.id.signgift_btnreturn);
		this.btnSign=(ImageButton) this.findViewById(R.id.btn_sign);
		this.boxDate=(LinearLayout) this.findViewById(R.id.box_date);
		this.gvDate=(MyGridView) this.findViewById(R.id.myDate);
		this.txtSign=(TextView)this.findViewById(R.id.txt_sign);
		this.btnCoupons=(Button) this.findViewById(R.id.btn_get);
		this.boxCoverHead=(LinearLayout) this.findViewById(R.id.box_coverhead);
		this.txtCoverHead=(TextView)this.findViewById(R.id.txt_coverhead);
		this.txtCoverEnd=(TextView)this.findViewById(R.id.txt_coverend);
		this.txtSpline=(TextView)this.findViewById(R.id.txt_spline);
		// lp is the layout params object of boxDate. doCover changes its height and sets it back
		// on boxDate.
		lp=(FrameLayout.LayoutParams)boxDate.getLayoutParams();			
		this.mHttpQueue = HttpQueue.getInstance();
	}
	
	private void initData() {
		this.signGiftInfo=new SignGiftInfo();
		this.adapter=new GetDayNumAdapter(this);
		this.gvDate.setAdapter(adapter);
	}
	
	private void setListener() {
		this.btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		this.btnCoupons.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user id of 0 is treated as not logged in, so the login screen opens instead.
				if (UserInfo.getUserID() == 0) {
					Intent intent = new Intent(SignGift.this, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SignGift.this, ParticipateAwards.class);
					startActivity(intent);
				}
				
			}
		});
		this.btnSign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UserInfo.getUserID() == 0) {
					Intent intent = new Intent(SignGift.this, LoginActivity.class);
					startActivity(intent);
				} else {
					// isAttendance comes from the last load, so a repeat tap is stopped here
					// without sending a request.
					if (signGiftInfo.isAttendance) {
						toastMessage("今天已经签到过了");
					} else {						
						mDoWork = DoWork.SIGN;
						doWork();
					}
					
				}
				
			}
		});
		
	}
	private DoWork mDoWork;
	private enum DoWork {		
		 LOAD, SIGN
	}
	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");
		final HttpItem item = new HttpItem();
		switch (mDoWork) {
			case LOAD:
				item.callback = new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
						if (!item.msgBag.isOk) {
							tipMessage(item.msgBag);
							return;
						}
						
						signGiftInfo = (SignGiftInfo) item.msgBag.item;						
						txtSign.setText(signGiftInfo.atips);
						// today is split on '-' and its first two parts are read as year and
						// month, so it must start with year then month.
						String[] nowdatearr= signGiftInfo.today.split("-");
				        //日期具体数字
				        dayMaxNum = getMonthDay(nowdatearr[0], nowdatearr[1]);
				        list.clear();//清空list				        
				        // Positions 0 to dayMaxNum-1 hold "1" to dayMaxNum. For a 30-day month
				        // this gives "1" through "30".
				        for (int i = 0; i < dayMaxNum; i++)
				        	list.add(i, (i+1)+"");
				        // getWeek must run after the day numbers are added, because it inserts the
				        // blank cells at the front of the existing list. doCover then reads the
				        // dayMaxNum and dayOfWeek set by these steps.
				        getWeek(nowdatearr[0],nowdatearr[1]);
				        doCover();//遮挡
				        adapter.notifyDataSetChanged();								
					}
					@Override
					public MessageBag get() {
						return com.syvatix.aphone.baseapp.dao.circlemarket.SignGift.getInstance()
								.attendanceResult();
						}
					};
					mHttpQueue.download(item);
					break;
			case SIGN: {
				item.callback = new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();
						if (!item.msgBag.isOk) {
							tipMessage(item.msgBag);
							return;
						}						
						toastMessage("签到成功");
						// A successful sign reloads through LOAD, so the calendar is redrawn from
						// fresh data. Each pass through doWork opens its own progress dialog.
						mDoWork = DoWork.LOAD;
						doWork();									
					}
					@Override
					public MessageBag get() {
						return com.syvatix.aphone.baseapp.dao.circlemarket.SignGift.getInstance().attendance();
					}
				};
				mHttpQueue.download(item);
				break;
			}
			
		}
		
	}	
	/**
	 * 获得月份总天数
	 */
	private int getMonthDay(String year,String month) { 		
		   Calendar calendar = Calendar.getInstance(); 
		   	calendar.set(Calendar.YEAR, Integer.parseInt(year));
			// Calendar.MONTH is zero-based, hence the minus one: "04" becomes 3.
			calendar.set(Calendar.MONTH, Integer.parseInt(month)-1);
			calendar.set(Calendar.DATE, 1);
			// roll changes DATE without carrying into MONTH, so rolling day 1 back by one wraps to
			// the last day of the same month, for example 30 for month "04".
			calendar.roll(Calendar.DATE, -1);
			int days = calendar.get(Calendar.DATE);
		   return days; 
		}
	/**
     * 获取当月1号是星期几，并在list前补上1号之前的空白天数
     * @return 1号所在的星期（周日为7）
     */
    private int getWeek(String year,String month){
    	 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    	 Calendar c = Calendar.getInstance();
    	 try {
			Date date = df.parse(year+"-"+month+"-"+"01");
			c.setTime(date);
		} catch (ParseException e) {			
			// If parsing fails, the exception is only printed and c keeps the current time, so
			// today's weekday decides the padding.
			e.printStackTrace();
		} 	
    	 
        // The grid's first column is Sunday, so the number of "0" cells prepended equals the
        // weekdays before the 1st. For a Wednesday, dayOfWeek is 3 and three blanks are added, so
        // "1" lands at position 3. Sunday adds none.
        switch(c.get(Calendar.DAY_OF_WEEK)){
            case Calendar.SUNDAY:
                dayOfWeek = 7;
                break;
            case Calendar.MONDAY:
                dayOfWeek = 1;
                this.list.add(0, "0");
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 2;
                this.list.add(0, "0");this.list.add(1, "0");
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 3;
                this.list.add(0, "0");this.list.add(1, "0");this.list.add(2, "0"); 
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 4;
                this.list.add(0, "0");this.list.add(1, "0");this.list.add(2, "0"); this.list.add(3, "0");
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 5;
                this.list.add(0, "0");this.list.add(1, "0");this.list.add(2, "0"); this.list.add(3, "0");this.list.add(4, "0");
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 6;
                this.list.add(0, "0");this.list.add(1, "0");this.list.add(2, "0"); this.list.add(3, "0");this.list.add(4, "0");this.list.add(5, "0");
                break;
        }
        return dayOfWeek;
    }
    private void doCover(){
    	
    	DisplayMetrics metric = new DisplayMetrics(); 
    	this.getWindowManager().getDefaultDisplay().getMetrics(metric); 
    	// Every cover width below is a multiple of width/7, one seventh of the screen's pixel
    	// width, used as one grid column.
    	int width = metric.widthPixels;    	
    	//如果1号是周日，不需要顶部遮挡
		if (dayOfWeek == 7) 
		{
			// Here the cell count is just dayMaxNum, at most 31. That fits the same 295dp height
			// used below when there are at most 35 cells.
			this.lp.height=dip2px(this,295);
			boxDate.setLayoutParams(lp);
			boxCoverHead.setVisibility(View.GONE);
			
			// (dayMaxNum-28)%7 is the number of days in the last row. A 28-day month gives 0: the
			// row is full and no tail cover is needed.
			if ((dayMaxNum-28)%7==0) //正好是28、35天
			{
				this.txtCoverEnd.setVisibility(View.GONE);
				this.txtSpline.setWidth(width);	
			}
			else 
			{
				this.txtCoverEnd.setVisibility(View.VISIBLE);
				// Worked example with width 1080 and a 30-day month: the remainder is 2 and a
				// column is 154 px. The tail cover is 154*5+(6-2)-1 = 773 px and the spline is
				// 154*2 = 308 px.
				this.txtCoverEnd.setWidth(width/7*(7-(dayMaxNum-28)%7)+(6-(dayMaxNum-28)%7)-1);//加上日期边框
				this.txtSpline.setWidth(width/7*((dayMaxNum-28)%7));
			}
		}
		// 1号不是周日，遮挡1号之前的空白
		else 
		{
			//顶部遮挡
			this.boxCoverHead.setVisibility(View.VISIBLE); 			
			// The head cover spans exactly the dayOfWeek blank columns, for example 3 columns when
			// the 1st is a Wednesday.
			this.txtCoverHead.setWidth(width/7*dayOfWeek);			
		
			//如果前固定遮挡txtCoverHead+剩余天数<=7天
			if ((dayMaxNum+dayOfWeek-28)<=7)
			{
				// dayMaxNum+dayOfWeek is the total cell count. Up to 35 cells keeps the 295dp
				// height; more cells take the 344dp branch below.
				this.lp.height=dip2px(this,295);
				boxDate.setLayoutParams(lp);				
				// A sum of exactly 7 means 35 cells and a full last row.
				if ((dayMaxNum+dayOfWeek-28)%7==0)//正好排满整周
				{
					this.txtCoverEnd.setVisibility(View.GONE);
					this.txtSpline.setWidth(width);	
				}
				else 
				{
					// Because the sum is at most 7, (dayMaxNum-28)%7+dayOfWeek is the number of
					// cells in the last row. A 30-day month starting on a Wednesday gives 2+3 = 5.
					// At width 1080 the spline covers 154*5 = 770 px and the tail 154*2+(6-2-3)-1
					// = 308 px.
					this.txtCoverEnd.setVisibility(View.VISIBLE);
					// Width sizing in this branch counts the dayOfWeek blank cells before the 1st.
					this.txtCoverEnd.setWidth(width/7*(7-(dayMaxNum-28)%7-dayOfWeek)+(6-(dayMaxNum-28)%7-dayOfWeek)-1);
					this.txtSpline.setWidth(width/7*((dayMaxNum-28)%7+dayOfWeek));
				}
			}
			//前固定遮挡txtCoverHead+剩余天数>7天
			else 
			{
				// A sixth row is needed here, and (dayMaxNum+dayOfWeek-28-7)%7 counts its cells.
				// For example, 31 days starting on a Saturday gives 37 cells and a remainder of 2.
				// At width 1080 the tail is 154*5+3 = 773 px and the spline 308 px.
				this.lp.height=dip2px(this,344);
				boxDate.setLayoutParams(lp);									
				this.txtCoverEnd.setVisibility(View.VISIBLE);
				this.txtCoverEnd.setWidth(width/7*(7-(dayMaxNum+dayOfWeek-28-7)%7)+(6-(dayMaxNum+dayOfWeek-28-7)%7)-1);
				this.txtSpline.setWidth(width/7*((dayMaxNum+dayOfWeek-28-7)%7));
			}		
		}        
       
    }
	@Override
	public void onResume() {
		super.onResume();
		// Returning from the login or coupon screens started here redraws the calendar from a
		// fresh load.
		this.mDoWork = DoWork.LOAD;
		this.doWork();
	}
	
	 /** 
     * 自定义适配器
     */ 
   class GetDayNumAdapter extends BaseAdapter{         
        
        /**
         * Used only to inflate each cell layout.
         */
        Context context;    
          
        public GetDayNumAdapter(Context context){            
            this.context = context;        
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {            
            // A new cell is inflated on every call and convertView is never used, so each cell
            // starts from the default visibilities of the signitem layout.
            View v = LinearLayout.inflate(context, R.layout.signitem, null);            
            TextView txtWeek = (TextView) v.findViewById(R.id.txtWeekDateMB); 
            TextView txtDay = (TextView) v.findViewById(R.id.txtDayDateMB); 
            TextView txtSpline=(TextView) v.findViewById(R.id.txt_spline);
            ImageView imgSign=(ImageView)v.findViewById(R.id.imgsign);              
            //星期赋值  
            switch (position) {
			case 0:
				txtWeek.setText("日");
				break;
			case 1:
				txtWeek.setText("一");
				break;
			case 2:
				txtWeek.setText("二");  
	            break;
			case 3:
				txtWeek.setText("三");
				break;
			case 4:
				txtWeek.setText("四");
				break;
			case 5:
				txtWeek.setText("五");
				break;
			case 6:
				txtWeek.setText("六");
				break;
				
			default:
				break;
			}
            txtDay.setVisibility(View.VISIBLE);
            // Only the first row shows the weekday header and spline; later rows hide both.
            if (position < 7){
            	txtWeek.setVisibility(View.VISIBLE);
            	txtSpline.setVisibility(View.VISIBLE);
            }      
            else{
            	txtWeek.setVisibility(View.GONE);
            	txtSpline.setVisibility(View.GONE);}
            
            //天数赋值  
            int lstDay = Integer.parseInt(list.get(position));   
            if(day == lstDay){ 
            	//今天
                txtDay.setText(list.get(position).toString());  
                txtDay.setTextColor(Color.RED);
            } else {  
                txtDay.setText(list.get(position).toString());  
            }  
            //已签到的日期显示签到标记
            if (signGiftInfo.attendanceDates.size() != 0)
        	for (int i = 0; i < signGiftInfo.attendanceDates.size(); i++) {   
        		// Only the third '-' field of each attendance date is compared, so a date ending
        		// "-07" matches the cell "7" because parseInt drops the leading zero. A match
        		// hides the day number and shows the sign image.
        		if (lstDay ==Integer.parseInt(signGiftInfo.attendanceDates.get(i).toString().split("-")[2])){
	        		//签到到这一天了
	        		txtDay.setVisibility(View.GONE);	        		
	        		imgSign.setVisibility(View.VISIBLE);	
	        	}
        		}
            return v;    
        }  
    }  
}
