/*
 * Shows the user's valid experience coupons and the participation rule, and reloads both from the
 * server each time the screen resumes. onResume sets mDoWork to LOAD and calls doWork. doWork
 * queues an HttpItem whose get asks the circlemarket dao for a MessageBag, and whose update swaps
 * in the returned ParticipateInfo and refreshes the rule text and the list. CouponsAdapter reads
 * the activity's participateInfo field directly, so replacing that field and calling
 * notifyDataSetChanged is how new data reaches the list. Taps open the experience-coupon,
 * coupon-history and product screens, and the product screen is told which kind of coupon was
 * tapped.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.MyListView;
import com.syvatix.aphone.baseapp.model.circlemarket.ExperienceCouponInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ParticipateInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.UIHelper;

public class ParticipateAwards extends ThreadActivity  {
	private TextView txtRule;
	private TextView txtGoCoupons;
	private Button btnGoExperience;
	private ImageButton btnReturn;
	private MyListView listCoupons;
	private CouponsAdapter adapter;
	/**
	 * Replaced as a whole on each successful load. The adapter and the item click handler both
	 * read this field at call time, so list positions refer to the latest load.
	 */
	private ParticipateInfo participateInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.participateawards);
		initView();
		initData();
		setListener();
	}
	
	private void initView()
	{
		this.btnReturn = (ImageButton) this.findViewById(R.id.participateawards_btnreturn);
		this.listCoupons=(MyListView) this.findViewById(R.id.lv_coupons);
		this.btnGoExperience=(Button) this.findViewById(R.id.btn_goexperience);
		this.txtGoCoupons=(TextView) this.findViewById(R.id.txt_gocoupons);
		this.txtRule=(TextView) this.findViewById(R.id.txt_rule);
		
		// The queue and image loader are set up in onCreate because doWork (first run from
		// onResume, after onCreate) and CouponsAdapter.getView use them.
		this.mHttpQueue = HttpQueue.getInstance();
		this.createImageLoaderInstance();
		
	}
	private void initData()
	{
		// A placeholder ParticipateInfo gives the adapter an object to read before the first load
		// completes. The box_boxempty view stands in for the list while it has no rows.
		this.participateInfo=new ParticipateInfo();
		this.adapter=new CouponsAdapter(this);
		listCoupons.setEmptyView(this.findViewById(R.id.box_boxempty));
		this.listCoupons.setAdapter(adapter);
	}
	private void setListener()
	{
		this.btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		this.btnGoExperience.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent=new Intent(ParticipateAwards.this,GetShopExperienceCoupons.class);
				startActivity(intent);			
			}
		});
		this.txtGoCoupons.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				Intent intent=new Intent(ParticipateAwards.this,CouponsHistory.class);
				startActivity(intent);
				
			}
		});
		//卡劵使用
		this.listCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same experienceCoupon list the adapter draws, so a row maps
				// to its coupon. Classify 1 sends type 2 plus the sellerId; any other classify
				// sends type 1 with no seller.
				Intent intent = new Intent(ParticipateAwards.this, ExperienceProduct.class);
				if (participateInfo.experienceCoupon.get(position).classify == 1) //1为商家体验券
				{
					intent.putExtra("type", 2);
					intent.putExtra("classify", participateInfo.experienceCoupon.get(position).classify);
					intent.putExtra("sellerId", participateInfo.experienceCoupon.get(position).sellerId);
				} 
				else //成长体验券
				{
					intent.putExtra("type", 1);
					intent.putExtra("classify", participateInfo.experienceCoupon.get(position).classify);
				}
				
				startActivity(intent); 
			}
		});
	}
	
	/**
	 * Selects which request doWork builds. This screen has only LOAD, which onResume sets just
	 * before each call.
	 */
	private DoWork mDoWork;
	private enum DoWork {		
		LOAD
	}
	@Override
	public void doWork() {
		this.showProgressDialog("进程处理中...");
		final HttpItem item = new HttpItem();
		switch (mDoWork) {
			case LOAD: {
				item.callback = new HttpCallback() {
					@Override
					public void update() {
						updateProgressDialog();

						// On failure the message is shown and the previous participateInfo and
						// rows stay on screen.
						if (!item.msgBag.isOk) {
							tipMessage(item.msgBag);
							return;
						}
						// Swapping the field is enough for CouponsAdapter, which reads
						// participateInfo on every getCount and getView. notifyDataSetChanged then
						// makes the list query it again.
						participateInfo = ((ParticipateInfo) item.msgBag.item);
						txtRule.setText(participateInfo.participateRule);													
						UIHelper.setListViewHeightBasedOnChildren(listCoupons);
						adapter.notifyDataSetChanged();										
					}

					@Override
					public MessageBag get() {
						return com.syvatix.aphone.baseapp.dao.circlemarket.SignGift.getInstance()
								.getValidExperienceCoupon();
					}
				};
				mHttpQueue.download(item);
				break;
			}			
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the coupons after the user returns from any screen
		// launched here.
		this.mDoWork = DoWork.LOAD;
		this.doWork();
	}
	
	private class CouponsAdapter extends BaseAdapter{
		
		 private class ViewHolder
		   {
		    LinearLayout boxShop;
			ImageView imgAvatar;
		    TextView txtName;
		    TextView txtCouponsCount;
		    TextView txtDate;
		    TextView txtDetails;
		   }
		   
		   LayoutInflater inflater;

		   public CouponsAdapter(Context context)
		   {
		    this.inflater = LayoutInflater.from(context);
		   }
		   @Override
		   public int getCount() {
		    return participateInfo.experienceCoupon.size();
		   }
		   @Override
		   public Object getItem(int position) {
		    return participateInfo.experienceCoupon.get(position);
		   }

		   @Override
		   public long getItemId(int position) {
		    return position;
		   }
		   @Override
		   public View getView(int position, View convertView, ViewGroup parent)
		   {
			   ViewHolder holder;
			   // Rows are recycled. A row is inflated and its views cached in a ViewHolder through
			   // setTag only when convertView is null; otherwise the cached holder is reused.
			   if (convertView == null)
			   {   
			    convertView = inflater.inflate(R.layout.couponsitem, null);
			    holder = new ViewHolder();
			    holder.boxShop = (LinearLayout) convertView.findViewById(R.id.box_shop);
			    holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_shopavatar);
			    holder.txtName = (TextView) convertView.findViewById(R.id.txt_shopname);
			    holder.txtCouponsCount = (TextView) convertView.findViewById(R.id.txt_couponscount);
			    holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
			    holder.txtDetails = (TextView) convertView.findViewById(R.id.txt_details);
			    convertView.setTag(holder);   
			   }   
			   else{
			    holder = (ViewHolder) convertView.getTag();   
			   }   
			   ExperienceCouponInfo info = participateInfo.experienceCoupon.get(position);
			   holder.txtDate.setText(info.validTips);
			   holder.txtCouponsCount.setText(info.countTips);
			   holder.txtDetails.setText(info.getType);
			   // Both branches set the boxShop visibility because a recycled row may still show
			   // the shop box, avatar and name of an earlier classify 1 coupon.
			   if (info.classify == 1)
			   {
			       holder.boxShop.setVisibility(View.VISIBLE);
			       imageLoader.displayImage(info.sellerUpyunPhotoUrl, holder.imgAvatar, getImageAvatarOptions(100));//优惠券商家图像
			       holder.txtName.setText(info.sellerRealName);
			   }
			   else
				   holder.boxShop.setVisibility(View.GONE);
			   return convertView;   
		   }
		}
}
