/*
 * Wraps the server calls that list a shop's product categories, search products by several
 * criteria and page through followed shops. Each method builds its own parameter list, fetches the
 * response with HttpUtil.getString, parses it with JsonParser.parseWholeJson and lets the
 * inherited bagMap set the bag's status. Only on success does it turn the response's "data" array
 * into a list stored in msgBag.list rather than item. Several methods leave sellerId out when it
 * is 0 and sort out when it is -1, so those values mark an omitted parameter. Any exception,
 * including a missing "data" array, is logged and returned as a failed bag with a fixed message,
 * so callers must check isOk.
 */
package com.syvatix.aphone.baseapp.dao.shop;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.circlemarket.ListProductInfo;
import com.syvatix.aphone.baseapp.model.shop.CategoryList;
import com.syvatix.aphone.baseapp.model.shop.ShopCollect;
import com.syvatix.aphone.baseapp.util.JsonParser;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 商店全部商品接口
 * 
 */
public class ShopSearch extends BaseAPI {
    /**
     * Shared instance created on the first getInstance call; no other state is kept, so calls do
     * not affect one another.
     */
    private static ShopSearch _instance = null;

    /**
     * 获取实例
     * 
     * @return
     */
    public static ShopSearch getInstance() {
        // Built on the first call and reused by every later call.
        if (_instance == null) {
            _instance = new ShopSearch();
        }
        return _instance;
    }

    /**
     * 获取商品类别列表
     * 
     * @return
     */
    public MessageBag getCategorylist(long sellerId) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("sellerId", Long.toString(sellerId)));
            // Unlike the search calls below, sellerId is always sent here, even when it is 0.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/shop/product/category/list", params));
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                // optJSONArray yields null for a missing or non-array "data" instead of throwing,
                // and that null is passed straight to CategoryList.valueOfParam.
                msgBag.list = new CategoryList().valueOfParam(jsonBag.dataJson.optJSONArray("data"));
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 新品接口
     * 
     * @return
     */
    public MessageBag getSearchNewProduct(long sellerId, int page, int pageSize, int sort, int displayWidth) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // A sellerId of 0 means no sellerId parameter is sent.
            if (sellerId != 0)
                params.add(new BasicNameValuePair("sellerId", Long.toString(sellerId)));
            // page and pageSize are sent exactly as given; no range check happens on this side.
            params.add(new BasicNameValuePair("page", Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            // sort is always sent here, -1 included, unlike the keyword, tag and category
            // searches, which drop it at -1.
            params.add(new BasicNameValuePair("sort", Integer.toString(sort)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/new/product", params));
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                // getJSONArray throws when "data" is absent or not an array; the catch below turns
                // that into a failed bag even though bagMap had set isOk.
                msgBag.list = new ListProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"), displayWidth);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 搜索接口
     * 
     * @return
     */
    public MessageBag getSearchNewKey(long sellerId, int page, int pageSize, String key, int sort, int displayWidth) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            if (sellerId != 0) {
                params.add(new BasicNameValuePair("sellerId", Long.toString(sellerId)));
            }
            params.add(new BasicNameValuePair("page", Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            // key is always added here, while getSearchNewCategory adds it only when it is
            // non-empty.
            params.add(new BasicNameValuePair("key", key));
            // -1 is the caller's way to omit the sort parameter.
            if (sort != -1) {
                params.add(new BasicNameValuePair("sort", Integer.toString(sort)));
            }
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/new/key", params));
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                msgBag.list = new ListProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"), displayWidth);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 其它跳转
     * 
     * @return
     */
    public MessageBag getSearchNewTag(int page, int pageSize, String tag, int sort, int displayWidth) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            params.add(new BasicNameValuePair("page", Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            // No sellerId is ever sent for the tag search; only paging, the tag and an optional
            // sort go out.
            params.add(new BasicNameValuePair("tag", tag));
            if (sort != -1) {
                params.add(new BasicNameValuePair("sort", Integer.toString(sort)));
            }
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/new/tag", params));
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                msgBag.list = new ListProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"), displayWidth);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 获取分类产品列表
     * 
     * @return
     */
    public MessageBag getSearchNewCategory(long sellerId, int page, int pageSize, Long categoryId, String key, int sort, int displayWidth) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (sellerId != 0)
                params.add(new BasicNameValuePair("sellerId", Long.toString(sellerId)));
            params.add(new BasicNameValuePair("page", Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            // categoryId is a boxed Long that Long.toString unboxes, so passing null throws
            // NullPointerException before any request is made, and the catch reports it as a
            // failed bag.
            params.add(new BasicNameValuePair("categoryId", Long.toString(categoryId)));
            // key is sent only when StrUtil.isEmpty reports it non-empty.
            if (!StrUtil.isEmpty(key))
                params.add(new BasicNameValuePair("key", key));
            if (sort != -1)
                params.add(new BasicNameValuePair("sort", Integer.toString(sort)));
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/new/category", params));
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                msgBag.list = new ListProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"), displayWidth);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 体验券接口
     * 
     * @return
     */
    public MessageBag getSearchNewExperience(long sellerId, int page, int pageSize, int displayWidth) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // This search sends no sort and no key, only the optional seller plus page and page
            // size.
            if (sellerId != 0)
                params.add(new BasicNameValuePair("sellerId", Long.toString(sellerId)));
            params.add(new BasicNameValuePair("page", Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/new/experience", params));
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                msgBag.list = new ListProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"), displayWidth);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 促销接口
     * 
     * @return
     */
    public MessageBag getSearchNewSale(long sellerId, int page, int pageSize, int displayWidth) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // Same parameters and parsing as getSearchNewExperience; only the request path
            // differs.
            if (sellerId != 0)
                params.add(new BasicNameValuePair("sellerId", Long.toString(sellerId)));
            params.add(new BasicNameValuePair("page", Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/new/sale", params));
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                msgBag.list = new ListProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"), displayWidth);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 搜索关注列表接口
     * 
     * @return
     */
    public MessageBag getSearchNewTag(int page, int pageSize) {
        // Shares its name with the tag search but calls the followed-shop list path and parses
        // into ShopCollect. The compiler picks it by its two-int parameter list, so dropping
        // arguments from a tag search call switches endpoints without any error.
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            params.add(new BasicNameValuePair("page", Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/shop/collect/mine/list", params));
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                // Stored in msgBag.list like the product searches, but holding ShopCollect items
                // instead of ListProductInfo.
                msgBag.list = new ShopCollect().valueOfParam(jsonBag.dataJson.getJSONArray("data"));
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }
}
