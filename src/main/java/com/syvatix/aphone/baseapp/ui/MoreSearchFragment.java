/*
 * Shows one paged, pull-to-load product list, fed either from the home's section lists or, when a
 * seller id is given, from that seller's products. onCreateView reads the "sort" and "sellerId"
 * arguments, wires the list to the pull view and starts a full load. Each load or load-more builds
 * an HttpItem and hands it to the shared HttpQueue: its get() asks the data layer for one page,
 * and its update() merges that page into listProduct and then tells the pull view and the adapter.
 * Rows open the product page, or the seller's shop from the seller line.
 */
package com.syvatix.aphone.baseapp.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.shop.ShopDetails;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circlemarket.Product;
import com.syvatix.aphone.baseapp.dao.shop.ShopSearch;
import com.syvatix.aphone.baseapp.model.circlemarket.ListProductInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of More_Search in its tab mode: the home's sections (sort 1 newest, 2 hot sale, 3 hot
 * comment, 4 popular) or, with a sellerId, one shop's products.
 */
public class MoreSearchFragment extends ThreadFragment {

	private View view;
	private PullDownView pdvProduct;
	private ScrollOverListView lvProduct;
	private TextView txtEmpty;
	private ProductAdapter adapter;
	/**
	 * Backing list for the adapter and the row-click handler; a full load replaces its contents, a
	 * load-more appends to it.
	 */
	private List<ListProductInfo> listProduct = new ArrayList<ListProductInfo>();

	private int sort;
	/**
	 * getLong falls back to 0 when the argument is absent, and 0 selects the home's lists and
	 * shows the seller line in each row.
	 */
	private long sellerId;
	/**
	 * Zero-based index of the last page applied; it moves only in a successful update(), so a
	 * failed load-more asks for the same page again.
	 */
	private int page = 0;
	private int pageSize = 10;
	/**
	 * Set once a page comes back shorter than pageSize; passed to the pull view with every
	 * notification.
	 */
	private boolean isNoMore = false;
	private DoWork mDoWork;

	private enum DoWork {
		LOAD, LOADMORE
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.search_result, container, false);
		sort = getArguments().getInt("sort");
		sellerId = getArguments().getLong("sellerId", 0);

		pdvProduct = (PullDownView) view.findViewById(R.id.search_pulllist);
		lvProduct = pdvProduct.getListView();
		txtEmpty = (TextView) view.findViewById(R.id.txt_empty);
		pdvProduct.enableAutoFetchMore(true, 0);
		lvProduct.setDividerHeight(20);
		adapter = new ProductAdapter();
		lvProduct.setAdapter(adapter);
		// The image loader that getView uses and the HTTP queue are set up before the first load;
		// a queue already set is kept.
		createImageLoaderInstance();
		if (mHttpQueue == null) {
			mHttpQueue = HttpQueue.getInstance();
		}
		setListener();

