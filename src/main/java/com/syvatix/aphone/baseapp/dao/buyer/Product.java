/*
 * Wraps the server's product endpoints for collecting and uncollecting products and for paging
 * through collected and bought products. Each public method builds form parameters, fetches a JSON
 * string with HttpUtil.getString, parses it with JsonParser and copies the status into a new
 * MessageBag through the inherited bagMap. Exceptions are logged and turned into a failure message
 * instead of being thrown. The two list methods also fill msgBag.list. When a page is non-empty
 * they call the matching ids method with the last row's id, so a second request sets isNoMore on
 * the same bag.
 */
package com.syvatix.aphone.baseapp.dao.buyer;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.buyer.CollectProductInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Product extends BaseAPI {
	/**
	 * Collects productId, optionally linked to a dynamic. A dynamicId of -1 leaves the dynamicId
	 * parameter out of the request. Unlike the other calls in this class, the reply is parsed with
	 * parseJson rather than parseWholeJson.
	 */
	public MessageBag addCollect(long dynamicId, long productId) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (dynamicId != -1) {
				params.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			}
			params.add(new BasicNameValuePair("productId", Long.toString(productId)));

			String JsonString = HttpUtil.getString("/v2_0/product/collect/add", params);
			JsonBag jsonBag = JsonParser.parseJson(JsonString);
			bagMap(msgBag, jsonBag);

		} catch (Exception e) {
			// The exception is logged and the bag is returned with a fixed failure message rather
			// than rethrown.
			Log.write(e);
			msgBag.message = "收藏商品失败";
		}

		return msgBag;
	}

	/**
	 * collectIds is passed through as one string parameter, without checking or splitting it here.
	 */
	public MessageBag removeCollect(String collectIds) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("collectIds", collectIds));

			String JsonString = HttpUtil.getString("/v2_0/product/collect/remove", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);
			bagMap(msgBag, jsonBag);

		} catch (Exception e) {
			Log.write(e);
			msgBag.message = "删除收藏失败";
		}

		return msgBag;
	}

	/**
	 * Fetches one page of collected products. A checkId of -1 omits the parameter; any other value
	 * is sent as the paging cursor together with pageSize.
	 */
	public MessageBag getCollectList(long checkId, int pageSize) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (checkId != -1) {
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String JsonString = HttpUtil.getString("/v2_0/product/collect/list", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);
			bagMap(msgBag, jsonBag);

			// Rows are mapped only on success. For a non-empty page, the last row's id becomes the
			// checkId of the follow-up ids request. For example, a page ending with id 21 probes
			// with checkId 21.
			if (msgBag.isOk) {
				msgBag.list = new CollectProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"));
				if (msgBag.list.size() > 0) {
					getCollectIds(((CollectProductInfo) msgBag.list.get(msgBag.list.size() - 1)).id, pageSize, msgBag);
				}
			}

		} catch (Exception e) {
			Log.write(e);
			// isOk is forced false because bagMap may already have set it true before the row
			// mapping or the ids probe threw.
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}

		return msgBag;
	}

	/**
	 * Probes what follows checkId by asking the ids endpoint with the same pageSize. It writes
	 * into the caller's bag and returns nothing. On a server error or exception it sets isOk false
	 * and a message, so the caller sees failure even though list already holds rows.
	 */
	public void getCollectIds(long checkId, int pageSize, MessageBag msgBag) {
		// msgBag.list must already be set, since this check runs outside the try; an empty list
		// leaves the bag untouched.
		if (msgBag.list.size() == 0) {
			return;
		}

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (checkId != -1) {
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String JsonString = HttpUtil.getString("/v2_0/product/collect/ids", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);

			if (!jsonBag.isOk) {
				msgBag.isOk = false;
				msgBag.message = jsonBag.message;
				return;
			} else {
				// For example, an ids reply whose data is [] gives isNoMore true, and one with at
				// least one element gives false.
				msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() >= 1 ? false : true;
			}

		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
	}

	/**
	 * Same paging flow as getCollectList, run against the bought-products endpoints. Rows are also
	 * mapped as CollectProductInfo, and the last row's id is passed on to getBuyIds.
	 */
	public MessageBag getBuyList(long checkId, int pageSize) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (checkId != -1) {
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String JsonString = HttpUtil.getString("/v2_0/product/buy/list", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				msgBag.list = new CollectProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"));
				if (msgBag.list.size() > 0) {
					getBuyIds(((CollectProductInfo) msgBag.list.get(msgBag.list.size() - 1)).id, pageSize, msgBag);
				}
			}

		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}

		return msgBag;
	}

	/**
	 * Mirror of getCollectIds for the bought-products ids endpoint. It needs msgBag.list set and
	 * updates isNoMore, isOk and message on the given bag in the same way.
	 */
	public void getBuyIds(long checkId, int pageSize, MessageBag msgBag) {
		if (msgBag.list.size() == 0) {
			return;
		}

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (checkId != -1) {
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String JsonString = HttpUtil.getString("/v2_0/product/buy/ids", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);

			if (!jsonBag.isOk) {
				msgBag.isOk = false;
				msgBag.message = jsonBag.message;
				return;
			} else {
				msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() >= 1 ? false : true;
			}

		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
	}
}
