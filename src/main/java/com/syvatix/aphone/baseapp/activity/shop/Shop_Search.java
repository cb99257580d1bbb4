/*
 * Shows a seller's product categories as a two-level expandable list fetched over the network, and
 * opens Shop_SearchProduct_Result either by typed keyword or by tapped category. onCreate builds
 * the views and then calls doWork, which queues an HttpItem: its get() asks ShopSearch for the
 * seller's categories, and its update() refills categoryList and refreshes the adapter. The
 * adapter and all three click listeners index the one shared categoryList by position. Keyword
 * searches send type 2 with the key, category taps send type 3 with a categoryId, and both send
 * sellerId.
 */
package com.syvatix.aphone.baseapp.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.shop.ShopSearch;
import com.syvatix.aphone.baseapp.model.shop.CategoryList;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class Shop_Search extends ThreadActivity {
	private ExpandableListView exPandablelistview;

	private EditText extSearch;
	private ImageButton btnSeach;

	/**
	 * Shared by the adapter and the listeners; it is refilled in place rather than reassigned, so
	 * the adapter keeps reading the same instance.
	 */
	private List<CategoryList> categoryList;
	private ShopClassificationAdapter shopClassificationAdapter;

	/**
	 * Stays -1 when the launching Intent has no "sellerId" extra, and is passed on unchanged to
	 * the DAO and the result screen.
	 */
	private long sellerId;

	public static enum DoWork {
		INIT
	}

	/**
	 * Selects the branch doWork() runs; INIT is its only value and is set just before the first
	 * call.
	 */
	private DoWork doWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.searchshop);
		initView();
		setListen();
	}

	private void initView() {
		findViewById(R.id.btn_return).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						back();
					}
				});

		exPandablelistview = (ExpandableListView) findViewById(R.id.expandableListView);
		extSearch = (EditText) findViewById(R.id.txt_search);
		btnSeach = (ImageButton) findViewById(R.id.btn_seach);

		sellerId = getIntent().getLongExtra("sellerId", -1);
		// Created before the adapter, so getGroupCount returns 0 and the list is empty until the
		// download succeeds.
		categoryList = new ArrayList<CategoryList>();
		// The built-in indicator is removed because getGroupView draws its own arrow in imgArrow.
		exPandablelistview.setGroupIndicator(null);
		exPandablelistview.setDivider(null);
		shopClassificationAdapter = new ShopClassificationAdapter(this);
		exPandablelistview.setAdapter(shopClassificationAdapter);

		// Must be assigned before doWork() runs, because the INIT branch hands the item to
		// mHttpQueue.download.
		mHttpQueue = HttpQueue.getInstance();
		doWork = DoWork.INIT;
		doWork();
	}

	private void setListen() {
		btnSeach.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only an exactly empty field is rejected; text of spaces alone is not equal to ""
				// and is sent as the key.
				if (extSearch.getText().toString().equals("")) {
					toastMessage("请输入搜索信息");
				} else {
					Intent it = new Intent();
					it.putExtra("type", 2);
					it.putExtra("sellerId", sellerId);
					it.putExtra("key", extSearch.getText().toString());
					it.setClass(Shop_Search.this,
							Shop_SearchProduct_Result.class);
					startActivity(it);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		});
		exPandablelistview
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Intent it = new Intent();
						// A subcategory tap sends the child's own id, not its group's id.
						it.putExtra("type", 3);
						it.putExtra("categoryId",
								categoryList.get(groupPosition).subsetList
										.get(childPosition).id);
						it.putExtra("sellerId", sellerId);
						it.setClass(Shop_Search.this,
								Shop_SearchProduct_Result.class);
						startActivity(it);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
						// Returning true marks the click as handled.
						return true;
					}

				});
		exPandablelistview
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Groups with subcategories expand; others open the result list directly
						if (categoryList.get(groupPosition).haveSubset) {
							// Returning false leaves the click to ExpandableListView, which
							// expands or collapses the group and so shows its subsetList.
							return false;
						} else {
							Intent it = new Intent();
							it.putExtra("type", 3);
							it.putExtra("categoryId",
									categoryList.get(groupPosition).id);
							it.putExtra("sellerId", sellerId);
							it.setClass(Shop_Search.this,
									Shop_SearchProduct_Result.class);
							startActivity(it);
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_left_out);
							return true;
						}
					}
				});
	}

	@Override
	public void doWork() {
		// The dialog opens for every call, and update() later calls updateProgressDialog on
		// success and on failure alike.
		showProgressDialog("处理进程...");

		switch (doWork) {
		case INIT:
			// Declared final so the callback can read item.msgBag, where update() expects the
			// result of get().
			final HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {

				@Override
				public MessageBag<?> get() {

					ShopSearch dao = new ShopSearch();
					return dao.getCategorylist(sellerId);
				}

				@SuppressWarnings("unchecked")
				@Override
				public void update() {
					updateProgressDialog();

					// On failure only a tip is shown and categoryList keeps its previous contents.
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag.message);
					} else {

						// Clearing before addAll keeps a reload from appending a second copy of
						// every category.
						categoryList.clear();
						categoryList
								.addAll((List<CategoryList>) item.msgBag.list);
						shopClassificationAdapter.notifyDataSetChanged();
					}
				}
			};

			mHttpQueue.download(item);

			break;
		}
	}

	class ShopClassificationAdapter extends BaseExpandableListAdapter {
		Context context;

		public ShopClassificationAdapter(Context context) {
			this.context = context;
		}

		private int mHideGroupPos = -1;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Reaches into the group's subsetList, so positions must match the list the adapter
			// last reported to the view.
			return categoryList.get(groupPosition).subsetList
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The holder created on first inflation is stored as the view's tag and fetched again
			// when the row is recycled.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflaterGroup = (LayoutInflater) Shop_Search.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflaterGroup.inflate(
						R.layout.searchshop_list_child, null);

				holder.txtCategory = (TextView) convertView
						.findViewById(R.id.txt_category);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtCategory
					.setText(categoryList.get(groupPosition).subsetList
							.get(childPosition).name);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Dereferences subsetList for whichever group is asked, so that list must be present
			// even when haveSubset is false.
			return categoryList.get(groupPosition).subsetList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return categoryList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return categoryList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflaterGroup = (LayoutInflater) Shop_Search.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflaterGroup.inflate(R.layout.searchshop_list,
						null);

				holder.txtTag = (TextView) convertView.findViewById(R.id.txt_tag);
				holder.imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txtTag.setText(categoryList.get(groupPosition).name);
			if (!categoryList.get(groupPosition).haveSubset) {
				// INVISIBLE rather than GONE keeps the arrow's space, so names stay aligned
				// between groups with and without subcategories.
				holder.imgArrow.setVisibility(View.INVISIBLE);
			} else {
				holder.imgArrow.setVisibility(View.VISIBLE);
			}

			// The image follows the expanded state whether or not the arrow is visible.
			if (isExpanded) {
				holder.imgArrow.setImageResource(R.drawable.switchup);
			} else {
				holder.imgArrow.setImageResource(R.drawable.switchdown);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * One holder class serves both layouts: child rows fill only txtCategory, group rows only
		 * txtTag and imgArrow.
		 */
		class ViewHolder {
			private TextView txtCategory;
			private TextView txtTag;
			private ImageView imgArrow;
		}
	}
}