		// The pager builds the view again each time the host refreshes its pages.
		listProduct.clear();
		mDoWork = DoWork.LOAD;
		doWork();
		return view;
	}

	private void setListener() {
		lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The click position is used as an index into listProduct as it is.
				toProduct(listProduct.get(position).productId, false);
			}
		});
		pdvProduct.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				mDoWork = DoWork.LOAD;
				doWork();
			}

			@Override
			public void onLoadMore() {
				mDoWork = DoWork.LOADMORE;
				doWork();
			}
		});
	}

	private void toProduct(long productId, boolean showStandard) {
		Intent intent = new Intent(getActivity(), Details_Product.class);
		ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
		intent.putExtra("productId", productId);
		intent.putExtra("showStandard", showStandard);
		startActivity(intent);
	}

	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");
		// The page to ask for is fixed when the request is built and captured by both callbacks,
		// so the response lands on the page it asked for: with page 2 shown, load-more asks for 3
		// and a refresh asks for 0.
		final boolean isLoad = mDoWork == DoWork.LOAD;
		final int askPage = isLoad ? 0 : page + 1;
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {
			@Override
			public void update() {
				updateProgressDialog();
				// On failure the list, page and isNoMore stay as they were; the pull view is told
				// of the error with the old isNoMore.
				if (!item.msgBag.isOk) {
					pdvProduct.notifyDidError(isNoMore);
					tipMessage(item.msgBag);
					return;
				}
				page = askPage;
				if (isLoad) {
					listProduct.clear();
				}
				listProduct.addAll(item.msgBag.list);
				// With pageSize 10, a page of 7 rows sets isNoMore, while exactly 10 rows leave it
				// false.
				isNoMore = item.msgBag.list.size() < pageSize;
				if (isLoad) {
					pdvProduct.notifyDidRefresh(isNoMore);
				} else {
					pdvProduct.notifyDidLoadMore(isNoMore);
				}
				// The empty text follows the whole list, not the last page, so it shows only when
				// no row at all is held.
				txtEmpty.setVisibility(listProduct.size() == 0 ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}

			@Override
			public MessageBag get() {
				if (sellerId == 0) {
					// The home's sections: sort 1..4 are the more-lists 0..3 (newest, sell, comment, push).
					return Product.getInstance().getMoreHotProductList(askPage, pageSize, sort - 1, displayWidth);
				}
				// A shop's list passes sort unchanged, together with the seller id.
				return ShopSearch.getInstance().getSearchNewProduct(sellerId, askPage, pageSize, sort, displayWidth);
			}
		};
		mHttpQueue.download(item);
	}

	/**
	 * Reads listProduct directly, so notifyDataSetChanged has to follow each change to it; item
	 * ids are the positions.
	 */
	private class ProductAdapter extends BaseAdapter {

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
			// Row views are inflated once and reused; their child views are cached in a ViewHolder
			// kept as the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.moresearch_listitem, null);
				holder = new ViewHolder();
				holder.boxItemTop = (LinearLayout) convertView.findViewById(R.id.box_dynamic_toptitle);
				holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
				holder.txtUserName = (TextView) convertView.findViewById(R.id.txt_username);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
				holder.imgProductPic = (ImageView) convertView.findViewById(R.id.img_goodspic);
				holder.txtProductName = (TextView) convertView.findViewById(R.id.txt_goodsname);
				holder.txtGroupPrice = (TextView) convertView.findViewById(R.id.txt_groupprice);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
				holder.txtBuy = (TextView) convertView.findViewById(R.id.txt_buy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ListProductInfo info = listProduct.get(position);
			// A shop's own list needs no seller line.
			holder.boxItemTop.setVisibility(sellerId == 0 ? View.VISIBLE : View.GONE);
			imageLoader.displayImage(info.sellerUpyunPhotoUrl, holder.imgAvatar, getImageAvatarOptions(100));
			holder.txtUserName.setText(info.sellerRealName);
			holder.txtTime.setText(GeneralUtil.getDateAndTime(info.lastEditTime));
			imageLoader.displayImage(info.upyunUrl, holder.imgProductPic, getLargeOptions());
			holder.txtProductName.setText(info.name);
			holder.txtGroupPrice.setText("￥" + GeneralUtil.doubleDeal(info.groupsPrice));
			// Prices are compared exactly; when they differ, the original price is shown struck
			// through beside the group price (8.5 against 10 shows both), and when equal only the
			// group price is shown.
			if (info.groupsPrice == info.price) {
				holder.txtPrice.setVisibility(View.GONE);
			} else {
				holder.txtPrice.setVisibility(View.VISIBLE);
				holder.txtPrice.setText("￥" + GeneralUtil.doubleDeal(info.price));
				holder.txtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// Listeners are set on every bind, so a reused row opens the seller of the row it now
			// shows.
			holder.boxItemTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ShopDetails.class);
					ActivityTaskManager.getInstance().removeActivity("activity.shop.ShopDetails");
					intent.putExtra("peopleId", info.sellerId);
					startActivity(intent);
				}
			});
			// 购买：到商品页并打开规格和数量的选择
			holder.txtBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toProduct(info.productId, true);
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout boxItemTop;
			ImageView imgAvatar, imgProductPic;
			TextView txtUserName, txtTime, txtProductName, txtGroupPrice, txtPrice, txtBuy;
		}
	}
}
