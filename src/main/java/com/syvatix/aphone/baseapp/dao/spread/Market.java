/*
 * Fetches one paged list of market products for the promotion section. The page number and size
 * are sent to the server, the response is parsed with parseWholeJson, and bagMap sets the bag's
 * status. When isOk is true, the "data" array becomes Spread_Product_Market items sized for the
 * given display width. Failures are logged and returned as a bag with isOk false.
 */
package com.syvatix.aphone.baseapp.dao.spread;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.spread.Spread_Product_Market;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 推广>市场
 * 
 */
public class Market extends BaseAPI {

    /**
     * Shared instance, created lazily by getInstance and never reset in this class.
     */
    private static Market _instance = null;

    /**
     * The first call builds the instance, and every later call returns that same object.
     */
    public static Market getInstance() {
        if (_instance == null) {
            _instance = new Market();
        }

        return _instance;
    }

    /**
     * 获取市场商品
     * 
     * @param pageNo
     *            页码，从1开始
     * @param pageSize
     *            页载数据量
     * @param displayWidth
     *            以此宽度显示图片
     * @return 该商品集合，返回null代表获取信息失败
     */
    public MessageBag getMarketProductList(int pageNo, int pageSize, int displayWidth) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // Paging starts at 1. For example, page 3 of size 15 sends pageNumber "3" and pageSize
            // "15".
            params.add(new BasicNameValuePair("pageNumber", Integer.toString(pageNo)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

            // The rows come from the "data" array of the bag that parseWholeJson builds.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/spread/market/product/list", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                // displayWidth is passed only to the model and never goes into the request.
                msgBag.list = new Spread_Product_Market().valueOfParam(jsonBag.dataJson.optJSONArray("data"),
                        displayWidth);
            }
        } catch (Exception ex) {
            // Any exception leaves a bag with isOk false and a fixed message instead of
            // propagating.
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }

        return msgBag;
    }
}
