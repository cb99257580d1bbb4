package com.syvatix.aphone.baseapp.ui;

import android.os.Bundle;

import com.syvatix.aphone.baseapp.activity.shop.Shop_SearchProduct_Result;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.shop.ShopSearch;
import com.syvatix.aphone.baseapp.model.circlemarket.ListProductInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.SearchProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of Shop_SearchProduct_Result: a shop's products by key (type 2) or category (type 3), by
 * tag (type 1), or its newest, in the page's sort (-1 default, 1 new, 2 sales, 5/6 price).
 */
public class ShopProductSearchResultFragment extends SearchResultFragment {

	/**
	 * As in SearchResultFragment, but from Shop_SearchProduct_Result; the tag is always the host's
	 * and the "all" page has no sort argument (-1).
	 */
	@Override
	protected void readSearch(Bundle args) {
		// The tag comes from the host's static field, not from the arguments.
		tag = Shop_SearchProduct_Result.tag;
		key = args.getString("key");
		sort = args.getInt("sort", -1);
	}

	@Override
	protected MessageBag search(int askPage) {
		// A missing sellerId reads as 0.
		long sellerId = getArguments().getLong("sellerId", 0);
		ShopSearch model = ShopSearch.getInstance();
		MessageBag msgBag;
		switch (type) {
		case 1:
			// The tag search alone is not given the seller.
			msgBag = model.getSearchNewTag(askPage, pageSize, tag, sort, displayWidth);
			break;
		case 2:
			msgBag = model.getSearchNewKey(sellerId, askPage, pageSize, key, sort, displayWidth);
			break;
		case 3:
			msgBag = model.getSearchNewCategory(sellerId, askPage, pageSize, categoryId, key, sort, displayWidth);
			break;
		// Type 0 and any unknown type list the shop's newest products.
		default:
			msgBag = model.getSearchNewProduct(sellerId, askPage, pageSize, sort, displayWidth);
		}
		// The shop's rows are shown as the search page shows its own.
		if (msgBag.isOk) {
			List<SearchProductInfo> rows = new ArrayList<SearchProductInfo>();
			for (Object o : msgBag.list) {
				// Every row of a successful bag must be a ListProductInfo, or the cast throws.
				ListProductInfo p = (ListProductInfo) o;
				rows.add(new SearchProductInfo(p.productId, p.upyunUrl, p.name, p.price, p.groupsPrice, p.unitName, p.statTab));
			}
			// Replaced before update() runs, so the adapter only ever sees SearchProductInfo rows;
			// a failed bag is returned unchanged.
			msgBag.list = rows;
		}
		return msgBag;
	}
}
