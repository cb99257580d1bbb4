/*
 * Shows product search results in a pull-to-refresh list that fetches further pages by itself, and
 * opens a product's detail screen when a row is tapped. onCreateView reads the search from the
 * arguments, wires the list and its listeners, and starts the first load. Every load goes through
 * doWork, which reads mDoWork to ask for page 0 (LOAD) or the page after the last loaded one
 * (LOADMORE). The request runs as an HttpItem on HttpQueue: get fetches through the overridable
 * search, and update merges the rows into listProduct, the paging state and the list. Subclasses
 * change the source by overriding readSearch and search.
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
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.more.More_Search;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circlemarket.Product;
import com.syvatix.aphone.baseapp.model.circlemarket.SearchProductInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of More_Search's search mode: products by tag (type 1), key (type 2) or category (type
 * 3), in the page's sort (-1 default, 1 new, 2 sales, 5/6 price).
 */
public class SearchResultFragment extends ThreadFragment {

	private View view;
	private PullDownView pdvProduct;
	private ScrollOverListView lvProduct;
	private TextView txtEmpty;
	private ProductAdapter adapter;
	/**
	 * Backs both the adapter and the row click handler; pages are appended in order and the list
	 * is cleared only when a LOAD succeeds or a new view is created.
	 */
	private List<SearchProductInfo> listProduct = new ArrayList<SearchProductInfo>();

	protected int type;
	protected String tag;
	protected String key;
	protected long categoryId;
	protected int sort;
	/**
	 * Index of the last page that loaded successfully; update changes it only after a success, so
	 * a failed load-more asks for the same page again next time.
	 */
	private int page = 0;
	protected int pageSize = 10;
	/**
	 * True when the last successful page held fewer than pageSize rows, e.g. 7 rows with pageSize
	 * 10; the pull view receives it with each notify call.
	 */
	private boolean isNoMore = false;
	/**
	 * Must be set before each doWork call; doWork reads it once, when the request is built.
	 */
	private DoWork mDoWork;

	private enum DoWork {
		LOAD, LOADMORE
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.search_result, container, false);
		Bundle args = getArguments();
		type = args.getInt("type");
		// -1 when the argument is absent; only the category search (type 3) uses it.
		categoryId = args.getLong("categoryId", -1);
		// Reads the rest of the search through a hook that subclasses override.
		readSearch(args);

		pdvProduct = (PullDownView) view.findViewById(R.id.search_pulllist);
		lvProduct = pdvProduct.getListView();
		txtEmpty = (TextView) view.findViewById(R.id.txt_empty);
		pdvProduct.enableAutoFetchMore(true, 0);
		lvProduct.setDividerHeight(1);
		adapter = new ProductAdapter();
		lvProduct.setAdapter(adapter);
		createImageLoaderInstance();
		// The base class may already hold a queue; only fetch the shared one when it does not.
		if (mHttpQueue == null) {
			mHttpQueue = HttpQueue.getInstance();
		}
		setListener();

		// The fragment and its list can outlive a view, so rows shown in an earlier view are
		// dropped before the first LOAD.
		listProduct.clear();
		mDoWork = DoWork.LOAD;
		doWork();
		return view;
	}

	private void setListener() {
		lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), Details_Product.class);
				ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
				intent.putExtra("productId", listProduct.get(position).productId);
				startActivity(intent);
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

	@Override
	public void doWork() {
		showProgressDialog("进程处理中...");
		// Captured as finals so the callback applies the result to the page it asked for, even if
		// mDoWork changes first. E.g. after pages 0 and 1 have loaded (page = 1), LOADMORE asks
		// for page 2, and LOAD always asks for page 0.
		final boolean isLoad = mDoWork == DoWork.LOAD;
		final int askPage = isLoad ? 0 : page + 1;
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {
			@Override
			public void update() {
				updateProgressDialog();
				// On failure page, listProduct and isNoMore stay as they were, and the pull view
				// gets the previous isNoMore.
				if (!item.msgBag.isOk) {
					pdvProduct.notifyDidError(isNoMore);
					tipMessage(item.msgBag);
					return;
				}
				page = askPage;
				if (isLoad) {
					listProduct.clear();
				}
				// The list must hold SearchProductInfo rows, because the adapter and the click
				// handler read them as such.
				listProduct.addAll(item.msgBag.list);
				isNoMore = item.msgBag.list.size() < pageSize;
				if (isLoad) {
					pdvProduct.notifyDidRefresh(isNoMore);
				} else {
					pdvProduct.notifyDidLoadMore(isNoMore);
				}
				// Shows the empty text only when no rows remain at all, so an empty last page
				// after earlier pages keeps the list visible.
				txtEmpty.setVisibility(listProduct.size() == 0 ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}

			@Override
			public MessageBag get() {
				return search(askPage);
			}
		};
		mHttpQueue.download(item);
	}

	/**
	 * Each refresh of More_Search builds its pages again, so the arguments hold the tag, key and
	 * sort that the host has just set.
	 */
	protected void readSearch(Bundle args) {
		tag = args.getString("tag");
		key = args.getString("key");
		sort = args.getInt("sort", -1);
	}

	/** One page of results; its list holds SearchProductInfo rows. */
	protected MessageBag search(int askPage) {
		Product model = Product.getInstance();
		// Any other type, including 2, falls to the key search.
		switch (type) {
		case 1:
			return model.getSearchProductListByTag(askPage, pageSize, tag, sort, displayWidth);
		case 3:
			return model.getSearchProductListByCategory(askPage, pageSize, categoryId, sort, displayWidth);
		default:
			return model.getSearchProductListByKey(askPage, pageSize, key, sort, displayWidth);
		}
	}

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
			// Recycled rows reuse the holder kept in the view's tag, so views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_item, null);
				holder = new ViewHolder();
				holder.imgProductPic = (ImageView) convertView.findViewById(R.id.img_goodspic);
				holder.txtProductName = (TextView) convertView.findViewById(R.id.txt_goodsname);
				holder.txtStatTab = (TextView) convertView.findViewById(R.id.txt_stattab);
				holder.txtGroupPrice = (TextView) convertView.findViewById(R.id.txt_groupprice);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SearchProductInfo info = listProduct.get(position);
			imageLoader.displayImage(info.upyunUrl, holder.imgProductPic, imageOptions);
			holder.txtProductName.setText(info.name);
			holder.txtStatTab.setText(info.statTab);
			holder.txtGroupPrice.setText("￥" + GeneralUtil.doubleDeal(info.groupsPrice) + "/" + info.unitName);
			// Visibility is set in both branches because a recycled row keeps the state of the
			// product it showed before. E.g. a group price of 8.5 with a price of 10 shows both
			// prices, the 10 struck through, while equal prices show only the group price.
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
			ImageView imgProductPic;
			TextView txtProductName, txtStatTab, txtGroupPrice, txtPrice;
		}
	}
}
