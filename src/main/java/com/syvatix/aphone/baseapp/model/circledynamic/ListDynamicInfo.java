/*
 * Builds light list entries from JSON. valueOfParam fills one instance from a dynamic object. Two
 * list methods compute one image scale from a width and produce new instances, one list from
 * dynamic objects and one from plain product objects marked as type 2. Image URLs get "!" plus
 * that scale appended. A miniProductInfo is attached only for type 3 dynamics and for every
 * product entry.
 */
package com.syvatix.aphone.baseapp.model.circledynamic;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDynamicInfo {
	public long id;// 动态id

	public int type;// 动态类型，2商品3分享商品
	public long creatorId;// 创建者id
	public String creatorRealName;// 创建者realName
	public String creatorUpyunPhotoUrl;// 创建者头像
	public String createTime;// 创建时间

	public String content;// 文本描述
	public String upyunUrl;// 图片
	/**
	 * Null unless type is 3 or the entry came from valueOfProuct.
	 */
	public miniProductInfo product;
	
	/**
	 * Non-static inner class, so it is created through an enclosing ListDynamicInfo.
	 */
	public class miniProductInfo{
		public long id;
		public String name;
		public double groupsPrice;
		public double price;
		public String unitName;
		public String provenance;
		public int delivery_mode;

	}
	
    public ListDynamicInfo valueOfParam(JSONObject jsonObject, String imgScale) throws JSONException {
		this.id = jsonObject.getLong("id");

		this.type = jsonObject.getInt("type");
		
		// creatorInfo is optional; when absent, the creator fields keep their defaults of 0 and
		// null, but when present all four keys are required.
		JSONObject creatorInfoJSONObject = jsonObject.optJSONObject("creatorInfo");
		
		if(creatorInfoJSONObject != null){
			this.creatorId = creatorInfoJSONObject.getLong("creatorId");
			this.creatorRealName = creatorInfoJSONObject.getString("creatorRealName");
			this.creatorUpyunPhotoUrl = creatorInfoJSONObject.getString("creatorUpyunPhotoUrl");
			this.createTime = creatorInfoJSONObject.getString("createTime");
		}

		this.content = jsonObject.getString("content");

		// An empty upyunUrl stays empty rather than becoming "!" plus the scale; "a.jpg" becomes
		// "a.jpg!" followed by imgScale. The key itself is required.
		this.upyunUrl = jsonObject.getString("upyunUrl").equals("") ? "" : jsonObject.getString("upyunUrl") + "!" + imgScale;
		
		// For type 3, product is read with getJSONObject, so a missing
		// product ends in a JSONException rather than a null product. groupsPrice falls back to NaN;
		// product.id is not set here.
		if (this.type == 3) {
			JSONObject productJSONObject = jsonObject.getJSONObject("product");
			this.product = new miniProductInfo();
			this.product.name = productJSONObject.getString("name");
			this.product.groupsPrice = productJSONObject.optDouble("groupsPrice");
			this.product.price = productJSONObject.getDouble("price");
			this.product.unitName = productJSONObject.getString("unitName");
			this.product.provenance = productJSONObject.getString("provenance");
			this.product.delivery_mode = productJSONObject.getInt("deliveryMode");

		}
		
		return this;
	}

    /** 推荐的动态list **/
	public List<ListDynamicInfo> valueOfParam(JSONArray jsonArray,int width) throws JSONException {
		// Computes the scale once and shares it across all elements; each element must be a
		// JSONObject or the cast throws.
		List<ListDynamicInfo> list = new ArrayList<ListDynamicInfo>();
		
		String imgScale = ImageHelper.getYPyunScale(width);
		for (int i = 0; i < jsonArray.length(); i++) {
			
			JSONObject o = (JSONObject) jsonArray.get(i);
			
		    ListDynamicInfo info = new ListDynamicInfo();
			
		    info = info.valueOfParam(o, imgScale);
			
			list.add(info);
		}
		return list;
	}
    
    /** 推荐的产品list **/
	public List<ListDynamicInfo> valueOfProuct(JSONArray jsonArray,int width) throws JSONException {
		// Unlike valueOfParam, the suffix is always appended, groupsPrice is required, product.id
		// comes from productId, and the entry id is fixed at 0.
		List<ListDynamicInfo> list = new ArrayList<ListDynamicInfo>();
		
		String imgScale = ImageHelper.getYPyunScale(width);
		for (int i = 0; i < jsonArray.length(); i++) {
			
			JSONObject o = (JSONObject) jsonArray.get(i);
			
		    ListDynamicInfo info = new ListDynamicInfo();
		    info.id = 0;//默认id是0
		    info.type = 2;// 商品
		    info.upyunUrl = o.getString("upyunUrl") + "!" + imgScale;
		    info.product = new miniProductInfo();
		    info.product.id = o.getLong("productId");
		    info.product.name = o.getString("name");
		    info.product.groupsPrice = o.getDouble("groupsPrice");
		    info.product.price = o.getDouble("price");
		    info.product.unitName = o.getString("unitName");
		    info.product.provenance = o.getString("provenance");
		    info.product.delivery_mode = o.getInt("deliveryMode");

			list.add(info);
		}
		return list;
	}
    
}
