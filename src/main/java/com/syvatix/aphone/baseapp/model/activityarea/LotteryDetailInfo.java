/*
 * Builds the lottery detail from one JSON object: required scalar fields, an optional nested
 * product and the winner list. Product is an inner class, so each instance is created through the
 * enclosing LotteryDetailInfo. Winners reuse the shared Winner type.
 */
package com.syvatix.aphone.baseapp.model.activityarea;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//抽奖活动详情返回
public class LotteryDetailInfo {
	public String id; 
	public String name;
	public boolean canAccede;
	public String notice;
	public String tips;
	public Product product;
	public List<Winner> winnerList;
	
	public LotteryDetailInfo valueOfParam(JSONObject paramJSONObject) throws JSONException
	{
		  // These five keys are read with strict getters, so any missing key throws JSONException
		  // before product or winners are parsed.
		  this.id=paramJSONObject.getString("id");
		  this.name=paramJSONObject.getString("name");
		  this.canAccede=paramJSONObject.getBoolean("canAccede");
		  this.notice=paramJSONObject.getString("notice");
		  this.tips=paramJSONObject.getString("tips");
		  
		  // The product is built only when a product object is present; once it is present, all
		  // eight of its keys are required.
		  if (paramJSONObject.optJSONObject("product")!=null) {
			  this.product=new Product();
			  this.product.upyunUrl= paramJSONObject.getJSONObject("product").getString("upyunUrl");
			  this.product.groupsPrice=paramJSONObject.getJSONObject("product").getDouble("groupsPrice");
			  this.product.price=paramJSONObject.getJSONObject("product").getDouble("price");
			  this.product.description=paramJSONObject.getJSONObject("product").getString("description");
			  this.product.unitName=paramJSONObject.getJSONObject("product").getString("unitName");
			  this.product.name=paramJSONObject.getJSONObject("product").getString("name");
			  // The product id is read as a long, while the outer id is a string.
			  this.product.id = paramJSONObject.getJSONObject("product").getLong("id");
			  this.product.haveGraphic=paramJSONObject.getJSONObject("product").getBoolean("haveGraphic");
		}
		// Unlike product, winnerList is read with a strict getter, which throws when the key is
		// absent; each entry needs code, mobile and userName.
		if (paramJSONObject.getJSONArray("winnerList")!=null) {
			  JSONArray picJSONObject = paramJSONObject.getJSONArray("winnerList");
				
				this.winnerList=new ArrayList<Winner>();
				for (int i = 0; i < picJSONObject.length(); i++)
				{
					JSONObject jsonItem = picJSONObject.getJSONObject(i);
					Winner winners=new Winner();
					winners.code=jsonItem.getString("code");
					winners.mobile=(jsonItem.getString("mobile"));
					winners.userName=(jsonItem.getString("userName"));
					
					this.winnerList.add(winners);
				}
				
				return this;
			
		}
		return this;
		 
	}
	/**
	 * Non-static inner class holding the nested product values; each instance keeps a reference to
	 * its LotteryDetailInfo.
	 */
	public class Product{
		
		public   String upyunUrl;// 上云URL
		public   double groupsPrice;// 成团（拼团)价
		public   double price;
		public   String description;//描述
		public   String unitName; //单位名称
		public   long id;
		public   String name;
		public   boolean haveGraphic;//是否有详情图文
        
	}

}
