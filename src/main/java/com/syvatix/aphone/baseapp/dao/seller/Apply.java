/*
 * Submits a seller application: sellerApply sends the two integer codes as text parameters to the
 * apply endpoint and passes the parsed reply to the inherited bagMap. It then returns the
 * resulting MessageBag. Any exception is logged and turns the bag into a failed one with a fixed
 * message.
 */
package com.syvatix.aphone.baseapp.dao.seller;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Apply extends BaseAPI {

    private static Apply _instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static Apply getInstance() {
        if (_instance == null) {
            _instance = new Apply();
        }
        return _instance;
    }

    public MessageBag sellerApply(int type, int sellerType) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("type", Integer.toString(type)));
            params.add(new BasicNameValuePair("sellerType", Integer.toString(sellerType)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/seller/apply/new/add", params));

            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }
}
