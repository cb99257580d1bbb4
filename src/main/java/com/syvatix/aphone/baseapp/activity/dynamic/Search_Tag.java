/*
 * Builds a search screen with a keyword box, a list of hot tags shown two per row, and a vertical
 * tab host whose first tab holds those tags and whose further tabs hold server-supplied
 * categories, each showing its subsets three per row. onCreate runs initView, which wires the
 * views and starts doWork in INIT mode; INIT queues a hot-tag request and a category request whose
 * callbacks fill the lists shared with the two adapters. The footer switches doWork to LOADMORE,
 * which shows the buffered next batch and prefetches another. Tapping a tag, a subset or the
 * search button opens More_Search with type 1, 3 or 2.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.more.More_Search;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.VerticalTabWigdet;
import com.syvatix.aphone.baseapp.dao.circlemarket.Search;
import com.syvatix.aphone.baseapp.model.circlemarket.Category;
import com.syvatix.aphone.baseapp.model.circlemarket.Subset;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Search_Tag extends ThreadActivity {

	public enum DoWork {
		INIT, LOADMORE
	}

	/**
	 * Adapter over subsetList; tab changes and the category callback refill that list in place,
	 * then notify this adapter.
	 */
	private contentsAdapter contesAdapter;
	public DoWork doWork;
	private TagAdapter adapter;

	private ListView SortList, searchLst;
	private ImageButton btnSeach;
	private EditText txtSearch;
	private TextView boxChange;

	/**
	 * The same list instance is handed to TagAdapter, so callbacks change it in place and then
	 * call notifyDataSetChanged.
	 */
	private List<String> tags;
	/**
	 * Buffer for the next batch of tags. It is created in the constructor rather than initView,
	 * and the footer swaps it into tags.
	 */
	private List<String> tempTags;

	private TabHost mTabHost;
	private VerticalTabWigdet mTabWidget;

	private List<Category> categoryList;// 分类
	private List<Subset> subsetList;// 分支

	/**
	 * INIT fetches firstPageSize (24) tags, shows the first pageSize (12), and buffers up to 12
	 * more in tempTags.
	 */
	private int pageSize = 12;
	private int firstPageSize = 24;

	/**
	 * Page passed to getHeatTags. It is read in get() before update() changes it.
	 */
	private int page = 0;

	/**
	 * Set true after the first successful LOADMORE. While false, the category callback adds one
	 * tab per category, so an INIT rerun after that adds no tabs again.
	 */
	private boolean type = false;

	public Search_Tag() {
		super();
		tempTags = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createImageLoaderInstance(); // 创建图片加载内存缓存框架
		this.setContentView(R.layout.dynamic_search_taglist);

		// setListen must run after initView, because it attaches listeners to boxChange and
		// mTabHost, which initView creates.
		initView();
		setListen();

	}

	private void initView() {
		ImageButton btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		searchLst = (ListView) findViewById(R.id.search_lstsearch);
		btnSeach = (ImageButton) findViewById(R.id.btn_seach);
		txtSearch = (EditText) findViewById(R.id.txt_search);

		categoryList = new ArrayList<Category>();
		subsetList = new ArrayList<Subset>();
		tags = new ArrayList<String>();

		adapter = new TagAdapter(this, tags);

		boxChange = new TextView(this);
		boxChange.setText("换一批");
		boxChange.setTextSize(18);
		boxChange.setGravity(Gravity.CENTER);
		boxChange.setTextColor(getResources().getColor(R.color.huise));
		// The footer row carries the batch-change action; the INIT callback hides it when no more
		// than pageSize tags came back.
		searchLst.addFooterView(boxChange);

		searchLst.setDivider(null);
		searchLst.setAdapter(adapter);
		adapter.setOnItemClickListener(new TagAdapter.OnItemClickListener() {

			@Override
			public void onClick(String search) {
				Intent intent = new Intent();
				intent.setClass(Search_Tag.this, More_Search.class);
				intent.putExtra("type", 1);
				intent.putExtra("tag", search);
				ActivityTaskManager.getInstance().removeActivity(
						"activity.more.More_Search");
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

		// 定制标签
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup();
		mTabWidget = (VerticalTabWigdet) mTabHost.getTabWidget();
		// Tab 0 is the hot-tag tab. Category tabs are appended after it, so tab i shows
		// categoryList.get(i - 1).
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setContent(R.id.widget30)
				.setIndicator("热门标签"));

		SortList = (ListView) findViewById(R.id.list_search);
		SortList.setDivider(null);
		contesAdapter = new contentsAdapter(this, subsetList);
		SortList.setAdapter(contesAdapter);
		contesAdapter
				.setOnItemClickListener2(new contentsAdapter.OnItemClickListener2() {

					@Override
					public void onClick(long categoryId) {
						Intent it = new Intent();
						it.putExtra("type", 3);
						it.putExtra("categoryId", categoryId);
						it.setClass(Search_Tag.this, More_Search.class);
						ActivityTaskManager.getInstance().removeActivity(
								"activity.more.More_Search");
						startActivity(it);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}
				});

		// mHttpQueue has to be assigned before doWork runs, because every branch downloads through
		// it.
		this.mHttpQueue = HttpQueue.getInstance();

		this.doWork = DoWork.INIT;
		doWork();
	}

	/**
	 * 搜索结果
	 */
	private void searchResult(String searchKey, int type) {
		// Any existing More_Search entry is removed from ActivityTaskManager before the new one is
		// started, as the two click handlers in initView also do.
		Intent intent = new Intent();
		intent.setClass(this, More_Search.class);
		intent.putExtra("type", type);
		intent.putExtra("key", searchKey);
		ActivityTaskManager.getInstance().removeActivity(
				"activity.more.More_Search");
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	private void setListen() {

		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String arg0) {
				updateTab(mTabHost);

				// 类型
				if (mTabHost.getCurrentTab() != 0) {
					// Tab 0 has no category, so only tabs from 1 up map back into categoryList by
					// subtracting one.
					subsetList.clear();
					subsetList.addAll(categoryList.get(
							mTabHost.getCurrentTab() - 1).subsetList);
					contesAdapter.notifyDataSetChanged();
				}
			}
		});

		boxChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doWork = DoWork.LOADMORE;
				doWork();
			}
		});

		// A trimmed empty key only shows a toast; any other key opens More_Search with type 2 and
		// the key.
		btnSeach.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String searchKey = txtSearch.getText().toString().trim();
				if (searchKey.equals("")) {
					toastMessage("请输入搜索关键字(10个字以内)");
				} else {
					searchResult(searchKey, 2);
				}
			}
		});
	}

	/**
	 * Restyles every tab title to 15dip serif italic. The current tab gets a white background and
	 * orangea text, and the others get qgreate and textgreate. It runs again on every tab change,
	 * so the highlight follows the selection.
	 */
	private void updateTab(final TabHost tabHost) {

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View tabView = tabHost.getTabWidget().getChildAt(i);
			TextView tabTitle = (TextView) mTabWidget.getChildAt(i)
					.findViewById(android.R.id.title);
			tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			tabTitle.setTypeface(Typeface.SERIF, Typeface.ITALIC);

			if (tabHost.getCurrentTab() == i) {
				tabView.setBackgroundResource(R.color.white);
				tabTitle.setTextColor(getResources().getColor(R.color.orangea));
			} else {
				tabView.setBackgroundResource(R.color.qgreate);
				tabTitle.setTextColor(getResources()
						.getColor(R.color.textgreate));
			}
		}
	}

	@Override
	public void doWork() {

		// The dialog is shown once per call, even though INIT queues two requests; each callback
		// calls updateProgressDialog.
		showProgressDialog("处理进程...");

		switch (doWork) {
		case INIT:
			HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();
					if (item.msgBag.isOk == false) {
						tipMessage(item.msgBag);
					} else {
						// After the initial fetch of 24, the first LOADMORE asks for page 2 with
						// size 12, and each successful LOADMORE adds one.
						page = 2;
						// Example: 20 tags come back, so tags gets items 0 to 11 and tempTags gets
						// 12 to 19, since min(20, 24) is 20. With 10 tags, all 10 are shown and
						// the footer is hidden.
						if (item.msgBag.list.size() > pageSize) {
							for (int i = 0; i < pageSize; i++) {
								tags.add((String) item.msgBag.list.get(i));
							}
							for (int i = pageSize; i < Math.min(
									item.msgBag.list.size(), firstPageSize); i++) {
								tempTags.add((String) item.msgBag.list.get(i));
							}
						} else {
							tags.addAll(item.msgBag.list);
							boxChange.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					Search search = Search.getInstance();
					return search.getHeatTags(page, firstPageSize); // 热门标签
				}
			};

			HttpItem item3 = new HttpItem();
			item3.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();
					if (item3.msgBag.isOk == false) {
						tipMessage(item3.msgBag);
					} else {
						// The result list is cast to List<Category>, and its subsetList feeds the
						// tab-change listener.
						categoryList = (List<Category>) item3.msgBag.list;
						if (!type) {
							if (categoryList != null) {
								for (int i = 0; i < categoryList.size(); i++) {
									// Names over four characters are cut to four plus "..", so
									// "ABCDEFG" becomes "ABCD..". The tab tag keeps the full name.
									if (categoryList.get(i).name.length() > 4) {
										mTabHost.addTab(mTabHost
												.newTabSpec(
														categoryList.get(i).name)
												.setContent(R.id.widget34)
												.setIndicator(
														categoryList
																.get(i).name
																.substring(0, 4)
																+ ".."));
									} else {
										mTabHost.addTab(mTabHost
												.newTabSpec(
														categoryList.get(i).name)
												.setContent(R.id.widget34)
												.setIndicator(
														categoryList
																.get(i).name));
									}
								}
							}
						}

						// With more than one category, tab 1 is selected and the first category's
						// subsets are loaded. Otherwise the hot-tag tab stays current.
						if (categoryList.size() > 1) {
							mTabHost.setCurrentTab(1);
							subsetList.clear();
							subsetList.addAll(categoryList.get(0).subsetList);
							contesAdapter.notifyDataSetChanged();
						} else {
							mTabHost.setCurrentTab(0);
						}

						updateTab(mTabHost);

						final EditText txtSearch1 = (EditText) findViewById(R.id.txt_search);
						// isKeySearch defaults to true when the extra is absent. The keyboard is
						// then requested on a one-shot Timer after 998 ms, and the task cancels
						// its timer after it runs.
						if (getIntent().getBooleanExtra("isKeySearch", true)) {
							// 强制开启软键盘 视图加载做个延时
							txtSearch1.requestFocus();
							txtSearch1.setFocusable(true);
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager.showSoftInput(txtSearch1, 0);
									timer.cancel();
								}
							}, 998);
						} else {
							txtSearch.requestFocus();
						}
					}
				}

				@Override
				public MessageBag get() {
					Search search = new Search();
					return search.getIndexSearch(displayWidth); // 搜索类型
				}
			};

			// Both requests are queued independently, and their callbacks write to separate state,
			// so either may finish first.
			this.mHttpQueue.download(item);
			this.mHttpQueue.download(item3);
			break;
		case LOADMORE:

			HttpItem item1 = new HttpItem();
			item1.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();
					if (item1.msgBag.isOk == false) {
						tipMessage(item1.msgBag);
					} else {
						// The buffered batch replaces the visible tags, and the items just fetched
						// become the new buffer.
						type = true;
						page++;
						tags.clear();
						if (tempTags.size() > 0) {
							tags.addAll(tempTags);
							tempTags.clear();
						} else {
							// 没有数据重换一批
							page = 0;
							// When the buffer is empty, the cleared tags list is refilled by a
							// fresh INIT from page 0. Because type is now true, that INIT adds no
							// new tabs.
							doWork = DoWork.INIT;
							doWork();
						}

						if (item1.msgBag.list.size() > 0) {
							tempTags.addAll(item1.msgBag.list);
						}

						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					// Fetches pageSize (12) tags at the current page. These go into tempTags for
					// the next footer tap, not onto the screen.
					Search search = Search.getInstance();
					return search.getHeatTags(page, pageSize); // 热门标签
				}
			};
			mHttpQueue.download(item1);
			break;
		}
	}
}
