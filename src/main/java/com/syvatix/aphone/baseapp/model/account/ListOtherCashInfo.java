/*
 * Parses other-income detail rows. The JSONObject overload copies five keys onto this instance.
 * The JSONArray overload builds a fresh instance for each element and collects them in array
 * order. A missing key in any row throws JSONException and aborts the whole list.
 */
package com.syvatix.aphone.baseapp.model.account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:其他收入款项列表信息类
 */
public class ListOtherCashInfo {

    public long id; //明细ID
    public String successTime; //到账时间
    public double cash; //到账金额
    public String appKey; //对应APPKEY
    public String cashDescribe; //款项描述

    public ListOtherCashInfo valueOfParam(JSONObject json) throws JSONException {
        this.id = json.getLong("id");
        this.successTime = json.getString("successTime");
        this.cash = json.getDouble("cash");
        this.appKey = json.getString("appKey");
        this.cashDescribe = json.getString("cashDescribe");
        return this;
    }

    /**
     * The receiver is left unchanged and an empty array yields an empty list. The cast means a
     * non-object element throws ClassCastException rather than JSONException.
     */
    public List<ListOtherCashInfo> valueOfParam(JSONArray json) throws JSONException {
        List<ListOtherCashInfo> lst = new ArrayList<ListOtherCashInfo>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = (JSONObject) json.get(i);
            ListOtherCashInfo otherCash = new ListOtherCashInfo().valueOfParam(obj);
            lst.add(otherCash);
        }
        return lst;
    }
}
