/*
 * Lists the products that a platform or seller experience coupon can be used on, in a pull-down
 * list that always holds one page fetched ahead. doWork() queues one HttpQueue request, and
 * mDoWork picks its mode. LOAD fetches two pages at once, shows the first and keeps the second in
 * tmpListProduct. LOADMORE moves that kept page into listProduct and fetches the next page into
 * tmpListProduct. listProduct, tmpListProduct, page and isNoMore are shared by the callbacks and
 * the adapter, which reads listProduct directly; tapping a row opens Details_Product for that
 * product.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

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
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circlemarket.Product;
import com.syvatix.aphone.baseapp.model.circlemarket.ListProductInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 体验券可用的商品：type 1 为平台体验券的商品，2 为商家体验券的商品（sellerId 为该商家）。
 * 点击商品进入商品详情。
 */
public class ExperienceProduct extends ThreadActivity {
	private ImageButton btnReturn;
	private TextView txtTitle;
	private PullDownView pvProduct;
	private ScrollOverListView lvProduct;
	private View boxEmpty;
	private ProductAdapter adapter;

	/**
	 * Rows on screen. It is changed only inside the update() callbacks, and each change is
	 * followed by notifyDataSetChanged(), because the adapter and the click handler index into it.
	 */
	private List<ListProductInfo> listProduct;
	/**
	 * 已取到但还未显示的下一页，上拉时先显示它，再取下一页放入这里
	 */
	private List<ListProductInfo> tmpListProduct;
	private DoWork mDoWork;
	/** 1:平台体验券 2:商家体验券 */
	private int type;
	private long sellerId;
	/**
	 * Index of the next pageSize page to request. LOAD sets it to 0 and then to 2, and each
	 * successful LOADMORE adds one.
	 */
	private int page = 0;
	private int pageSize = 10;
	/**
	 * Size of the LOAD request: two pages of pageSize, so one page can be shown and one held back.
	 */
	private int firstPageSize = 20;
	/**
	 * Passed to PullDownView after each load. It becomes true once a reply shows that there is
	 * nothing more to fetch.
	 */
	private boolean isNoMore = true;

