/*
 * Parses sale detail rows. The JSONObject overload copies nine keys, adjusts the image path and
 * treats fromAppName as optional. The JSONArray overload builds a fresh instance for each element,
 * in array order. A missing required key throws JSONException and aborts the list.
 */
package com.syvatix.aphone.baseapp.model.account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:销售额明细列表信息类
 */
public class SaleProductInfo {

    public long id; //明细ID
    public double amount; //产品金额
    public String description; //产品描述
    public String name; //产品名称
    public long orderId; //订单明细ID
    public String upyunUrl; //产品图片
    public long productId; //app产品id
    public String createTime; //创建时间
    public String fromAppName; //app名称

    public SaleProductInfo valueOfParam(JSONObject json) throws JSONException {
        this.id = json.getLong("id");
        this.amount = json.getDouble("amount");
        this.description = json.getString("description");
        this.name = json.getString("name");
        this.orderId = json.getLong("orderId");
        // An empty value stays empty and any other value gets "!s" appended, so "img/a.png"
        // becomes "img/a.png!s". A missing key throws.
        this.upyunUrl = json.getString("upyunUrl").equals("") ? "" : (json.getString("upyunUrl") + "!s");
        this.productId = json.getLong("productId");
        this.createTime = json.getString("createTime");
        // optString gives an empty string when the key is absent, so this is the only optional key
        // here.
        this.fromAppName = json.optString("fromAppName");
        return this;
    }

    /**
     * The receiver is not filled. An empty array returns an empty list, and a non-object element
     * fails the cast.
     */
    public List<SaleProductInfo> valueOfParam(JSONArray json) throws JSONException {
        List<SaleProductInfo> lst = new ArrayList<SaleProductInfo>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = (JSONObject) json.get(i);
            SaleProductInfo product = new SaleProductInfo().valueOfParam(obj);
            lst.add(product);
        }
        return lst;
    }
}
