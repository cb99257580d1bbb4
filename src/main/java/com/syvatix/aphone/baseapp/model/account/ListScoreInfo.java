/*
 * Parses score detail rows. The JSONObject overload copies five required keys, with points as a
 * whole-number long. The JSONArray overload builds one fresh instance per element, in order. One
 * bad row makes the whole call throw.
 */
package com.syvatix.aphone.baseapp.model.account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:积分明细列表信息类
 */
public class ListScoreInfo {
    public long id; //明细ID
    public String createTime; //积分创建时间
    public String originally; //积分原因
    public long points; //积分
    public String appKey; //对应APPKEY

    public ListScoreInfo valueOfParam(JSONObject json) throws JSONException {
        this.id = json.getLong("id");
        this.createTime = json.getString("createTime");
        this.originally = json.getString("originally");
        this.points = json.getLong("points");
        this.appKey = json.getString("appKey");
        return this;
    }

    /**
     * The receiver stays untouched and an empty array gives an empty list. Elements must be JSON
     * objects or the cast throws.
     */
    public List<ListScoreInfo> valueOfParam(JSONArray json) throws JSONException {
        List<ListScoreInfo> lst = new ArrayList<ListScoreInfo>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = (JSONObject) json.get(i);
            ListScoreInfo score = new ListScoreInfo().valueOfParam(obj);
            lst.add(score);
        }
        return lst;
    }
}