	private enum DoWork {
		LOAD, LOADMORE
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experienceproduct);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		pvProduct = (PullDownView) findViewById(R.id.experienceproduct_pdv);
		lvProduct = pvProduct.getListView();
		boxEmpty = findViewById(R.id.box_empty);
		pvProduct.enablePullDown(false);
		pvProduct.enableAutoFetchMore(true, 0);
		lvProduct.setDivider(null);
		createImageLoaderInstance();
		mHttpQueue = HttpQueue.getInstance();
	}

	private void initData() {
		// Any type other than 2 is treated as platform coupons, both here and in getProductList().
		// sellerId defaults to 0 and is sent only for type 2.
		type = getIntent().getIntExtra("type", 1);
		sellerId = getIntent().getLongExtra("sellerId", 0);
		txtTitle.setText(type == 2 ? "商家体验券商品" : "平台体验券商品");

		listProduct = new ArrayList<ListProductInfo>();
		tmpListProduct = new ArrayList<ListProductInfo>();
		adapter = new ProductAdapter(this);
		lvProduct.setAdapter(adapter);
		// boxEmpty shows whenever listProduct is empty, which includes while the first load is
		// running and after it fails.
		lvProduct.setEmptyView(boxEmpty);

		mDoWork = DoWork.LOAD;
		doWork();
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ExperienceProduct.this, Details_Product.class);
				// Clears any Details_Product that ActivityTaskManager holds under this name before
				// a new one is started.
				ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
				// position indexes listProduct directly, the same way the adapter's getItem()
				// does.
				intent.putExtra("productId", listProduct.get(position).productId);
				startActivity(intent);
			}
		});
		pvProduct.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			// Left empty because pull-down refresh is turned off in initView().
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				mDoWork = DoWork.LOADMORE;
				doWork();
			}
		});
	}

	/**
	 * 按type取平台或商家体验券的商品
	 */
	private MessageBag getProductList(int page, int size) {
		if (type == 2) {
			return Product.getInstance().getExperienceCouponProductList(page, size, sellerId, displayWidth);
		}
		return Product.getInstance().getExperiencePlatformProductList(page, size, displayWidth);
	}

	@Override
	public void doWork() {
		// Callers set mDoWork before calling this method. It is read once here to build the
		// request, and update() calls updateProgressDialog() on both the success and the failure
		// path.
		showProgressDialog("进程处理中...");
		final HttpItem item = new HttpItem();
		switch (mDoWork) {
		case LOAD:
			// page is reset before the request is queued because get() reads the field when it
			// runs. The request asks for page 0 with firstPageSize items.
			page = 0;
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						pvProduct.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
						return;
					}
					// 首次取两页：先显示一页，其余暂存
					page = 2;
					listProduct.clear();
					tmpListProduct.clear();
					// With pageSize 10 and firstPageSize 20, a reply of 15 items shows items 0-9,
					// keeps items 10-14 and leaves more to load. A reply of 10 or fewer items is
					// shown whole and ends paging, and items beyond index 19 are never copied.
					if (item.msgBag.list.size() > pageSize) {
						for (int i = 0; i < pageSize; i++) {
							listProduct.add((ListProductInfo) item.msgBag.list.get(i));
						}
						for (int i = pageSize; i < Math.min(item.msgBag.list.size(), firstPageSize); i++) {
							tmpListProduct.add((ListProductInfo) item.msgBag.list.get(i));
						}
						isNoMore = false;
					} else {
						listProduct.addAll(item.msgBag.list);
						isNoMore = true;
					}
					pvProduct.notifyDidDataLoad(isNoMore);
					adapter.notifyDataSetChanged();
				}

				@Override
				public MessageBag get() {
					return getProductList(page, firstPageSize);
				}
			};
			mHttpQueue.download(item);
			break;
		case LOADMORE:
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk) {
						// On failure, page and both lists are left as they were, so the next
						// LOADMORE asks for the same page again.
						pvProduct.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
						return;
					}
					// page advances before the lists change, so the page just received is not
					// requested again.
					page++;
					// The page kept from the previous call becomes visible now, so the user gets
					// rows at once. The reply to this call is kept in its place.
					if (tmpListProduct.size() > 0) {
						listProduct.addAll(tmpListProduct);
						tmpListProduct.clear();
					}
					// Only an empty reply ends paging. A short page that is not empty is kept, and
					// one more request is needed to reach the end.
					if (item.msgBag.list.size() > 0) {
						tmpListProduct.addAll(item.msgBag.list);
						isNoMore = false;
					} else {
						isNoMore = true;
					}
					pvProduct.notifyDidLoadMore(isNoMore);
					adapter.notifyDataSetChanged();
				}

				@Override
				public MessageBag get() {
					return getProductList(page, pageSize);
				}
			};
			mHttpQueue.download(item);
			break;
		}
	}

	private class ProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ProductAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listProduct.size();
		}

		@Override
		public Object getItem(int position) {
			return listProduct.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.experienceproduct_item, null);
				holder = new ViewHolder();
				holder.imgProduct = (ImageView) convertView.findViewById(R.id.img_goodspic);
				holder.txtName = (TextView) convertView.findViewById(R.id.txt_goodsname);
				holder.txtGroupPrice = (TextView) convertView.findViewById(R.id.txt_groupprice);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ListProductInfo info = listProduct.get(position);
			imageLoader.displayImage(info.upyunUrl, holder.imgProduct, imageOptions);
			holder.txtName.setText(info.name);
			holder.txtGroupPrice.setText("￥" + GeneralUtil.doubleDeal(info.groupsPrice));
			// 原价与拼团价不同时，划线显示原价
			if (info.groupsPrice == info.price) {
				holder.txtPrice.setVisibility(View.GONE);
			} else {
				holder.txtPrice.setVisibility(View.VISIBLE);
				holder.txtPrice.setText("￥" + GeneralUtil.doubleDeal(info.price));
				holder.txtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imgProduct;
			TextView txtName;
			TextView txtGroupPrice;
			TextView txtPrice;
		}
	}
}
