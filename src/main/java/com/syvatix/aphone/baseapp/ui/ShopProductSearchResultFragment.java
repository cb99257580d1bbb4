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
import com.syvatix.aphone.baseapp.activity.shop.Shop_SearchProduct_Result;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.shop.ShopSearch;
import com.syvatix.aphone.baseapp.model.circlemarket.ListProductInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of Shop_SearchProduct_Result: a shop's products by key (type 2) or category (type 3), by
 * tag (type 1), or its newest, in the page's sort (-1 default, 1 new, 2 sales, 5/6 price).
 */
public class ShopProductSearchResultFragment extends ThreadFragment {

	private View view;
	private PullDownView pdvProduct;
	private ScrollOverListView lvProduct;
	private TextView txtEmpty;
	private ProductAdapter adapter;
	private List<ListProductInfo> listProduct = new ArrayList<ListProductInfo>();

	private int type;
	private String tag;
	private String key;
	private long categoryId;
	private long sellerId;
	private int sort;
	private int page = 0;
	private int pageSize = 10;
	private boolean isNoMore = false;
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
		categoryId = args.getLong("categoryId", -1);
		sellerId = args.getLong("sellerId", 0);
		// The pager keeps its page fragments and only attaches them again when the host
		// refreshes, so the page on show takes the key, tag and sort the host has just set; the
		// others keep what they were built with (the "all" page has no sort argument: -1).
		if (getUserVisibleHint()) {
			tag = Shop_SearchProduct_Result.tag;
			key = Shop_SearchProduct_Result.key;
			sort = Shop_SearchProduct_Result.sort;
		} else {
			tag = Shop_SearchProduct_Result.tag;
			key = args.getString("key");
			sort = args.getInt("sort", -1);
		}

		pdvProduct = (PullDownView) view.findViewById(R.id.search_pulllist);
		lvProduct = pdvProduct.getListView();
		txtEmpty = (TextView) view.findViewById(R.id.txt_empty);
		pdvProduct.enableAutoFetchMore(true, 0);
		lvProduct.setDividerHeight(1);
		adapter = new ProductAdapter();
		lvProduct.setAdapter(adapter);
		createImageLoaderInstance();
		if (mHttpQueue == null) {
			mHttpQueue = HttpQueue.getInstance();
		}
		setListener();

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
		final boolean isLoad = mDoWork == DoWork.LOAD;
		final int askPage = isLoad ? 0 : page + 1;
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {
			@Override
			public void update() {
				updateProgressDialog();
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
				isNoMore = item.msgBag.list.size() < pageSize;
				if (isLoad) {
					pdvProduct.notifyDidRefresh(isNoMore);
				} else {
					pdvProduct.notifyDidLoadMore(isNoMore);
				}
				txtEmpty.setVisibility(listProduct.size() == 0 ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}

			@Override
			public MessageBag get() {
				ShopSearch model = ShopSearch.getInstance();
				switch (type) {
				case 1:
					return model.getSearchNewTag(askPage, pageSize, tag, sort, displayWidth);
				case 2:
					return model.getSearchNewKey(sellerId, askPage, pageSize, key, sort, displayWidth);
				case 3:
					return model.getSearchNewCategory(sellerId, askPage, pageSize, categoryId, key, sort, displayWidth);
				default:
					return model.getSearchNewProduct(sellerId, askPage, pageSize, sort, displayWidth);
				}
			}
		};
		mHttpQueue.download(item);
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
			ListProductInfo info = listProduct.get(position);
			imageLoader.displayImage(info.upyunUrl, holder.imgProductPic, imageOptions);
			holder.txtProductName.setText(info.name);
			holder.txtStatTab.setText(info.statTab);
			holder.txtGroupPrice.setText("￥" + GeneralUtil.doubleDeal(info.groupsPrice) + "/" + info.unitName);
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
