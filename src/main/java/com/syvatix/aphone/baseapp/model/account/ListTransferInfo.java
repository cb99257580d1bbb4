/*
 * Parses withdrawal detail rows. The JSONObject overload requires four keys and treats status as
 * optional. The JSONArray overload builds a new instance per element, keeping array order.
 */
package com.syvatix.aphone.baseapp.model.account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:提现明细列表信息类
 */
public class ListTransferInfo {
    public long id; //明细ID
    public String successTime; //交易成功时间
    public double cash; //提现金额
    public String appKey; //对应的APPKEY
    public String status;  // 提现状态

    public ListTransferInfo valueOfParam(JSONObject json) throws JSONException {
        this.id = json.getLong("id");
        this.successTime = json.getString("successTime");
        this.cash = json.getDouble("cash");
        this.appKey = json.getString("appKey");
        // optString returns an empty string for a missing status instead of throwing, so rows
        // without it still parse.
        this.status = json.optString("status");
        return this;
    }

    /**
     * The receiver is not filled. An empty array yields an empty list, and a non-object element
     * throws ClassCastException.
     */
    public List<ListTransferInfo> valueOfParam(JSONArray json) throws JSONException {
        List<ListTransferInfo> lst = new ArrayList<ListTransferInfo>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = (JSONObject) json.get(i);
            ListTransferInfo transfer = new ListTransferInfo().valueOfParam(obj);
            lst.add(transfer);
        }
        return lst;
    }
}
