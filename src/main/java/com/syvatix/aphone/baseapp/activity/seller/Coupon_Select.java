/*
 * Loads the coupon list through the shared HTTP queue and returns the coupon the user taps to the
 * caller. onCreate binds the views, wires the return button, and sets up an empty list, the
 * adapter and the queue. onResume then calls doWork. In doWork, the callback's get() fetches the
 * list from Freight, and update() refills the list, marks the coupon whose id matches the
 * "couponId" extra, and refreshes the adapter. Tapping a row puts that coupon's id and name into a
 * RESULT_OK result and calls back().
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.Freight;
import com.syvatix.aphone.baseapp.model.seller.CouponInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券
 *
 */
public class Coupon_Select extends ThreadActivity {	
	private ImageButton btnReturn;
	private ListView lstView;
	private View boxEmpty;
	
	private Activity mActivity;
	private List<CouponInfo> list;
	private CouponAdapter adapter;
	
	/**
	 * Id passed in by the caller, or -1 when the extra is absent; with -1 no row is marked unless
	 * a coupon's id is also -1.
	 */
	private long couponId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.seller_coupon_select);
        
        initView();
        
        setListener();
        
        initData();
	}
	
	private void initView(){
		btnReturn = (ImageButton)findViewById(R.id.seller_coupon_select_btnmenu);
		lstView = (ListView)findViewById(R.id.seller_coupon_select_lstview);
		boxEmpty = findViewById(R.id.seller_coupon_select_boxempty);
	}
	
	private void setListener(){
		btnReturn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				back();
			}
			
		});
	}

	private void initData(){
		couponId = getIntent().getLongExtra("couponId", -1);
		
		mActivity = this;
		
		list = new ArrayList<CouponInfo>();
		
		adapter = new CouponAdapter();
		lstView.setAdapter(adapter);
		
		// Stored here because onResume, which always runs after onCreate, calls doWork and uses
		// this queue.
		mHttpQueue = HttpQueue.getInstance();
	}
	
	/**
	 * Stops at the first matching id, so this loop marks at most one item; it never clears flags
	 * on other items.
	 */
	private void setSelect(){
		for (CouponInfo item : list) {
			if (item.id==couponId) {
				item.isSeleted = true;
				break;
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Runs on every resume, so the list is reloaded each time the screen comes back to the
		// foreground, not only on first creation.
		doWork();
	}
	
	@Override
	public void doWork(){
		showProgressDialog("进程处理中...");
		
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback(){

			@Override
			public void update() {
				updateProgressDialog();
				
				// On failure the list and adapter keep their previous contents and only the
				// message is shown.
				if(item.msgBag.isOk==false){
					tipMessage(item.msgBag);
				}
				else{
					// Cleared first so that a reload on a later resume replaces the old rows
					// instead of appending duplicates.
					list.clear();
					list.addAll(item.msgBag.list);
					setSelect();
					// Attached only after a successful load, so the empty box is not shown while
					// the request is still in flight.
					lstView.setEmptyView(boxEmpty);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public MessageBag get() {
				return Freight.getInstance().getCouponList();
			}
		};
		mHttpQueue.download(item);
	}
	
	class CouponAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CouponInfo getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup group) {
			Holder holder;
			
			if(view==null){
				view = LayoutInflater.from(mActivity).inflate(R.layout.seller_coupon_selectitem, null);
				holder = new Holder();
				
				holder.txtName = (TextView)view.findViewById(R.id.seller_coupon_selectitem_txtname);
				holder.txtType = (TextView)view.findViewById(R.id.seller_coupon_selectitem_txttype);
				holder.txtDesc = (TextView)view.findViewById(R.id.seller_coupon_selectitem_txtdesc);
				holder.imgDefault = (ImageView)view.findViewById(R.id.seller_coupon_selectitem_imgdefault);
				
				view.setTag(holder);
			}
			else{
				holder = (Holder)view.getTag();
			}
			
			final CouponInfo info = getItem(pos);
			
			holder.txtName.setText(info.name);
			holder.txtType.setText(info.type);
			holder.txtDesc.setText(info.desc);
			// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
			// they are selected.
			holder.imgDefault.setVisibility(info.isSeleted?View.VISIBLE:View.INVISIBLE);
			
			// Set again on every bind because recycled views move between positions; the listener
			// captures this position's info.
			view.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("couponId", info.id);
					intent.putExtra("couponName", info.name);
					setResult(RESULT_OK, intent);
					back();
				}
				
			});
			return view;
		}
		
	}
	
	static class Holder{
		TextView txtName;
		TextView txtType;
		TextView txtDesc;
		ImageView imgDefault;
	}
	
}
