/*
 * Parses recharge detail rows. The JSONObject overload copies four required keys onto this
 * instance. The JSONArray overload creates one new instance per element, in array order. Any
 * missing key makes the whole list call throw.
 */
package com.syvatix.aphone.baseapp.model.account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:充值明细列表实体类
 */
public class ListRechargeInfo {
    public long id; //明细ID
    public String successTime; //充值到账时间
    public double cash; //充值到账金额
    public String appKey; //对应APPKEY



    public ListRechargeInfo valueOfParam(JSONObject json) throws JSONException {
        this.id = json.getLong("id");
        this.successTime = json.getString("successTime");
        this.cash = json.getDouble("cash");
        this.appKey = json.getString("appKey");
        return this;
    }

    /**
     * The receiver only acts as a factory and is not filled. An empty array returns an empty list,
     * and a non-object element fails the cast.
     */
    public List<ListRechargeInfo> valueOfParam(JSONArray json) throws JSONException {
        List<ListRechargeInfo> lst = new ArrayList<ListRechargeInfo>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = (JSONObject) json.get(i);
            ListRechargeInfo recharge = new ListRechargeInfo().valueOfParam(obj);
            lst.add(recharge);
        }
        return lst;
    }
}
