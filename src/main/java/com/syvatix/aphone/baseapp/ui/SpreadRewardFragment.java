/*
 * Lists the seller's reward strategies as a grid with two square tiles per row, and lets the user
 * add, open or delete them. `onCreateView` finds the views, wires the buttons and then starts a
 * load. Loading and deleting both go through `doWork`, which picks its branch from `mDoKind`. A
 * delete also reads `postion_delete`, so both fields must be set before each call. When the detail
 * activity comes back with `RESULT_OK`, the list reloads.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.spread.Spread_Reward_Info;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.SellerService;
import com.syvatix.aphone.baseapp.dao.spread.Reward;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerCheckBag;
import com.syvatix.aphone.baseapp.model.spread.Spread_Reward;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SpreadRewardFragment extends ThreadFragment
{
	/**
	 * Margin in dip; converted to pixels where the tile size and margins are computed.
	 */
	private static final int ITEM_MARGIN = 5;
	/**
	 * Picks the branch that `doWork` runs; every caller assigns it just before calling `doWork`.
	 */
	private DoKind mDoKind;
	/**
	 * Flat list of rewards that the adapter pairs into rows, entries 2n and 2n+1 per row; a
	 * trailing entry with id -1 is drawn as an add tile.
	 */
	private List<Spread_Reward> list;
	private RewardAdapter adapter;

	private View view;
	private ImageButton btnMenu;
	private ImageButton btnReturn;
	private ImageButton btnHelp;
	private ListView lstView;
	private View boxEmpty;
	private View boxAdd;
	/**
	 * One shared set of square layout params, built in `initData` and applied to both tiles of
	 * every row.
	 */
	private android.widget.LinearLayout.LayoutParams lp;
	private Context mContext;
	/**
	 * Read from the "withReturn" argument; chooses whether the return button or the menu button is
	 * visible.
	 */
	private boolean withReturn = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		super.createImageLoaderInstance();

		view = inflater.inflate(R.layout.spread_reward_list, container, false);
		// Order matters: `setListener` needs the views found by `initView`, and `initData` uses
		// them and starts the first load.
		initView();
		setListener();
		initData();
		return view;
	}

	private void initView()
	{
		btnMenu = (ImageButton) view.findViewById(R.id.spread_reward_list_btnmenu);
		btnReturn = (ImageButton) view.findViewById(R.id.spread_reward_list_btnreturn);
		btnHelp = (ImageButton) view.findViewById(R.id.spread_reward_list_btnhelp);
		lstView = (ListView) view.findViewById(R.id.spread_reward_list_lstview);
		boxEmpty = view.findViewById(R.id.spread_reward_list_boxempty);
		boxAdd = view.findViewById(R.id.spread_reward_empty_boxadd);
	}

	private void setListener()
	{
		btnMenu.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MainActivity.openOrClose();
			}
		});
		btnReturn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				back();
			}
		});
		btnHelp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String remark = SpreadRewardFragment.this.getResources().getString(R.string.reward_remark);
				tipMessage(remark, "奖励说明");
			}
		});
		boxAdd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				spreadRewardAdd();
			}
		});
	}

	private void initData()
	{
		// Used by the adapter to inflate rows and by `spreadRewardInfo` to build intents.
		mContext = this.getActivity();
		// Must be set before `doWork` queues items; the inherited dialog cancel handler and
		// `updateProgressDialog` also read it.
		mHttpQueue = HttpQueue.getInstance();

		Bundle bundle = this.getArguments();
		if (bundle != null)
		{
			withReturn = bundle.getBoolean("withReturn", false);
		}
		if (withReturn)
		{
			btnReturn.setVisibility(View.VISIBLE);
			btnMenu.setVisibility(View.GONE);
		}
		else
		{
			btnMenu.setVisibility(View.VISIBLE);
			btnReturn.setVisibility(View.GONE);
		}

		list = new ArrayList<Spread_Reward>();
		adapter = new RewardAdapter();
		lstView.setAdapter(adapter);
		// The empty view shows only while `getCount` is 0; the blank add tile is appended only to
		// a non-empty list, so an empty result shows this box with its own add button.
		lstView.setEmptyView(boxEmpty);

		// Two square tiles per row, each with a margin on both sides
		int width = (displayWidth - DensityUtil.dip2px(ITEM_MARGIN) * 4) / 2;
		int margin = DensityUtil.dip2px(ITEM_MARGIN);
		// Example: if `displayWidth` is 1080 and `dip2px(5)` returns 15, width = (1080 - 60) / 2 =
		// 510, and two tiles with 15 px on each side fill 2 × (510 + 30) = 1080.
		lp = new android.widget.LinearLayout.LayoutParams(width, width);
		lp.setMargins(margin, margin, margin, margin);

		mDoKind = DoKind.LOAD;
		doWork();
	}

	/**
	 * A null info opens the detail activity with no extras, which is how an add is requested; the
	 * result comes back to `onActivityResult` under request code 1.
	 */
	private void spreadRewardInfo(Spread_Reward info)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, Spread_Reward_Info.class);

		if (info != null)
		{
			intent.putExtra("id", info.id);
			intent.putExtra("strategyName", info.strategyName);
			intent.putExtra("rewardType", info.rewardType);
			intent.putExtra("bounty", info.bounty);
			intent.putExtra("rewardStartDate", info.rewardStartDate);
			intent.putExtra("rewardEndDate", info.rewardEndDate);
		}
		startActivityForResult(intent, 1);
	}

	private void spreadRewardAdd()
	{
		spreadRewardInfo(null);
	}

	@Override
	protected void back()
	{
		((BaseActivity) this.getActivity()).back();
	}

	@Override
	public void doWork()
	{
		showProgressDialog("进程处理中...");
		switch (mDoKind)
		{
		case LOAD:
			final HttpItem item_load = new HttpItem();
			item_load.callback = new HttpCallback()
			{
				@Override
				public void update()
				{
					updateProgressDialog();
					if (!item_load.msgBag.isOk)
					{
						tipMessage(item_load.msgBag);
					}
					else
					{
						// `get()` below always returns a `SellerCheckBag`, so this cast matches
						// what was queued.
						SellerCheckBag msgBag = (SellerCheckBag) item_load.msgBag;
						if (!msgBag.isSeller)
						{
							// A non-seller is sent to the seller-service screen through the host
							// `MainActivity`, so this branch relies on that activity hosting the
							// fragment.
							MainActivity activity = (MainActivity) getActivity();
							activity.menuFragment.spreaRewardswitchToSellerService();
						}
						else
						{
							// The reward result rides in the check bag's `item`, which `get()`
							// fills only for a confirmed seller.
							MessageBag rewardMsgBag = (MessageBag) item_load.msgBag.item;
							if (!rewardMsgBag.isOk)
							{
								tipMessage(rewardMsgBag);
							}
							else
							{

								list.clear();
								list.addAll(rewardMsgBag.list);
								// Trailing blank entry is shown as the "add" tile
								if (list.size() > 0)
								{
									// Example: 3 rewards make the list size 4, so `getCount` gives
									// 2 rows and the add tile sits right of the third reward; with
									// 2 rewards the size is 3 and the add tile sits alone on the
									// left of row 2.
									list.add(new Spread_Reward().blank());
								}
								adapter.notifyDataSetChanged();
							}
						}
					}
				}

				@Override
				public MessageBag get()
				{
					SellerService sellerService = new SellerService();
					// The reward list is requested only after the seller check succeeds and
					// reports a seller.
					SellerCheckBag sellerCheckBag = sellerService.check();
					if (sellerCheckBag.isOk && sellerCheckBag.isSeller)
					{
						Reward reward = Reward.getInstance();
						sellerCheckBag.item = reward.getRewardList();
					}
					return sellerCheckBag;
				}
			};
			mHttpQueue.download(item_load);
			break;
		case DELETE:
			final HttpItem item_delete = new HttpItem();
			item_delete.callback = new HttpCallback()
			{
				@Override
				public void update()
				{
					updateProgressDialog();
					if (!item_delete.msgBag.isOk)
					{
						tipMessage(item_delete.msgBag);
					}
					else
					{
						// Removes by the index captured at confirmation; the blank entry stays
						// last, so deleting the only reward leaves a lone add tile rather than the
						// empty view.
						list.remove(postion_delete);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get()
				{
					Reward reward = Reward.getInstance();
					// Looks up the id by `postion_delete`, which the confirm dialog set before
					// `doWork` ran.
					return reward.delete(list.get(postion_delete).id);
				}
			};
			mHttpQueue.download(item_delete);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any successful return reloads the whole list; the request code is not checked.
		if (resultCode == Activity.RESULT_OK)
		{
			mDoKind = DoKind.LOAD;
			doWork();
		}
	}

	/**
	 * Each row shows two list entries, so row `pos` maps to entries `pos * 2` and `pos * 2 + 1`.
	 */
	class RewardAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Rounds up so an odd count still gets a row: 5 entries give (5 + 1) / 2 = 3 rows.
			return (list.size() + 1) / 2;
		}

		@Override
		public Spread_Reward getItem(int pos)
		{
			// A row stands for two entries, so no single item or id is returned.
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
			// Recycled rows reuse the cached `Holder`; every field is re-bound below because a
			// recycled row still holds the previous tiles and listeners.
			if (view == null)
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.spread_reward_item, null);
				holder = new Holder();
				holder.left_box = view.findViewById(R.id.spread_reward_item_boxleft);
				holder.left_box_item = view.findViewById(R.id.spread_reward_item_boxitem_left);
				holder.left_box_add = view.findViewById(R.id.spread_reward_item_boxadd_left);
				holder.left_name = (TextView) view.findViewById(R.id.spread_reward_item_txtname_left);
				holder.left_type = (TextView) view.findViewById(R.id.spread_reward_item_txttype_left);
				holder.left_date = (TextView) view.findViewById(R.id.spread_reward_item_txtdate_left);
				holder.left_delete = view.findViewById(R.id.spread_reward_item_boxdelete_left);

				holder.right_box = view.findViewById(R.id.spread_reward_item_boxright);
				holder.right_box_item = view.findViewById(R.id.spread_reward_item_boxitem_right);
				holder.right_box_add = view.findViewById(R.id.spread_reward_item_boxadd_right);
				holder.right_name = (TextView) view.findViewById(R.id.spread_reward_item_txtname_right);
				holder.right_type = (TextView) view.findViewById(R.id.spread_reward_item_txttype_right);
				holder.right_date = (TextView) view.findViewById(R.id.spread_reward_item_txtdate_right);
				holder.right_delete = view.findViewById(R.id.spread_reward_item_boxdelete_right);
				view.setTag(holder);
			}
			else
			{
				holder = (Holder) view.getTag();
			}

			// Always in range, since `pos` is below ceil(size / 2).
			final Spread_Reward left_info = list.get(pos * 2);
			holder.left_box.setLayoutParams(lp);

			// An id of -1 marks the add tile, which hides the reward content and shows the add box
			// instead.
			if (left_info.id == -1)
			{
				holder.left_box_item.setVisibility(View.GONE);
				holder.left_box_add.setVisibility(View.VISIBLE);
				holder.left_box_add.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						spreadRewardAdd();
					}
				});
			}
			else
			{
				holder.left_box_item.setVisibility(View.VISIBLE);
				holder.left_box_add.setVisibility(View.GONE);

				holder.left_name.setText(left_info.strategyName);
				// Type 1 shows "by transaction amount"; any other value shows "by transaction
				// count".
				holder.left_type.setText(left_info.rewardType == 1 ? "按成交金额" : "按成交数量");
				holder.left_date.setText(left_info.rewardStartDate + "~" + left_info.rewardEndDate);

				holder.left_delete.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						tipConfirmMessage("确定要删除当前的奖励策略吗?", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The index is stored only when the user confirms, and `doWork`
								// reads it in the DELETE branch.
								postion_delete = pos * 2;
								mDoKind = DoKind.DELETE;
								doWork();
							}
						});
					}
				});

				holder.left_box_item.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						spreadRewardInfo(left_info);
					}
				});
			}

			// No entry for the right slot: for example, size 3 at `pos` 1 gives 3 > 2. `INVISIBLE`
			// keeps the slot's space, so the left tile keeps its place.
			if (pos * 2 + 1 > list.size() - 1)
			{
				holder.right_box.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.right_box.setVisibility(View.VISIBLE);
				// The layout params are applied only when the slot is shown, because a hidden slot
				// needs no size.
				holder.right_box.setLayoutParams(lp);
				final Spread_Reward right_info = list.get(pos * 2 + 1);

				if (right_info.id == -1)
				{
					holder.right_box_item.setVisibility(View.GONE);
					holder.right_box_add.setVisibility(View.VISIBLE);

					holder.right_box_add.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							spreadRewardAdd();
						}
					});
				}
				else
				{

					holder.right_box_item.setVisibility(View.VISIBLE);
					holder.right_box_add.setVisibility(View.GONE);

					holder.right_name.setText(right_info.strategyName);
					holder.right_type.setText(right_info.rewardType == 1 ? "按成交金额" : "按成交数量");
					holder.right_date.setText(right_info.rewardStartDate + "~" + right_info.rewardEndDate);
					holder.right_delete.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View view)
						{
							tipConfirmMessage("确定要删除当前的奖励策略吗?", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									postion_delete = pos * 2 + 1;
									mDoKind = DoKind.DELETE;
									doWork();
								}
							});

						}
					});

					holder.right_box_item.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							spreadRewardInfo(right_info);
						}
					});
				}
			}
			return view;
		}
	}

	/**
	 * Caches each row's view lookups so `getView` can re-bind a recycled row without searching for
	 * its views again.
	 */
	static class Holder
	{
		View left_box;
		View left_box_item;
		View left_box_add;
		TextView left_name;
		TextView left_type;
		TextView left_date;
		View left_delete;

		View right_box;
		View right_box_item;
		View right_box_add;
		TextView right_name;
		TextView right_type;
		TextView right_date;
		View right_delete;
	}

	/**
	 * The request that `doWork` runs next.
	 */
	private enum DoKind
	{
		LOAD, DELETE;
	}

	/**
	 * Index in `list` of the reward to delete; stays -1 until a deletion is confirmed.
	 */
	private int postion_delete = -1;
}
