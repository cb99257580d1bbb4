/*
 * Inventory and spec options for one product. valueOf fills the receiver: inventory defaults to 0,
 * limitCount and upyunUrl are required, and four lists are each replaced by a fresh list filled
 * from their arrays when present. Config entries tie a color id and a size id to the inventory for
 * that combination. With null JSON, nothing is changed and the lists stay null on a fresh
 * instance.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品库存及规格  
 */
public class StabdardList {
	 public List<StandardInfo>  standardInfoList; //商品属性
	 /**
	  * Boxed Double, null until valueOf runs with non-null JSON.
	  */
	 public Double inventory;//商品库存
	 public int limitCount=0;//限购数量
	 public String   upyunUrl;  //商品默认图片
	 public List<StandardSizeList> standardSizeList;//商品尺码
	 public List<StandardColorList> standardColorList;  //商品颜色
	 public List<StandardConfigList> standardConfigList;  //商品库存设置列表
	
    public StabdardList valueOf(JSONObject parmJSONObject) throws JSONException {
	 if (parmJSONObject != null) { 
		 // optDouble with a default of 0 stores 0.0 when the key is missing or not numeric.
		 this.inventory =parmJSONObject.optDouble("inventory", 0);  
		 this.limitCount=parmJSONObject.getInt("limitCount"); 
         this.upyunUrl=parmJSONObject.getString("upyunUrl"); 
     //属性类型  
		 standardInfoList = new ArrayList<StandardInfo>(); 
	 // Each list is recreated on every call, so parsing again replaces the entries instead of
	 // adding to them. A missing array leaves an empty list.
	 if (parmJSONObject.optJSONArray("standardInfo") != null) {
    	 JSONArray standardInfoArray=parmJSONObject.optJSONArray("standardInfo");
    	 for(int i=0;i<standardInfoArray.length();i++){
    		 	 JSONObject standardArrayJson = standardInfoArray.getJSONObject(i);
        		 StandardInfo standardInfo=new StandardInfo();
        		 standardInfo.name=standardArrayJson.getString("name");
        		 standardInfo.type=standardArrayJson.getInt("type");
            		standardInfoList.add(standardInfo);        
        	 } }
	 //尺码属性 
		 standardSizeList = new ArrayList<StandardSizeList>();
	 if (parmJSONObject.optJSONArray("standardSizeList") != null) {
    	 JSONArray standardSizeArray=parmJSONObject.optJSONArray("standardSizeList");
    	 for(int i=0;i<standardSizeArray.length();i++){
    		 	 JSONObject standardSizeJson = standardSizeArray.getJSONObject(i);
    		 	StandardSizeList standardSizeList1=new StandardSizeList();
    		 	// id and psName are required for each size entry.
    		 	standardSizeList1.id=standardSizeJson.getString("id");
    		 	standardSizeList1.psName=standardSizeJson.getString("psName");
    	 	standardSizeList.add(standardSizeList1);        
        	 } }
	 //颜色种类
		 standardColorList = new ArrayList<StandardColorList>();
	 if (parmJSONObject.optJSONArray("standardColorList") != null) {
    	 JSONArray standardColorArray=parmJSONObject.optJSONArray("standardColorList");
    	 for(int i=0;i<standardColorArray.length();i++){
    		 	 JSONObject standardColorJson = standardColorArray.getJSONObject(i);
    		 	StandardColorList standardColorList1=new StandardColorList();
    		 	standardColorList1.id=standardColorJson.getString("id");
    		 	standardColorList1.psName=standardColorJson.getString("psName");
    	 	// imgUrl is required here, replacing the "" default in StandardColorList.
    	 	standardColorList1.imgUrl=standardColorJson.getString("imgUrl");
    	 	standardColorList.add(standardColorList1);        
        	 } }
	 //库存设置列表
		 standardConfigList = new ArrayList<StandardConfigList>();
	 if (parmJSONObject.optJSONArray("standardConfigList") != null) {
    	 JSONArray standardConfigArray=parmJSONObject.optJSONArray("standardConfigList");
    	 for(int i=0;i<standardConfigArray.length();i++){
    		 	 JSONObject standardConfigJson = standardConfigArray.getJSONObject(i);
    		 	StandardConfigList standardConfigList1=new StandardConfigList();
    		 	// All four keys are required for each config entry. The color and size ids are
    		 	// kept as strings, the same type as the ids in the color and size lists.
    		 	standardConfigList1.id=standardConfigJson.getString("id");
    		 	standardConfigList1.inventory=standardConfigJson.getDouble("inventory");
    		 	standardConfigList1.psqColorId=standardConfigJson.getString("psqColorId");
    		 	standardConfigList1.psqSizeId=standardConfigJson.getString("psqSizeId");
    	 	standardConfigList.add(standardConfigList1);        
        	 } } 
	 }
        return this;
    }
}
