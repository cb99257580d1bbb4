/*
 * Row model for product search results. It is built either directly through the seven-argument
 * constructor or in bulk by valueOf, which parses a JSON array into new instances and leaves the
 * receiver's own fields untouched.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索商店搜索商品列表显示实体
 */
public class SearchProductInfo {

    public long productId;  

    public String name;// 单行显示   
    
    public double price;// 圈子价
    
    public double groupsPrice; // 团购价
    
    public String unitName;// 单位

    public String  upyunUrl;// 动态图

    public String  statTab;// 一级属性
    
    /**
     * Argument names differ from the fields: grouponPrice goes to groupsPrice, unit to unitName,
     * url to upyunUrl and attr to statTab.
     */
    public SearchProductInfo(long productId, String url, String name, 
    		double price, double grouponPrice, String unit, String attr){
    	this.productId = productId;
    	this.upyunUrl = url;
    	this.name = name;
    	this.price = price;
    	this.groupsPrice = grouponPrice;
    	this.unitName = unit;
    	this.statTab = attr;
    }
    
    public SearchProductInfo(){}
        
    /**
     * A null array gives an empty list. Every key is required, so one missing key in any item
     * throws JSONException and discards the items already parsed. upyunUrl is stored as received,
     * without a scale suffix.
     */
    public List<SearchProductInfo> valueOf(JSONArray parmJsonArray, int width) throws JSONException {
    	List<SearchProductInfo> arrProduct = new ArrayList<SearchProductInfo>();
    	if (parmJsonArray != null) {
	    	for (int i = 0; i < parmJsonArray.length(); i++) {
		    	JSONObject jsonItem = parmJsonArray.getJSONObject(i);
		    	SearchProductInfo item = new SearchProductInfo();
		    	item.productId = jsonItem.getLong("productId");
		    	item.groupsPrice = jsonItem.getDouble("groupsPrice");
		    	item.price = jsonItem.getDouble("price");
		    	item.name = jsonItem.getString("name");
		    	item.upyunUrl = jsonItem.getString("upyunUrl");
		    	item.statTab = jsonItem.getString("statTab");
		    	item.unitName = jsonItem.getString("unitName");
		        arrProduct.add(item);
		    }
	        return arrProduct;
    	}
    	return arrProduct;
    }
}
