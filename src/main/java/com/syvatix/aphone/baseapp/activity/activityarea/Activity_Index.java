/*
 * Builds an activity home screen with two short lists, lottery events and entrepreneurship events,
 * filled by a single request queued on HttpQueue. onCreate binds the views, then initData creates
 * empty lists and adapters, attaches them and calls doWork. doWork's HttpItem fetches the data
 * through ActivityList in get(), and update() fills the shared lists and refreshes the adapters,
 * or hides an empty section. Both adapters read listLottery and listCarveOut directly, so click
 * handlers can index those lists by row position to pass ids to detail screens.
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
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.user.Register_ServiceContract;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.MyListView;
import com.syvatix.aphone.baseapp.dao.activityarea.ActivityList;
import com.syvatix.aphone.baseapp.model.activityarea.ActivityIndexInfo;
import com.syvatix.aphone.baseapp.model.activityarea.CarveOutInfo;
import com.syvatix.aphone.baseapp.model.activityarea.LotteryInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class Activity_Index extends ThreadActivity 
{
	private ImageButton btnReturn;
	private TextView txtMyLottery, txtMyCarveOut;
	private LinearLayout boxLottery, boxCarveOut;
	private MyListView lvLottery, lvCarveOut;

    private LotteryAdapter lotteryAdapter; 
    private CarveOutAdapter carveOutAdapter; 
	/**
	 * Owned by the activity and read directly by both adapters, so they must exist before
	 * setAdapter and may only change alongside a notifyDataSetChanged call.
	 */
	private List<LotteryInfo> listLottery;
	private List<CarveOutInfo> listCarveOut;

	/**
	 * Sent with the index request in doWork as its size argument, together with displayWidth.
	 */
	private int pageSize = 2;
	/**
	 * Sent as the "type" extra for lottery screens. The entrepreneurship paths send 0 to
	 * MyActivity_List and no type at all to Activity_List.
	 */
	private static final int ISLOTTERY = 1;
	
	// ---------------------------------------------------------------------------------------
	// 页面进入	
	// ---------------------------------------------------------------------------------------	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_index);

	    // initView must run first because initData calls setAdapter on the list views it looks up.
	    // setListener comes last, once the lists its handlers index have been created.
	    initView();
	    initData();
	    setListener();
	}
	
	private void initView()
	{
		btnReturn = (ImageButton)findViewById(R.id.btn_return);
		txtMyLottery = (TextView)findViewById(R.id.txt_mylottery);
		txtMyCarveOut = (TextView)findViewById(R.id.txt_mycarveout);
		boxLottery = (LinearLayout)findViewById(R.id.box_lottery);
		boxCarveOut = (LinearLayout)findViewById(R.id.box_entrepreneurship);
		lvLottery = (MyListView)findViewById(R.id.lv_lottery);
		lvCarveOut = (MyListView)findViewById(R.id.lv_entrepreneurship);
	}
	
	private void initData()
	{
		listLottery = new ArrayList<LotteryInfo>();
		listCarveOut = new ArrayList<CarveOutInfo>();

        lotteryAdapter = new LotteryAdapter(this);
        carveOutAdapter = new CarveOutAdapter(this);
        lvLottery.setAdapter(lotteryAdapter);
        lvCarveOut.setAdapter(carveOutAdapter);
        // Passing null removes the row dividers in both lists.
        lvLottery.setDivider(null);
        lvCarveOut.setDivider(null);
        
        // Both adapters' getView use imageLoader and imageOptions, and doWork needs mHttpQueue, so
        // these two lines must stay before doWork.
        createImageLoaderInstance();
		this.mHttpQueue = HttpQueue.getInstance();

		doWork();
	}	
	
	private void setListener()
	{
		// 返回
		btnReturn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				back();
			}
		});
		
		// 我参与的抽奖、创业大赛（MyActivity_List：type 1 为抽奖，其他为创业大赛），未登录时先登录
		txtMyLottery.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				openMyActivity(ISLOTTERY);
			}
		});
		txtMyCarveOut.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Any value other than ISLOTTERY selects the entrepreneurship list in
				// MyActivity_List; 0 is used here.
				openMyActivity(0);
			}
		});
		
		// 抽奖列表
		boxLottery.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(Activity_Index.this, Activity_List.class);
				intent.putExtra("type", ISLOTTERY);
				startActivity(intent);
			}
		});
		
		// 创业活动列表
		boxCarveOut.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Unlike the lottery box, this sends no "type" extra, so Activity_List sees it as
				// missing.
				Intent intent = new Intent(Activity_Index.this, Activity_List.class);
				startActivity(intent);
			}
		});
		
		lvLottery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent intent = new Intent(Activity_Index.this, Lottery_Details.class);
				// Row positions match listLottery indexes one to one, because LotteryAdapter
				// serves that list in order.
				intent.putExtra("alId", listLottery.get(position).id);
				startActivity(intent);
			}
		});
		
		lvCarveOut.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent intent = new Intent(Activity_Index.this, Register_ServiceContract.class);
				// Passes kind 5 and the clicked event's id as acoId, taken from listCarveOut by
				// row position.
				intent.putExtra("kind", 5);
				intent.putExtra("acoId", listCarveOut.get(position).id);
				startActivity(intent);
			}
		});		
	}

	private void openMyActivity(int type)
	{
		Intent intent;
		// A user ID of 0 means no one is signed in. In that case the login screen opens with no
		// type, and the user has to tap again afterwards to reach their list.
		if (UserInfo.getUserID() == 0) {
			intent = new Intent(Activity_Index.this, LoginActivity.class);
		}
		else {
			intent = new Intent(Activity_Index.this, MyActivity_List.class);
			intent.putExtra("type", type);
		}
		startActivity(intent);
	}

	// ---------------------------------------------------------------------------------------
	// 下载数据，并显示	
	// ---------------------------------------------------------------------------------------
	public void doWork()
	{
		// The dialog opens before the request is queued. update() calls updateProgressDialog
		// first, on both the failure and success paths.
		showProgressDialog("进程处理中...");
		
		final HttpItem item_load = new HttpItem();
		item_load.callback = new HttpCallback()
		{
			public void update()
			{
				updateProgressDialog();
				
				if (!item_load.msgBag.isOk) {
					// On failure only the message is shown. The lists stay empty and both sections
					// stay visible with no rows.
					tipMessage(item_load.msgBag);
				}
				else {
					// 显示首页活动数据，无数据的分类隐藏
					ActivityIndexInfo alInfo = (ActivityIndexInfo)item_load.msgBag.item;
					
					// addAll appends and nothing clears the lists first. A second doWork call
					// would therefore duplicate rows; today it runs once, from initData.
					if (alInfo.listLottery.size() > 0) {
						listLottery.addAll(alInfo.listLottery);
						lotteryAdapter.notifyDataSetChanged();
					}
					else {
						// The header box and its list are hidden together, so a category with zero
						// items disappears entirely instead of showing a title with nothing under
						// it.
						boxLottery.setVisibility(View.GONE);
						lvLottery.setVisibility(View.GONE);
					}
					
					if (alInfo.listCarveOut.size() > 0) {
						listCarveOut.addAll(alInfo.listCarveOut);
						carveOutAdapter.notifyDataSetChanged();
					}
					else {
						boxCarveOut.setVisibility(View.GONE);
						lvCarveOut.setVisibility(View.GONE);
					}
				}
			}

			public MessageBag get()
			{
			    ActivityList alService = ActivityList.getInstance();
			    // displayWidth is an inherited field passed with pageSize. The returned MessageBag
			    // is what update() later reads as item_load.msgBag.
			    return alService.getIndexMoreActivity(pageSize, displayWidth);
			}
		};
		mHttpQueue.download(item_load);
	}
	
	// 抽奖列表适配器 
    private class LotteryAdapter extends BaseAdapter 
    {
        /**
         * Created once from the activity context and used only to inflate new rows when no
         * recycled view is supplied.
         */
        private LayoutInflater inflater;

        public LotteryAdapter(Context context) 
        {
            this.inflater = LayoutInflater.from(context);
        }
        
        public int getCount() 
        {
            // Reading the outer list's live size is why notifyDataSetChanged after addAll is
            // enough to show new rows.
            return listLottery.size();
        }

        public Object getItem(int position) 
        {
            return listLottery.get(position);
        }

        public long getItemId(int position) 
        {
            // The row position doubles as the id; no id from LotteryInfo is used here.
            return position;
        }

        public View getView(int position, View convertView,ViewGroup parent) 
        {
            ViewHolder holder;

            // New rows are inflated once and their child lookups are cached in a ViewHolder tag.
            // Recycled rows reuse that holder, so every field below must be reset on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lotteryitem, null);

                holder = new ViewHolder();
                holder.imgProduct = (ImageView)convertView.findViewById(R.id.lotteryitem_imglottery);
                holder.txtName = (TextView)convertView.findViewById(R.id.lotteryitem_txtlotteryname);
                holder.txtDescribe = (TextView)convertView.findViewById(R.id.lotteryitem_txtlotterydesc);
                holder.txtGroupsPrice = (TextView)convertView.findViewById(R.id.lotteryitem_txtgroupprice);
                holder.txtUnit = (TextView)convertView.findViewById(R.id.lotteryitem_txtunit);
                holder.txtPrice = (TextView)convertView.findViewById(R.id.lotteryitem_txtprice);
                holder.txtStatus = (TextView)convertView.findViewById(R.id.lotteryitem_txtstatus);
                holder.txtNumber = (TextView)convertView.findViewById(R.id.lotteryitem_txtlotterycount);

                convertView.setTag(holder);
            } 
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // 显示抽奖信息
            LotteryInfo lotteryItem = listLottery.get(position);

            // Loads the item's image URL into the recycled ImageView with the activity's shared
            // options.
            Activity_Index.this.imageLoader.displayImage(lotteryItem.upyunUrl, holder.imgProduct, imageOptions);                        
            holder.txtName.setText(lotteryItem.name);
            holder.txtDescribe.setText(lotteryItem.description);
            // Group price and unit combine into text like "<price>" and "元/" + unitName; for
            // unitName "份" the unit line reads "元/份".
            holder.txtGroupsPrice.setText(GeneralUtil.doubleDeal(lotteryItem.groupsPrice));
            holder.txtUnit.setText("元/" + lotteryItem.unitName);

            // The struck-through original price appears only when the group price differs from the
            // regular price. When they are equal, txtPrice is cleared, so a reused row shows none.
            if (lotteryItem.groupsPrice != lotteryItem.price) {
            	holder.txtPrice.setText(GeneralUtil.doubleDeal(lotteryItem.price) + "元/" + lotteryItem.unitName);
            	holder.txtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else {
            	holder.txtPrice.setText("");
            	// Clears only the strike bit with an AND-NOT mask, keeping the other paint flags.
            	// This stops a recycled row that was struck through from carrying that over.
            	holder.txtPrice.getPaint().setFlags(holder.txtPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            
            holder.txtStatus.setText(lotteryItem.statusStr);
            // The participant count is shown followed by a fixed suffix, e.g. 12 gives "12人参与抽奖".
            holder.txtNumber.setText(lotteryItem.lotteryCount + "人参与抽奖");

            return convertView;
        }

        class ViewHolder 
        {
            ImageView imgProduct;
            TextView txtName, txtDescribe, txtGroupsPrice, txtUnit, txtPrice, txtStatus, txtNumber;
        }
    }

    // 创业活动列表适配器 
    private class CarveOutAdapter extends BaseAdapter 
    {
        private LayoutInflater inflater;

        public CarveOutAdapter(Context context) 
        {
            this.inflater = LayoutInflater.from(context);
        }
        
        public int getCount() 
        {
            // Like the lottery adapter, this reads the shared list's live size, so
            // notifyDataSetChanged after addAll is enough.
            return listCarveOut.size();
        }

        public Object getItem(int position) 
        {
            return 0;
        }

        public long getItemId(int position) 
        {
            return position;
        }

        /**
         * Uses the same inflate-once, tag-reuse holder pattern as LotteryAdapter, but has no price
         * fields, so only image, name, description and count are reset.
         */
        public View getView(int position, View convertView,ViewGroup parent) 
        {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.carveoutitem, null);

                holder = new ViewHolder();
                holder.imgPic = (ImageView)convertView.findViewById(R.id.carveoutitem_imgcarveout);
                holder.txtName = (TextView)convertView.findViewById(R.id.carveoutitem_txtcarveoutname);
                holder.txtDescribe = (TextView)convertView.findViewById(R.id.carveoutitem_txtcarveoutdesc);
                holder.txtNumber = (TextView)convertView.findViewById(R.id.carveoutitem_txtcarveoutcount);

                convertView.setTag(holder);
            } 
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            CarveOutInfo carveoutItem = listCarveOut.get(position);

            Activity_Index.this.imageLoader.displayImage(carveoutItem.upyunUrl, holder.imgPic, imageOptions);
            holder.txtName.setText(carveoutItem.name);
            holder.txtDescribe.setText(carveoutItem.description);
            // The count is shown followed by a fixed suffix, e.g. 8 gives "8人参与创业".
            holder.txtNumber.setText(carveoutItem.activityCount + "人参与创业");

            return convertView;
        }

        class ViewHolder 
        {
            ImageView imgPic;
            TextView txtName, txtDescribe, txtNumber;
        }
    }
}
