/*
 * Wraps the seller product HTTP endpoints. Most methods build a list of name/value parameters,
 * send it with HttpUtil.getString to a fixed /v2_0/product path, parse the reply with JsonParser,
 * and map it into a new MessageBag through the inherited bagMap. Callers read the outcome from the
 * bag's isOk, message, list, item and isNoMore fields. Exceptions are caught, logged and turned
 * into a fixed message. Listing takes two requests: getSaleList fetches one page, then
 * getSaleCheckIds probes with that page's last id to set isNoMore. create and update upload images
 * through UpYunUploader before the product request and send the returned URLs as numbered upyunUrl
 * parameters.
 */
package com.syvatix.aphone.baseapp.dao.seller;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.dao.common.UpYunUploader;
import com.syvatix.aphone.baseapp.model.circlemarket.Category;
import com.syvatix.aphone.baseapp.model.seller.ListProductInfo;
import com.syvatix.aphone.baseapp.model.seller.ProductInfo;
import com.syvatix.aphone.baseapp.model.seller.Strategy;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 商品全接口
 *
 */
public class Product extends BaseAPI {

	/**
	 * Requests the first page: checkId -1 means no checkId parameter is sent, and pageSize
	 * defaults to 10.
	 */
	public MessageBag getSaleList(int status)
	{
		return getSaleList(status, -1,10);
	}

	/**
	 * Requests the first page with a chosen page size.
	 */
	public MessageBag getSaleList(int status,int pageSize)
	{
		return getSaleList(status, -1,pageSize);
	}

	/**
	 * Requests the page that follows checkId, with the default page size of 10.
	 */
	public MessageBag getSaleList(int status, long checkId)
	{
		return getSaleList(status,checkId,10);
	}
	/**
	 * 获取我的售卖列表
	 *
	 * @param checkId
	 * @param pageSize
	 */
	public MessageBag getSaleList(int status,long checkId, int pageSize) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();

