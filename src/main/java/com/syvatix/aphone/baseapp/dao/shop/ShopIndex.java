/*
 * Wraps four server calls for one seller's shop, each sending only the sellerId parameter. Every
 * method follows the same path: build the parameter list, fetch the response text with
 * HttpUtil.getString, parse it with JsonParser.parseJson, and let the inherited bagMap fill a
 * fresh MessageBag. Only when isOk is then set does it turn dataJson into a model object stored in
 * item. Any exception is logged and returned as a failed bag with a fixed message, so callers see
 * no exception and must check isOk.
 */
package com.syvatix.aphone.baseapp.dao.shop;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.shop.CollectResultInfo;
import com.syvatix.aphone.baseapp.model.shop.SellerInfo;
import com.syvatix.aphone.baseapp.model.shop.ShopIndexInfo;
import com.syvatix.aphone.baseapp.model.shop.ShopSeller;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 获取商户主页数据
 * 
 */
public class ShopIndex extends BaseAPI {
    /**
     * Shared instance created on the first getInstance call; the class keeps no other state, so
     * its methods do not depend on one another.
     */
    private static ShopIndex _instance = null;

    /**
     * 获取实例
     * 
     * @return
     */
    public static ShopIndex getInstance() {
        // The instance is built on the first call and the same one is returned by every later
        // call.
        if (_instance == null) {
            _instance = new ShopIndex();
        }
        return _instance;
    }

    /**
     * 获取商家信息
     * 
     * @param sellerId
     * @return
     */
    public MessageBag getShopSeller(long sellerId) {
        // Each call builds its own bag, so results of separate calls share no state.
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("sellerId", Long.toString(sellerId)));
            // Uses parseJson and hands dataJson to the model whole, whereas the ShopSearch calls
            // use parseWholeJson and read a "data" array from it.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/shop/seller", params));
            // bagMap fills msgBag from the parsed response before isOk is tested, so the model is
            // parsed only for a response marked successful.
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                msgBag.item = new ShopSeller().valueOfParam(jsonBag.dataJson);
            }
        } catch (Exception ex) {
            // Also reached when the model parser throws, so a bag that bagMap had marked ok is
            // reset to failed with the fixed message and item is left unassigned.
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }
    
    /**
     * 获取商家信息
     * 
     * @param sellerId
     * @return
     */
    public MessageBag getShopSellerInfo(long sellerId) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("sellerId", Long.toString(sellerId)));
            // Same flow as getShopSeller, differing only in the path and in parsing into
            // SellerInfo.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/shop/seller/info", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                msgBag.item = new SellerInfo().valueOfParam(jsonBag.dataJson);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 获取商店的首页数据
     * 
     * @return
     */
    public MessageBag getShopIndex(long sellerId, int displayWidth) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("sellerId", Long.toString(sellerId)));
            // displayWidth is not sent to the server; it only reaches ShopIndexInfo.valueOfParam.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/shop/index", params));
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                msgBag.item = new ShopIndexInfo().valueOfParam(jsonBag.dataJson, displayWidth);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 关注/取消关注
     * 
     * @return
     */
    public MessageBag shopCollect(long sellerId) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("sellerId", Long.toString(sellerId)));
            // Only sellerId is sent, so nothing on this side chooses between following and
            // unfollowing; the server's reply is parsed into CollectResultInfo.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/shop/collect", params));
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                msgBag.item = new CollectResultInfo().valueOfParam(jsonBag.dataJson);
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }
}
