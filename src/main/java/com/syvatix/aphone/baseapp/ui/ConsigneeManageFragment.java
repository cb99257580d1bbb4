/*
 * Shows the user's consignee addresses as a two-column grid inside a ListView, where each list row
 * holds a left and a right tile, and lets the user open, add or delete an address. onCreateView
 * inflates the layout and binds the buttons, then calls initData, which sizes the tiles and starts
 * a LOAD through doWork. doWork reads the shared mDoKind (and, for DELETE, postion_delete) to
 * choose its request, so both must be set before it is called. Callback results rebuild or shrink
 * list and refresh ConsigneeAdapter. Returning from the edit screen with RESULT_OK starts a fresh
 * LOAD.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.user.Consignee_Info;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.user.Consignee;
import com.syvatix.aphone.baseapp.model.user.ConsigneeInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsigneeManageFragment extends ThreadFragment
{
	private View view;
	private Context mContext;
	/**
	 * Flat list of entries in display order; adapter row r shows indexes 2r and 2r+1. After a
	 * successful non-empty load, its last element is a blank placeholder.
	 */
	private List<ConsigneeInfo> list;
	private ConsigneeAdapter adapter;
	private ListView lstView;
	
	private View boxEmpty;
	private View boxAdd;
	
	/**
	 * Selects which request doWork issues; it is set immediately before each doWork call.
	 */
	private DoKind mDoKind;
	/**
	 * Index into list of the entry to delete. A tile's confirm dialog sets it, and it is read both
	 * when the request is built and when the result removes the entry.
	 */
	private int postion_delete =-1;
	
	private ImageButton btnMenu,btnReturn;
	
	/**
	 * One square LayoutParams object shared by every tile, computed once in initData.
	 */
	private LinearLayout.LayoutParams lp;
	
	private static final int ITEM_MARGIN = 5;
	
	
	/**
	 * Set from the "withReturn" argument; when true, the return button is shown in place of the
	 * menu button.
	 */
	private boolean withReturn = false ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState); 
		
		super.createImageLoaderInstance();
		
		view = inflater.inflate(R.layout.user_consignee_list, container,false);
		
		initView();
		
		setListener();
		
		// initData must run after initView because it changes button visibility and attaches the
		// adapter and empty view to the ListView found there.
		initData();
		
		return view;		
	}

	private void initView() {
		btnMenu=(ImageButton) view.findViewById(R.id.user_consigneelist_btnmenu);
		btnReturn =(ImageButton) view.findViewById(R.id.user_consigneelist_btnreturn);
		
		lstView=(ListView) view.findViewById(R.id.user_consigneelist_lstview);
		boxEmpty=view.findViewById(R.id.user_consigneelist_boxempty);
		
		boxAdd=view.findViewById(R.id.com_consignee_empty_boxadd);

}

	private void setListener() {
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.openOrClose();
			}
		});
		
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ConsigneeManageFragment.this.back();
			}
		});
		
		boxAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				consigneeAdd();
			}
		});
	}
	
	private void initData()
	{
		mContext=this.getActivity();
		// doWork relies on this queue being set before the first call at the end of this method.
		mHttpQueue = HttpQueue.getInstance();
		
		
		if(getArguments()!=null)
		{
			withReturn = getArguments().getBoolean("withReturn",false);
		}
		
		if(withReturn)
		{
			btnReturn.setVisibility(View.VISIBLE);
			btnMenu.setVisibility(View.GONE);
		}else
		{
			btnMenu.setVisibility(View.VISIBLE);
			btnReturn.setVisibility(View.GONE);
		}
		
		list = new ArrayList<ConsigneeInfo>();
		adapter = new ConsigneeAdapter();
		lstView.setAdapter(adapter);
		// With no entries the adapter count is 0, so boxEmpty, which contains boxAdd, is shown
		// instead of the grid.
		lstView.setEmptyView(boxEmpty);
		
		// Each row holds two tiles with a margin on both sides, so four margins are subtracted
		// before halving. For example, a 1080 px display with a 5 dp margin of 15 px gives (1080 -
		// 60) / 2 = 510 px square tiles.
		int width = (displayWidth - (DensityUtil.dip2px(ITEM_MARGIN)*4))/2;
		
		int margin = DensityUtil.dip2px(ITEM_MARGIN);
		lp=new LinearLayout.LayoutParams(width, width);
		lp.setMargins(margin, margin, margin, margin);

		mDoKind = DoKind.LOAD;
		doWork();	
	}
	
	/**
	 * Opens Consignee_Info with request code 1. A non-null bean passes its fields as extras for
	 * editing; null opens the screen with no extras for adding.
	 */
	private void consigneeInfo(ConsigneeInfo bean)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, Consignee_Info.class);
		
		if (bean != null)
		{
			intent.putExtra("id", bean.id);
			intent.putExtra("name", bean.name);
			intent.putExtra("moblie", bean.mobile);
			intent.putExtra("zipCode", bean.zipCode);
			intent.putExtra("region", bean.region);
			intent.putExtra("address", bean.address);
			intent.putExtra("status", bean.status);
		}
		
		startActivityForResult(intent, 1);
	}
	
	private void consigneeAdd()
	{
		consigneeInfo(null);
	}
	
	/**
	 * Delegates to the hosting activity, which must be a BaseActivity or the cast throws
	 * ClassCastException.
	 */
	@Override
	protected void back() {
		((BaseActivity) getActivity()).back();
	}
	
	/**
	 * Shows a progress dialog, then queues one HttpItem. Its callback's get() makes the Consignee
	 * call, and its update() calls updateProgressDialog and then either reports the failure
	 * through tipMessage or applies the result to list.
	 */
	@Override
	public void doWork()
	{
		showProgressDialog("进程处理中...");
		switch (mDoKind)
		{
			case LOAD:
				HttpItem item_load = new HttpItem();
				item_load.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						
						if (!item_load.msgBag.isOk)
						{
							tipMessage(item_load.msgBag);
						} else
						{
							// Replaces the list with the loaded entries and, if any came back,
							// appends one blank ConsigneeInfo as an extra trailing tile, which the
							// adapter draws as the add tile when its id is -1. With 3 addresses
							// the list holds 4 entries shown in 2 rows.
							list.clear();
							list.addAll(item_load.msgBag.list);
							if(list.size()>0){
								list.add(new ConsigneeInfo().blank());
							}
							
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public MessageBag get()
					{
						return Consignee.getInstance().getList();
					}
				};
				mHttpQueue.download(item_load);
			break;
			case DELETE:
				HttpItem item_delete = new HttpItem();
				item_delete.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						
						if (!item_delete.msgBag.isOk)
						{
							tipMessage(item_delete.msgBag);
						} else
						{
							// The same postion_delete that chose the id in get() picks the entry
							// removed here, so every later entry shifts one cell toward the front.
							list.remove(postion_delete);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public MessageBag get()
					{
						return Consignee.getInstance().delete(list.get(postion_delete).id);
					}
				};
				mHttpQueue.download(item_delete);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any RESULT_OK, whatever the request code, reloads the whole list instead of patching the
		// changed entry.
		if (resultCode == Activity.RESULT_OK)
		{
			mDoKind = DoKind.LOAD;
			doWork();
		}
	}

	
	/**
	 * Maps the flat list onto rows of two tiles. getItem and getItemId return placeholders, so
	 * list is read directly by index.
	 */
	class ConsigneeAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Rounds up so an odd count still gets a final row: 4 entries give 2 rows, and 5 give
			// 3 with the last right tile hidden.
			return (list.size()+1)/2;
		}

		@Override
		public ConsigneeInfo getItem(int pos)
		{
			return null;
		}

		@Override
		public long getItemId(int pos)
		{
			return 0;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup parent)
		{
			Holder holder;
			
			// Inflates the row and caches its child views in a Holder on first use; recycled rows
			// reuse the cached Holder from the tag.
			if (view == null)
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.user_consignee_item, null);
				holder = new Holder();
				
				holder.left_box = view.findViewById(R.id.consignee_item_box_left);
				holder.left_box_item = view.findViewById(R.id.consignee_item_boxitem_left);
				holder.left_box_add = view.findViewById(R.id.consignee_item_boxadd_left);
				holder.left_default = (ImageView) view.findViewById(R.id.consignee_item_imgdefault_left);
				holder.left_name = (TextView) view.findViewById(R.id.consignee_item_txtname_left);
				holder.left_address = (TextView) view.findViewById(R.id.consignee_item_txtaddress_left);
				holder.left_delete=view.findViewById(R.id.consignee_item_boxdelete_left);
				
				holder.right_box = view.findViewById(R.id.consignee_item_box_right);
				holder.right_box_item = view.findViewById(R.id.consignee_item_boxitem_right);
				holder.right_box_add = view.findViewById(R.id.consignee_item_boxadd_right);
				holder.right_default = (ImageView) view.findViewById(R.id.consignee_item_imgdefault_right);
				holder.right_name = (TextView) view.findViewById(R.id.consignee_item_txtname_right);
				holder.right_address = (TextView) view.findViewById(R.id.consignee_item_txtaddress_right);
				holder.right_delete=view.findViewById(R.id.consignee_item_boxdelete_right);				
				
				view.setTag(holder);
			}
			else
			{
				holder = (Holder) view.getTag();
			}
			
			// A left entry exists for every row because getCount rounds up, so index pos*2 is
			// always below list.size().
			final ConsigneeInfo left_info=list.get(pos*2);
			
			holder.left_box.setLayoutParams(lp);
			
		
			// Listeners are set again on every bind because a recycled row would otherwise keep
			// listeners that capture a previous position or entry.
			if(left_info.id==-1){
				holder.left_box_item.setVisibility(View.GONE);
				holder.left_box_add.setVisibility(View.VISIBLE);
				
				holder.left_box_add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						consigneeAdd();
					}
				});
			}else
			{
				holder.left_box_item.setVisibility(View.VISIBLE);
				holder.left_box_add.setVisibility(View.GONE);
				
				if(left_info.status)
				{
					holder.left_default.setVisibility(View.VISIBLE);	
				}else
				{
					holder.left_default.setVisibility(View.GONE);	
				}
	
				holder.left_name.setText(left_info.name);
				holder.left_address.setText(left_info.region + left_info.address);
				
				holder.left_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						tipConfirmMessage("确定要删除当前的地址吗?", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{

								// pos*2 turns the row back into the list index of the left entry;
								// the index is stored only when the user confirms the dialog.
								postion_delete=pos*2;
								mDoKind=DoKind.DELETE;
								doWork();
								
							}
						});
					}
				});
				
				holder.left_box_item.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						consigneeInfo(left_info);
					}
				});
			}
			
			//right
			if(pos*2+1>list.size()-1){
				// With 5 entries, row 2 checks 2*2+1 = 5 > 4 and hides its right cell. INVISIBLE
				// rather than GONE keeps the cell's space in the row.
				holder.right_box.setVisibility(View.INVISIBLE);	
			}else
			{
				
				holder.right_box.setVisibility(View.VISIBLE);
				holder.right_box.setLayoutParams(lp);
				
				final ConsigneeInfo right_info=list.get(pos*2+1);
				
				if(right_info.id==-1){
					holder.right_box_item.setVisibility(View.GONE);
					holder.right_box_add.setVisibility(View.VISIBLE);
					
					
					holder.right_box_add.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
                            consigneeAdd();
						}
					});
				}else{
					
					holder.right_box_item.setVisibility(View.VISIBLE);
					holder.right_box_add.setVisibility(View.GONE);
					
					if(right_info.status)
					{	
						holder.right_default.setVisibility(View.VISIBLE);	
					}else
					{
						holder.right_default.setVisibility(View.GONE);	
					}
					
					holder.right_name.setText(right_info.name);
					holder.right_address.setText(right_info.region + right_info.address);
					
					
					holder.right_delete.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							tipConfirmMessage("确定要删除当前的地址吗?", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// The right entry of row pos sits at list index pos*2+1.
									postion_delete=pos*2+1;
									mDoKind=DoKind.DELETE;
									doWork();
									
								}
							});
							
						}
					});
					
					holder.right_box_item.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							consigneeInfo(right_info);
						}
					});					
				}
				
			}
			
			return view;
		}
	}
	
	/**
	 * Caches the child views of both tiles in one recycled row.
	 */
	static class Holder
	{
		View left_box;
		View left_box_item;
		View left_box_add;
		ImageView left_default;
		TextView left_name;
		TextView left_address;
		View left_delete;
		
		
		View right_box;
		View right_box_item;
		View right_box_add;
		ImageView right_default;
		TextView right_name;
		TextView right_address;
		View right_delete;		
	}
	
	/**
	 * Chooses between reloading the list and deleting the entry at postion_delete.
	 */
	private enum DoKind
	{
		LOAD, DELETE;
	}
}