			uriParams.add(new BasicNameValuePair("status", Integer.toString(status)));
			// checkId is sent only when it is not -1, which is how the overloads above ask for the
			// first page.
			if (checkId != -1){
				uriParams.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			uriParams.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String result = HttpUtil.getString("/v2_0/product/list", uriParams);

			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			bagMap(msgBag, jsonBag);
			if (msgBag.isOk) {
				// getJSONArray throws when "data" is missing, so such a reply lands in the catch
				// and the whole call reports failure.
				msgBag.list = new ListProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"));
				// For a non-empty page, the last item's id becomes the checkId of the follow-up
				// probe. For example, pageSize 10 with a last id of 57 calls /v2_0/product/ids
				// with checkId=57 and the same status. An empty page skips the probe and leaves
				// isNoMore at its default.
				if (msgBag.list.size() > 0)
					getSaleCheckIds(status,((ListProductInfo) msgBag.list.get(msgBag.list.size() - 1)).id, pageSize, msgBag);
			}
		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
		}
		return msgBag;
	}

	/**
	 * Writes into the caller's msgBag instead of returning a new one. msgBag.list must already be
	 * set, because size() is called outside the try. An empty list returns at once without a
	 * request.
	 */
	public void getSaleCheckIds(int status,long checkId, int pageSize, MessageBag msgBag) {
		if (msgBag.list.size() == 0){
			return;
		}
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			uriParams.add(new BasicNameValuePair("status", Integer.toString(status)));
			if (checkId != -1){
				uriParams.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			uriParams.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			String result = HttpUtil.getString("/v2_0/product/ids", uriParams);
			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			// A failed probe overrides the bag: isOk becomes false even though the page list has
			// already been stored.
			if (!jsonBag.isOk) {
				msgBag.isOk = false;
				msgBag.message = jsonBag.message;
			} else {
				// isNoMore is true only when the returned id array is empty; for example, 3 ids
				// give false.
				msgBag.isNoMore = (jsonBag.dataJson.getJSONArray("data").length() < 1);
			}

		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
		}
	}

	/**
	 * 商品详情
	 *
	 * @param productId
	 */
	public MessageBag getProductInfo(long productId) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			uriParams.add(new BasicNameValuePair("productId", Long.toString(productId)));
			String result = HttpUtil.getString("/v2_0/product/detailinfo", uriParams);

			// Uses parseJson instead of parseWholeJson, and tests jsonBag.isOk rather than the
			// mapped msgBag.isOk. ProductInfo.valueOf then reads the whole dataJson object.
			JsonBag jsonBag = JsonParser.parseJson(result);
			bagMap(msgBag, jsonBag);
			if (jsonBag.isOk) {
				msgBag.item = new ProductInfo().valueOf(jsonBag.dataJson);
			}
		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
		}
		return msgBag;
	}

	/**
	 * 商品单位列表
	 */
	public MessageBag<String> getProductUnitList()
	{
		MessageBag<String> msgBag = new MessageBag<String>();
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			String result = HttpUtil.getString("/v2_0/product/unit/list", uriParams);

			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk)
			{
				// The list is created only on success, so a failed call leaves list as the new bag
				// holds it.
				msgBag.list = new ArrayList<String>();
				JSONArray jsonArray = jsonBag.dataJson.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// Every entry needs a "name" field, because get throws when it is absent and
					// turns the whole call into a failure. Names are trimmed and kept in server
					// order.
					msgBag.list.add(jsonArray.getJSONObject(i).get("name").toString().trim());
				}

			}

		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
		}
		return msgBag;
	}

	/**
	 * 添加商品信息
	 *
	 * @param productInfo
	 */
	public MessageBag create(ProductInfo productInfo) {

		MessageBag msgBag = new MessageBag();
		JsonBag jsonBag = null;
		String result = "";
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			uriParams.add(new BasicNameValuePair("name", productInfo.name));
			uriParams.add(new BasicNameValuePair("code", productInfo.code));
			uriParams.add(new BasicNameValuePair("description", productInfo.desc));
			uriParams.add(new BasicNameValuePair("detail", productInfo.detail));
			uriParams.add(new BasicNameValuePair("tags",productInfo.tags));
			uriParams.add(new BasicNameValuePair("price", productInfo.txtPrice));
			uriParams.add(new BasicNameValuePair("salesRegion", productInfo.region));
			uriParams.add(new BasicNameValuePair("unitName", productInfo.unitName));
			// A strategy id of -1 means no preferential strategy, so the parameter is left out.
			if(productInfo.strategy.id != -1)
			{
				uriParams.add(new BasicNameValuePair("preferentialStrategyProductId", Long.toString(productInfo.strategy.id)));
			}
			// An empty category string leaves out categoryId. getCategory must return a non-null
			// string for this equals call.
			if (!productInfo.getCategory().equals("")) {
				uriParams.add(new BasicNameValuePair("categoryId", productInfo.getCategory()));
			}
			uriParams.add(new BasicNameValuePair("deliveryMode", Integer.toString(productInfo.deliveryMode)));
			// consigneeId is sent for delivery modes 0 and 2, and freightId further down for every
			// mode except 0. So mode 2 sends both, mode 1 sends only freightId, and mode 0 sends
			// only consigneeId.
			if (productInfo.deliveryMode == 0 || productInfo.deliveryMode == 2){
				uriParams.add(new BasicNameValuePair("consigneeId", Long.toString(productInfo.consignee.id)));
			}
			// circleIds is sent only when the string is longer than one character, so an empty or
			// one-character value is dropped.
			if (productInfo.circleIds.length() > 1)
			{
				uriParams.add(new BasicNameValuePair("circleIds", productInfo.circleIds));
			}
			uriParams.add(new BasicNameValuePair("provenance",productInfo.Provenance));
			uriParams.add(new BasicNameValuePair("count", productInfo.txtCount));
			if (productInfo.deliveryMode != 0) {
				uriParams.add(new BasicNameValuePair("freightId", Long.toString(productInfo.freight.id)));
			}
			// A reward id of -1 leaves out rewardStrategyId, just as with the strategy above.
			if(productInfo.reward.id != -1){
				uriParams.add(new BasicNameValuePair("rewardStrategyId", Long.toString(productInfo.reward.id)));
			}
			// 添加图片
			String[] arrImage = new String[productInfo.imgProduct.size()];
			// Image paths are collected in list order, so the i-th image later becomes
			// upyunUrl(i+1).
			for (int i = 0; i < productInfo.imgProduct.size(); i++) {
				arrImage[i] = productInfo.getImg(i);
			}
			// The upload runs before the add request. An exception here skips the request, and the
			// bag gets the add-failure message.
			String[] arrUpyunUrl = UpYunUploader.upload("product", arrImage);
			// For example, two images give upyunUrl1 and upyunUrl2. The bound is getImgCount and
			// arrUpyunUrl is indexed by it, so the uploader's result must hold at least that many
			// entries.
			for (int i = 0; i < productInfo.getImgCount(); i++) {
				uriParams.add(new BasicNameValuePair("upyunUrl" + Integer.toString(i + 1), arrUpyunUrl[i]));
			}
			result = HttpUtil.getString("/v2_0/product/add", uriParams);

			jsonBag = JsonParser.parseJson(result);
			bagMap(msgBag, jsonBag);
			// A failed reply is returned with the mapped status and message and no item.
			if (!msgBag.isOk) {
				return msgBag;
			}
			// The created product is parsed as a ListProductInfo from the whole dataJson object.
			msgBag.item = new ListProductInfo().valueOfParam(jsonBag.dataJson);
		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u6dfb\u52a0\u5546\u54c1\u5931\u8d25";
		}
		return msgBag;
	}

	/**
	 * 修改商品信息
	 *
	 * @param productInfo
	 */
	public MessageBag update(ProductInfo productInfo) {

		MessageBag msgBag = new MessageBag();
		JsonBag jsonBag = null;
		String result = "";
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			// Uses the same parameter set as create, plus productId to pick the product being
			// changed.
			uriParams.add(new BasicNameValuePair("productId", Long.toString(productInfo.id)));
			uriParams.add(new BasicNameValuePair("name", productInfo.name));
			uriParams.add(new BasicNameValuePair("code", productInfo.code));
			uriParams.add(new BasicNameValuePair("description", productInfo.desc));
			uriParams.add(new BasicNameValuePair("detail", productInfo.detail));
			uriParams.add(new BasicNameValuePair("tags",productInfo.tags));
			uriParams.add(new BasicNameValuePair("price", productInfo.txtPrice));
			uriParams.add(new BasicNameValuePair("salesRegion", productInfo.region));
			uriParams.add(new BasicNameValuePair("unitName", productInfo.unitName));
			if(productInfo.strategy.id != -1)
			{
				uriParams.add(new BasicNameValuePair("preferentialStrategyProductId", Long.toString(productInfo.strategy.id)));
			}
			String categoryIds = productInfo.getCategory();
			if (!categoryIds.equals("")) {
				uriParams.add(new BasicNameValuePair("categoryId", categoryIds));
			}
			uriParams.add(new BasicNameValuePair("deliveryMode", Integer.toString(productInfo.deliveryMode)));
			// Unlike create, consigneeId goes out for every delivery mode except 1, and circleIds
			// below is always sent, even when empty.
			if (productInfo.deliveryMode != 1){
				uriParams.add(new BasicNameValuePair("consigneeId", Long.toString(productInfo.consignee.id)));
			}
			uriParams.add(new BasicNameValuePair("circleIds",productInfo.circleIds));
			uriParams.add(new BasicNameValuePair("provenance",productInfo.Provenance));
			uriParams.add(new BasicNameValuePair("count", productInfo.txtCount));
			if (productInfo.deliveryMode != 0) {
				uriParams.add(new BasicNameValuePair("freightId", Long.toString(productInfo.freight.id)));
			}
			if(productInfo.reward.id != -1){
				uriParams.add(new BasicNameValuePair("rewardStrategyId", Long.toString(productInfo.reward.id)));
			}
			// Ids from getDelImgIds are sent as pictureInfoIds only when the string is non-empty.
			String instr = productInfo.getDelImgIds();
			if (!instr.equals("")) {
				uriParams.add(new BasicNameValuePair("pictureInfoIds", instr));
			}
			// 添加图片

			String[] arrImage = new String[3];
			// j packs the images whose id is -1 into the front of a three-slot array. For example,
			// ids [12, -1, -1] give [second url, third url, null], and only those two are
			// uploaded.
			int j = 0;
			for (int i = 0; i < productInfo.imgProduct.size(); i++) {
				if (productInfo.imgProduct.get(i).id == -1) {
					arrImage[j++] = productInfo.imgProduct.get(i).url;
				}
			}

			String[] arrUpyunUrl = UpYunUploader.upload("product", arrImage);
			// Every uploader result is sent, numbered from upyunUrl1, so the count follows
			// arrUpyunUrl.length and not the product's image count.
			for (int i = 0; i < arrUpyunUrl.length; i++) {
				uriParams.add(new BasicNameValuePair("upyunUrl" + Integer.toString(i + 1), arrUpyunUrl[i]));
			}

			result = HttpUtil.getString("/v2_0/product/change/info", uriParams);
			jsonBag = JsonParser.parseJson(result);
			bagMap(msgBag, jsonBag);
			if (!msgBag.isOk) {
				return msgBag;
			}
			// As in create, the reply's dataJson is parsed into a ListProductInfo item.
			msgBag.item = new ListProductInfo().valueOfParam(jsonBag.dataJson);
		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u4fee\u6539\u5931\u8d25";
		}
		return msgBag;
	}

	/**
	 * 删除商品
	 * 
	 * @param productId
	 */
	public MessageBag delete(long productId) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			uriParams.add(new BasicNameValuePair("productId", Long.toString(productId)));

			String result = HttpUtil.getString("/v2_0/product/remove", uriParams);
			JsonBag jsonBag = JsonParser.parseWholeJson(result);

			bagMap(msgBag, jsonBag);
		} catch (Exception e) {
			// The catch sets only message, so isOk keeps whatever value the bag held when the
			// exception occurred. saleStop, restoreSale and stick follow the same pattern.
			Log.write(e);
			msgBag.message = "\u5220\u9664\u5931\u8d25";
		}

		return msgBag;
	}

	/**
	 * 停售
	 * 
	 * @param productId
	 */
	public MessageBag saleStop(long productId) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			uriParams.add(new BasicNameValuePair("productId", Long.toString(productId)));

			// Sends a single productId to the stop path and reports only status, with no item or
			// list.
			String result = HttpUtil.getString("/v2_0/product/change/status/stop", uriParams);
			JsonBag jsonBag = JsonParser.parseWholeJson(result);

			bagMap(msgBag, jsonBag);
		} catch (Exception e) {
			Log.write(e);
			msgBag.message = "\u505c\u552e\u5931\u8d25";
		}
		return msgBag;
	}

	/**
	 * 恢复销售
	 * 
	 * @param productId
	 */
	public MessageBag restoreSale(long productId) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			uriParams.add(new BasicNameValuePair("productId", Long.toString(productId)));

			// Sends a single productId to the sale path, the counterpart of saleStop.
			String result = HttpUtil.getString("/v2_0/product/change/status/sale", uriParams);
			JsonBag jsonBag = JsonParser.parseWholeJson(result);

			bagMap(msgBag, jsonBag);
		} catch (Exception e) {
			Log.write(e);
			msgBag.message = "\u6062\u590d\u9500\u552e\u5931\u8d25";
		}
		return msgBag;
	}

	/**
	 * 置顶
	 * 
	 * @param productId
	 */
	public MessageBag stick(long productId) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			uriParams.add(new BasicNameValuePair("productId", Long.toString(productId)));

			// Sends a single productId to the change/time path and reports only status.
			String result = HttpUtil.getString("/v2_0/product/change/time", uriParams);
			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			bagMap(msgBag, jsonBag);

		} catch (Exception e) {
			Log.write(e);
			msgBag.message = "\u7f6e\u9876\u5931\u8d25";
		}
		return msgBag;
	}

	/**
	 * 分类列表
	 *
	 * @param displayWidth
	 */
	public MessageBag getCategory(int displayWidth) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();

			String result = HttpUtil.getString("/v2_0/product/category/list", uriParams);
			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				// optJSONArray returns null instead of throwing when "data" is absent, so
				// Category.valueOfParam receives null rather than the call failing.
				msgBag.list = new Category().valueOfParam(jsonBag.dataJson.optJSONArray("data"));

			}
		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u67e5\u8be2\u5206\u7c7b\u5217\u8868";
		}
		return msgBag;
	}

	/**
	 * 商品优惠策略列表
	 */
	public MessageBag getStrategyList()
	{
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();

			String result = HttpUtil.getString("/v2_0/product/preferential/strategy/list", uriParams);
			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				// As in getCategory, a missing "data" array is passed on as null to
				// Strategy.valueOfParam.
				msgBag.list = new Strategy().valueOfParam(jsonBag.dataJson.optJSONArray("data"));
			}
		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u5546\u54c1\u4f18\u60e0\u7b56\u7565\u5931\u8d25";
		}
		return msgBag;
	}
}
