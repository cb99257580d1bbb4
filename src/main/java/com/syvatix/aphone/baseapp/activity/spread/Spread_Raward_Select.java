/*
 * Shows the reward strategies loaded from the server and lets the user pick one, handing its id,
 * name and type back to the caller as the activity result. Each onResume calls doWork, which
 * queues a request on HttpQueue. The callback's get() loads the list through Reward, and update()
 * replaces listReward, marks the entry matching the incoming "rewardId" extra and refreshes
 * RewardAdapter. Tapping a row finishes with RESULT_OK. The header and empty-state actions open
 * the manage screen or the blank create form.
 */
package com.syvatix.aphone.baseapp.activity.spread;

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
import com.syvatix.aphone.baseapp.dao.spread.Reward;
import com.syvatix.aphone.baseapp.model.spread.Spread_Reward;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class Spread_Raward_Select extends ThreadActivity{

	/**
	 * Assigned in initData, after setListener has attached the click handlers; those handlers read
	 * it only when clicked.
	 */
	private Activity mActivity;
	private ImageButton btnReturn;
	private TextView txtManage;
	private ListView lstView;
	private View boxEmpty;
	private View boxAdd;
	
	private List<Spread_Reward> listReward;
	private RewardAdapter adapter;
	
	/**
	 * Id of the reward the caller has already chosen; -1 when the "rewardId" extra is absent.
	 */
	private long rewardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread_reward_select);
		
		initView();
		setListener();
		initData();
	}
	
	private void initView(){
		btnReturn=(ImageButton)findViewById(R.id.spread_reward_select_btnmenu);
		txtManage=(TextView)findViewById(R.id.spread_reward_select_txtmanage);
		lstView=(ListView)findViewById(R.id.spread_reward_select_lstview);
		boxEmpty=findViewById(R.id.spread_reward_select_boxempty);
		boxAdd=findViewById(R.id.spread_reward_empty_boxadd);
	}
	
	private void setListener(){
		btnReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				back();
			}
		});
		
		txtManage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				startActivity(new Intent(mActivity,Spread_Reward_Manage.class));
			}
		});
		
		boxAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mActivity, Spread_Reward_Info.class);
				startActivity(intent);
			}
		});
	}
	
	private void initData(){
		 Intent intent=getIntent();
		 this.rewardId=intent.getLongExtra("rewardId", -1);
		 
		 mActivity=this;
		 listReward=new ArrayList<Spread_Reward>();
		 adapter=new RewardAdapter();
		 
		 lstView.setAdapter(adapter);
		 // The empty box shows whenever the adapter count is zero: before the first load finishes,
		 // and when the server returns no rewards.
		 lstView.setEmptyView(boxEmpty);
		 
		 // The inherited queue must be set here, because onResume runs after onCreate and doWork
		 // uses it straight away.
		 mHttpQueue=HttpQueue.getInstance();
	}
	
	/**
	 * Marks only the first item whose id equals rewardId. It must run after each reload, because
	 * the refreshed list holds new item objects.
	 */
	private void setSelect(){
		for(Spread_Reward item:listReward){
			if(item.id==rewardId){
				item.isSeleted=true;
				break;
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Reloading on every resume picks up strategies added or changed in the manage or info
		// screens after returning.
		doWork();
	}
	
	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");
		
		// Declared final so the anonymous callback can read item.msgBag in update().
		final HttpItem item=new HttpItem();
		item.callback=new HttpCallback(){

			@Override
			public void update() {
				updateProgressDialog();
				
				// On failure the previous list and selection stay on screen.
				if(!item.msgBag.isOk){
					tipMessage(item.msgBag);
				}else{
					// The list is cleared and refilled in place because the adapter reads this
					// same list object.
					listReward.clear();
					listReward.addAll(item.msgBag.list);
					setSelect();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public MessageBag get() {
				return Reward.getInstance().getRewardList();
			}
			
		};
		mHttpQueue.download(item);
	}
	
	class RewardAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return listReward.size();
		}

		@Override
		public Spread_Reward getItem(int pos) {
			return listReward.get(pos);
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			Holder holder;
			// A null view means a new row is inflated and its child views are cached in a Holder
			// tag. A recycled row reuses its cached Holder.
			if (view == null) {
				view = LayoutInflater.from(mActivity).inflate(R.layout.spread_reward_selectitem, null);
				holder = new Holder();
				
				holder.txtName=(TextView)view.findViewById(R.id.spread_reward_selectitem_txtname);
				holder.txtType=(TextView)view.findViewById(R.id.spread_reward_selectitem_txttype);
				holder.imgSelected=(ImageView)view.findViewById(R.id.spread_reward_selectitem_imgselected);
				
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			
			final Spread_Reward info=getItem(pos);
			holder.txtName.setText(info.strategyName);
			// rewardType 1 is labelled as by deal amount; any other value is labelled as by deal
			// quantity.
			holder.txtType.setText(info.rewardType==1?"按成交金额":"按成交数量");
			// INVISIBLE rather than GONE keeps the row layout the same whether or not the tick
			// shows.
			holder.imgSelected.setVisibility(info.isSeleted?View.VISIBLE:View.INVISIBLE);
			
			// The listener is set again on every bind, so a recycled row returns its current item
			// rather than the one it first showed.
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(); 
					intent.putExtra("id", info.id); 
					intent.putExtra("strategyName",info.strategyName);
					intent.putExtra("rewardType",info.rewardType);
					// The caller receives the keys "id", "strategyName" and "rewardType".
					setResult(Activity.RESULT_OK, intent); 
					back();
				}
			});
			
			return view;
		}
		
	}
	
	static class Holder{
		public TextView txtName;
		public TextView txtType;
		public ImageView imgSelected;
	}
}
