/*
 * Parses product list entries from JSON, including seller details, and appends an image scale
 * suffix to each picture URL. The array form computes the suffix once from the display width, then
 * builds one new instance per element through the single-object form.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品实体_列表
 *
 */
public class ListProductInfo {
	
	public long productId;
	/** 商品名称 */
	public String name;	
	/** 原价*/	
	public double price;
	/** 拼团价*/
	public double groupsPrice;
	/** 单位*/
	public String unitName;
	/** 商品产地*/
	public String provenance;
	/** 商品配送方式 1:卖家自送2:到店自提3:同城配送，4全国配送*/
	public int delivery_mode;
	/** 商品编辑时间*/
	public String lastEditTime;
	/** 商品图片地址*/
	public String upyunUrl;	
	public String statTab;
	
	/** 商品规则*/
	public String rulesContent;
	
	//卖家信息实体
	public long sellerId;
	/** 卖家名字*/
	public String sellerRealName;
	/** 卖家头像*/
	public String sellerUpyunPhotoUrl;
	
	/**
	 * Fills this instance and returns it. productId, name, price, groupsPrice and upyunUrl are
	 * required, because their get* calls throw JSONException when missing. The other fields
	 * default to an empty string or 0.
	 */
	public ListProductInfo valueOfParam(JSONObject parmJsonObject,String scale) throws JSONException
	{
		this.productId = parmJsonObject.getLong("productId");
		this.name = parmJsonObject.getString("name");
		this.price = parmJsonObject.getDouble("price");
		this.groupsPrice = parmJsonObject.getDouble("groupsPrice");
		this.unitName = parmJsonObject.optString("unitName");
		this.provenance = parmJsonObject.optString("provenance");
		this.delivery_mode = parmJsonObject.optInt("deliveryMode");
		this.lastEditTime = parmJsonObject.optString("lastEditTime");
		// Example: a path p with scale s becomes p!s.
		this.upyunUrl = parmJsonObject.getString("upyunUrl") + "!" + scale;
		this.statTab = parmJsonObject.optString("statTab");
		this.rulesContent = parmJsonObject.optString("rulesContent");

		// sellerInfo is optional, but when present its three keys are required.
		JSONObject oSellerInfo=parmJsonObject.optJSONObject("sellerInfo");
		if(oSellerInfo!=null){
			this.sellerId=oSellerInfo.getLong("sellerId");
			this.sellerRealName=oSellerInfo.getString("sellerRealName");
			this.sellerUpyunPhotoUrl=oSellerInfo.getString("sellerUpyunPhotoUrl");
		}

		return this;
	}
	/**
	 * 转实体集合
	 * @param paramJSONObject
	 * @param dispWidth
	 * @return
	 */
	public List<ListProductInfo> valueOfParam(JSONArray paramJSONObject,int dispWidth) throws JSONException{
		List<ListProductInfo> arrFriend = new ArrayList<ListProductInfo>();
		String scale = ImageHelper.getYPyunScale(dispWidth);
		for (int i = 0; i <  paramJSONObject.length(); i++) {
			JSONObject jsonObject;
			// The array must not be null. The cast throws ClassCastException if an element is not
			// a JSON object.
			jsonObject = (JSONObject) paramJSONObject.get(i);
			arrFriend.add(new ListProductInfo().valueOfParam(jsonObject,scale));
		}
		return arrFriend;
	}
}
