/*
 * Shows a seller's products in two tabs, selling and stopped, and fetches each tab's list from the
 * server one page at a time. Callers set the doWork field and then call doWork(), which queues an
 * HttpItem whose callback's get() builds the result through the seller dao calls and whose
 * update() applies it. Each page fills a source list, productlist or stopProductlist, and is then
 * copied into showPductlist, the single list behind the one adapter both ListViews share. The
 * search box filters that copy. Product_Info edits a product, and onActivityResult patches the
 * source lists from the extras it returns.
 */
package com.syvatix.aphone.baseapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.seller.Product_Info;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.dao.seller.Product;
import com.syvatix.aphone.baseapp.dao.seller.SellerService;
import com.syvatix.aphone.baseapp.model.seller.ListProductInfo;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerCheckBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 */
public class CommodityManageFragment extends ThreadFragment {

	/**
	 * Chooses which request doWork() sends: the first page of either tab, or the next page after
	 * checkId, where LOADMORE1 pages the selling tab and LOADMORE2 the stopped tab.
	 */
	public enum DoWork {
		SELLING, STOPSELLING, LOADMORE2, LOADMORE1
	}

	// get控件
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	private ImageButton btnMenu, btnAdd;
	private PullDownView sellListView, StopListView;
	private ListView productListview, stopProductListview;
	private View view;
	private EditText edtTxtKey;

	/**
	 * productlist and stopProductlist hold every row loaded so far for their tab, and
	 * showPductlist holds the rows on screen; they share the same ListProductInfo objects, so an
	 * edit made through one list shows in the others.
	 */
	private List<ListProductInfo> productlist, stopProductlist,
			showPductlist;
	private TypeAdapter productApater;
	private ListProductInfo listProductInfo;

	private DoWork doWork;
	/**
	 * This is the paging cursor, the id of the last row of the most recent page of either tab; -1
	 * asks for a first page.
	 */
	long checkId = -1L;
	private int pageSize = 20;

	private String name = "";
	/**
	 * Holds the server's no-more-pages flag from the latest load; the pull views receive it on
	 * every notify call.
	 */
	boolean isNoMore = false;
	private boolean isCreated = false;
	/**
	 * 0 while the selling tab is active and 1 while the stopped tab is active; filterData uses it
	 * to pick a source list.
	 */
	private int type = 0;
	private int list_pos;// 记录点击的是哪个商品，返回后据此修改列表
	private long productId = -1;// 返回传递的商品ID
	private String productName = "";// 返回传递的商品名称
	private String upyunUrl = "";// 返回传递的商品图片地址

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.commoditymanage_index, container,
				false);
		createImageLoaderInstance();
		initView();
		setListener();
		return view;
	}

	private void initView() {
		mTabHost = (TabHost) view.findViewById(R.id.commoditymanage_tab);
		btnMenu = (ImageButton) view.findViewById(R.id.btn_menu);
		btnAdd = (ImageButton) view.findViewById(R.id.btn_add);
		sellListView = (PullDownView) view.findViewById(R.id.list_sell);
		StopListView = (PullDownView) view.findViewById(R.id.list_stopsell);
		edtTxtKey = (EditText) view.findViewById(R.id.edt_txtkey);

		mTabHost.setup();
		mTabWidget = mTabHost.getTabWidget();
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setContent(R.id.box_sell)
				.setIndicator("销售中的商品"));
		mTabHost.addTab(mTabHost.newTabSpec("tab2")
				.setContent(R.id.box_stopsell).setIndicator("停售中的商品"));

		// 商品列表
		productlist = new ArrayList<ListProductInfo>();
		stopProductlist = new ArrayList<ListProductInfo>();
		this.showPductlist = new ArrayList<ListProductInfo>();

		// Pull-to-refresh is off, so onRefresh is never used; new rows only come from onLoadMore.
		sellListView.enablePullDown(false);
		sellListView.enableAutoFetchMore(true, 0);
		StopListView.enablePullDown(false);
		StopListView.enableAutoFetchMore(true, 0);

		// One adapter and one backing list serve both tabs, so whichever load or filter ran last
		// decides what both ListViews show; a tab switch empties showPductlist until that tab's
		// page refills it from the right source list.
		productApater = new TypeAdapter(getActivity(), showPductlist);

		// 装载商品列表
		stopProductListview = StopListView.getListView();
		productListview = sellListView.getListView();
		stopProductListview.setAdapter(productApater);
		productListview.setAdapter(productApater);
		stopProductListview.setDivider(null);
		productListview.setDivider(null);
		mHttpQueue = HttpQueue.getInstance();
		// Starts loading the selling tab's first page as soon as the views exist.
		doWork = DoWork.SELLING;
		doWork();
	}

	private void setListener() {

		this.sellListView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				doWork = DoWork.LOADMORE1;
				doWork();
			}
		});
		this.StopListView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				doWork = DoWork.LOADMORE2;
				doWork();
			}
		});

		// Typing in this box refilters the shared list on each change.
		edtTxtKey.addTextChangedListener(EditText_OnChangedText);// 输入框绑定监听
		// 默认加载Tab
		this.mTabHost.setCurrentTab(0);
		// 刷新Tab标签
		this.updateTab(mTabHost);
		// Tab标签变化时事件
		this.mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				updateTab(mTabHost);
			}

		});

		// 左按钮
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.openOrClose();
			}
		});

		// 添加商品
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("TYPE", true);// 新增商品类型
				it.putExtra("SELLER", type);
				it.setClass(getActivity(), Product_Info.class);
				startActivityForResult(it, 1202);// 商品管理->添加商品
			}
		});

	}

	/**
	 * 实时根据输入框值进行ListView数据筛选
	 */
	private TextWatcher EditText_OnChangedText = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		// Refilters from the active tab's full list on each edit and then redraws both ListViews
		// through the shared adapter.
		public void afterTextChanged(Editable s) {
			String txt_temp = s.toString();
			filterData(txt_temp);
			productApater.notifyDataSetChanged();
		}
	};

	/**
	 * 根据输入框值过滤当前Tab的商品数据
	 * 
	 * @param filterStr 商品名称中要包含的文字，为空时显示全部
	 */
	private void filterData(String filterStr) {
		// Rebuilds the display list from scratch, so filtering a shorter string after a longer one
		// brings rows back.
		this.showPductlist.clear();
		if (type == 0) {
			if (filterStr.length() <= 0) {
				for (ListProductInfo item : productlist) {
					this.showPductlist.add(item);
				}
			} else {
				for (ListProductInfo item : productlist) {
					// Matching is a case-sensitive substring test: "tea" matches "green tea" but
					// not "Tea set".
					if (item.name.contains(filterStr)) {
						this.showPductlist.add(item);
					}
				}
			}
		} else {
			if (filterStr.length() <= 0) {
				for (ListProductInfo item : stopProductlist) {
					this.showPductlist.add(item);
				}
			} else {
				for (ListProductInfo item : stopProductlist) {
					if (item.name.contains(filterStr)) {
						this.showPductlist.add(item);
					}
				}
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private void updateTab(TabHost tabHost) {
		// Colours the current tab's indicator with the highlight background and white text and the
		// other tab with the normal colours.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View v = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) mTabWidget.getChildAt(i).findViewById(
					android.R.id.title);
			tv.setTextSize(16);

			if (tabHost.getCurrentTab() == i) {
				v.setBackgroundResource(R.color.yellew_b);
				tv.setTextColor(Color.WHITE);
			} else {
				v.setBackgroundResource(R.color.commoditymanage);
				tv.setTextColor(getActivity().getResources().getColor(
						R.color.commoditymanage_txtcolor));
			}

			// Replacing the indicator's click handler means a tab tap reloads that tab's first
			// page before switching to it, instead of only switching.
			tabHost.getTabWidget().getChildAt(0)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doWork = DoWork.SELLING;
							doWork();
							// Empties the shared list until the tab's page arrives, so the tab's list never
							// takes the other tab's rows for its own and fetches more after them.
							showPductlist.clear();
							productApater.notifyDataSetChanged();
							mTabHost.setCurrentTab(0);
							type = 0;
						}
					});
			tabHost.getTabWidget().getChildAt(1)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doWork = DoWork.STOPSELLING;
							doWork();
							showPductlist.clear();
							productApater.notifyDataSetChanged();
							mTabHost.setCurrentTab(1);
							type = 1;
						}
					});

			// These item handlers look the clicked row up by position in showPductlist, because
			// the adapter's getItem returns null.
			this.productListview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							ActivityTaskManager
									.getInstance()
									.removeActivity(
											"com.syvatix.aphone.baseapp.ui.CommodityManageFragment");
							ListProductInfo clicked = showPductlist.get(position);
							// indexOf gives -1 when the row is not in the source list;
							// onActivityResult skips its edit when list_pos is below zero.
							list_pos = productlist.indexOf(clicked);
							Intent it = new Intent();
							it.putExtra("TYPE", false);// 编辑商品
							it.putExtra("STATUS", 0);// 销售中的商品
							// position indexes the displayed list; list_pos is the item's index
							// in the full selling list.
							it.putExtra("productId", clicked.id);
							it.setClass(getActivity(),
									Product_Info.class);
							startActivityForResult(
									it,
									1203);// 商品管理->编辑商品
						}
					});
			this.stopProductListview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							ActivityTaskManager
							.getInstance()
							.removeActivity(
									"com.syvatix.aphone.baseapp.ui.CommodityManageFragment");
					ListProductInfo clicked = showPductlist.get(position);
					list_pos = stopProductlist.indexOf(clicked);
					Intent it = new Intent();
					it.putExtra("TYPE", false);// 编辑商品
					it.putExtra("STATUS", 1);// 停售中的商品
					it.putExtra("productId", clicked.id);
					it.setClass(getActivity(),
							Product_Info.class);
					startActivityForResult(
							it,
							1203);// 商品管理->编辑商品
						}
					});
		}
	}

	@Override
	public void doWork() {
		showProgressDialog("处理进程...");
		// Every branch opens the progress dialog first, and every update() calls
		// updateProgressDialog before anything else.
		switch (this.doWork) {
		case SELLING:
			final HttpItem sellItem = new HttpItem();
			sellItem.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					// The selling load returns a SellerCheckBag; its item field holds the page's
					// MessageBag only when the account passed the seller check.
					if (!sellItem.msgBag.isOk) {
						tipMessage(sellItem.msgBag);
					} else {
						SellerCheckBag checkBag = (SellerCheckBag) sellItem.msgBag;
						// A user who is not a seller is sent to the seller service screen and sees
						// no product list.
						if (!checkBag.isSeller) {
							((MainActivity) getActivity()).menuFragment
									.switchToSellerService();
						} else {
							MessageBag msgBag = (MessageBag) sellItem.msgBag.item;
							if (msgBag.isOk) {
								showPductlist.clear();
								// An empty first page leaves productlist as it was, so a reload
								// that returns nothing still shows the rows loaded before.
								if (msgBag.list.size() > 0) {
									productlist.clear();
									ListProductInfo pro = (ListProductInfo) msgBag.list
											.get(msgBag.list.size() - 1);
									checkId = pro.id;
									productlist.addAll(msgBag.list);
								}
								// Copies the source list into the display list, dropping any
								// search filter; the box text stays as it is.
								for (Object item : productlist) {
									showPductlist.add((ListProductInfo) item);
								}
								productListview.setEmptyView(view
										.findViewById(R.id.box_empty1));
								isNoMore = msgBag.isNoMore;
								productApater.notifyDataSetChanged();
								sellListView.notifyDidDataLoad(isNoMore);
							} else {
								tipMessage(msgBag);
							}
						}
					}
				}

				@Override
				public MessageBag get() {
					// The cursor is reset before the check, so paging after this load starts again
					// from this tab's first page.
					checkId = -1L;
					// 首先检查是否是卖家
					SellerCheckBag mbb = new SellerService().check();
					// The product page is fetched only when the check succeeds and confirms a
					// seller; otherwise the check result alone goes back to update().
					if (mbb.isOk && mbb.isSeller) {
						MessageBag msgBag = new Product().getSaleList(0,
								pageSize);
						mbb.item = msgBag;
					}
					return mbb;
				}
			};
			mHttpQueue.downloadBeforeClean(sellItem);
			break;
		case STOPSELLING:
			final HttpItem stopItem = new HttpItem();
			stopItem.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (stopItem.msgBag.isOk) {
						showPductlist.clear();
						stopProductlist.clear();
						// Unlike the selling load, the stopped list is cleared even when the page
						// is empty, so an empty result shows the empty view.
						if (stopItem.msgBag.list.size() > 0) {
							ListProductInfo pro = (ListProductInfo) stopItem.msgBag.list
									.get(stopItem.msgBag.list.size() - 1);
							checkId = pro.id;
							stopProductlist.addAll(stopItem.msgBag.list);
						}
						for (ListProductInfo item : stopProductlist) {
							showPductlist.add(item);
						}
						stopProductListview.setEmptyView(view
								.findViewById(R.id.box_empty2));
						isNoMore = stopItem.msgBag.isNoMore;
						productApater.notifyDataSetChanged();
						StopListView.notifyDidDataLoad(isNoMore);
					} else {
						tipMessage(stopItem.msgBag);
					}
				}

				@Override
				public MessageBag get() {
					checkId = -1L;
					// checkId is set to -1 just before the call, so this always asks for the first
					// stopped page.
					return new Product().getSaleList(1, checkId, pageSize);
				}
			};
			mHttpQueue.download(stopItem);
			break;
		case LOADMORE2:
			final HttpItem loadMoreStopItem = new HttpItem();
			loadMoreStopItem.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();
					if (!loadMoreStopItem.msgBag.isOk) {
						tipMessage(loadMoreStopItem.msgBag);
						// On failure the pull view is told with the isNoMore value from the
						// previous load, which is left unchanged.
						StopListView.notifyDidError(isNoMore);
					} else {
						// The last row's id becomes the cursor for the next page: with 20 rows
						// ending in id 57, the next call is getSaleList(1, 57, 20).
						if (loadMoreStopItem.msgBag.list.size() > 0) {
							ListProductInfo pro = (ListProductInfo) loadMoreStopItem.msgBag.list
									.get(loadMoreStopItem.msgBag.list.size() - 1);
							checkId = pro.id;
							stopProductlist.addAll(loadMoreStopItem.msgBag.list);
						}
						// 用完整的停售列表重新填充显示列表
						showPductlist.clear();
						for (ListProductInfo item : stopProductlist) {
							showPductlist.add(item);
						}
						isNoMore = loadMoreStopItem.msgBag.isNoMore;
						productApater.notifyDataSetChanged();
						StopListView.notifyDidLoadMore(isNoMore);
					}
				}

				@Override
				public MessageBag get() {
					// Pages from checkId, which holds the last id of whichever tab loaded most
					// recently; the tab taps reload page one, which resets it.
					return new Product().getSaleList(1, checkId, pageSize);
				}

			};
			mHttpQueue.download(loadMoreStopItem);
			break;
		case LOADMORE1:
			final HttpItem loadMoreSellItem = new HttpItem();
			loadMoreSellItem.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (loadMoreSellItem.msgBag.isOk) {
						if (loadMoreSellItem.msgBag.list.size() > 0) {
							ListProductInfo pro = (ListProductInfo) loadMoreSellItem.msgBag.list
									.get(loadMoreSellItem.msgBag.list.size() - 1);
							checkId = pro.id;
							productlist.addAll(loadMoreSellItem.msgBag.list);
						}
						// 用完整的在售列表重新填充显示列表
						showPductlist.clear();
						for (Object item : productlist) {
							showPductlist.add((ListProductInfo) item);
						}
						isNoMore = loadMoreSellItem.msgBag.isNoMore;
						productApater.notifyDataSetChanged();
						sellListView.notifyDidLoadMore(isNoMore);

					} else {
						tipMessage(loadMoreSellItem.msgBag);
						sellListView.notifyDidError(isNoMore);
					}
				}

				@Override
				public MessageBag get() {
					// Code 0 asks for selling products, as in the SELLING first page, with the
					// same cursor rule as the stopped tab.
					return new Product().getSaleList(0, checkId, pageSize);
				}
			};
			mHttpQueue.download(loadMoreSellItem);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// These three extras are read for both request codes; productId is -1 when the extra
			// is missing.
			productId = data.getLongExtra("productId", -1L);
			productName = data.getStringExtra("productName");
			upyunUrl = data.getStringExtra("upyunUrl");
			switch (requestCode) {
			case 1202:
				// 商品添加成功
				int sellerType = data.getIntExtra("SELLERTYPE", 0);
				// A new product is added to the stopped list's head only when SELLERTYPE is
				// nonzero; with 0 only the toast shows.
				if (sellerType != 0) {
					listProductInfo = new ListProductInfo();
					listProductInfo.name = productName;
					listProductInfo.upyunUrl = upyunUrl;
					listProductInfo.id = productId;
					stopProductlist.add(0, listProductInfo);
					productApater.notifyDataSetChanged();
				}
				toastMessage("商品添加成功");
				break;
			case 1203:
				// list_pos is the clicked row's index in its tab's source list, set by the item
				// click that started request 1203.
				if (list_pos >= 0) {
					// 商品编辑成功
					int editNum = data.getIntExtra("GOODS_STATUS", 0);
					int goodsStatusType = data.getIntExtra(
							"GOODS_STATUS_TYPE", 0);
					// GOODS_STATUS gives the outcome: 1 edited, 2 deleted, 3 moved from selling to
					// stopped, 4 moved from stopped back, 5 pinned, which only shows a toast.
					switch (editNum) {
					case 1:
						if (goodsStatusType == 0) {
							// GOODS_STATUS_TYPE 0 means the row is in productlist and any other
							// value means stopProductlist; the edit changes the shared object, so
							// the visible row updates too.
							listProductInfo = productlist.get(list_pos);
							listProductInfo.name = productName;
							listProductInfo.upyunUrl = upyunUrl;
							productApater.notifyDataSetChanged();
							sellListView.notifyDidDataLoad(isNoMore);
						} else {
							listProductInfo = stopProductlist.get(list_pos);
							listProductInfo.name = productName;
							listProductInfo.upyunUrl = upyunUrl;
							productApater.notifyDataSetChanged();
							StopListView.notifyDidDataLoad(isNoMore);
						}
						toastMessage("商品修改成功");
						break;
					case 2:
						if (goodsStatusType == 0) {
							// Removal works on the source list; showPductlist gets the change when
							// it is next rebuilt, for example by onResume clearing the search box.
							productlist.remove(list_pos);
							productApater.notifyDataSetChanged();
							sellListView.notifyDidDataLoad(isNoMore);
						} else {
							stopProductlist.remove(list_pos);
							productApater.notifyDataSetChanged();
							StopListView.notifyDidDataLoad(isNoMore);
						}
						toastMessage("商品删除成功");
						break;
					case 3:// 销售中的商品停售		
						productlist.remove(list_pos);						
						productApater.notifyDataSetChanged();
						sellListView.notifyDidDataLoad(isNoMore);
						toastMessage("商品停售成功");
						break;
					case 4:
						stopProductlist.remove(list_pos);
						productApater.notifyDataSetChanged();
						StopListView.notifyDidDataLoad(isNoMore);// 停售中的商品恢复
						toastMessage("商品恢复成功");
						break;
					case 5:
						toastMessage("该商品在圈子市场中置顶成功");
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// setText notifies the TextWatcher, so returning here reruns filterData("") and rebuilds
		// the display list from the active tab's full list.
		edtTxtKey.setText("");// 当返回该页面时清空输入框
	}

	class TypeAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<ListProductInfo> _list;

		/**
		 * The adapter keeps the fragment's showPductlist object itself, so all changes must go
		 * into that same list and be followed by notifyDataSetChanged.
		 */
		public TypeAdapter(Context context, List<ListProductInfo> _list) {
			this.mInflater = LayoutInflater.from(context);
			this._list = _list;
		}

		@Override
		public int getCount() {
			return this._list.size();
		}

		@Override
		public Object getItem(int position) {
			// Nothing reads rows through these two methods; the click handlers index showPductlist
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag and skips the inflate and
			// lookups.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.commoditymanage_index_list, null);
				holder.imgGoods = (ImageView) convertView
						.findViewById(R.id.img_goods);
				holder.txtGoodsName = (TextView) convertView
						.findViewById(R.id.txt_goodsname);
				holder.boxInfo = (RelativeLayout) convertView
						.findViewById(R.id.box_goodsinfo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 绑定数据
			listProductInfo = this._list.get(position);
			// Binding also overwrites the fragment's listProductInfo and productId fields with the
			// row being drawn.
			productId = listProductInfo.id;
			imageLoader.displayImage(listProductInfo.upyunUrl,
					holder.imgGoods, imageOptions);
			holder.txtGoodsName.setText(listProductInfo.name);

			return convertView;
		}

		public final class ViewHolder {
			public RelativeLayout boxInfo;
			public ImageView imgGoods;
			public TextView txtGoodsName;
		}
	}
}
