/*
 * Parses a user's own lottery detail: required scalar fields, the user's lottery codes and the
 * winner list. Both lists are built from arrays of flat objects, with every field read by a strict
 * getter.
 */
package com.syvatix.aphone.baseapp.model.activityarea;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//抽奖活动详情返回
public class MineDetailinfo {
	public String id; 
	public String name;
	public String tips;
	public String lotterytime;
	public List<LotteryList> lotteryList;//抽奖码
	public List<Winner> winnerList;
	public int lotteryCount=0;
	public long productId;
	public boolean canAccept;
	public String upyunUrl;
	
	/**
	 * Every scalar key here is required; a missing one throws JSONException before either list is
	 * built.
	 */
	public MineDetailinfo valueOfParam(JSONObject paramJSONObject) throws JSONException
	{
		  this.id=paramJSONObject.getString("id");
		  this.name=paramJSONObject.getString("name");
		  this.tips=paramJSONObject.getString("tips");
		  this.lotterytime=paramJSONObject.getString("lotterytime");
		  // lotteryCount comes from the payload, not from the size of lotteryList, so the two
		  // values are independent.
		  this.lotteryCount=paramJSONObject.getInt("lotteryCount");//抽奖码数量
		  this.productId=paramJSONObject.getLong("productId");//产品id
		  this.canAccept=paramJSONObject.getBoolean("canAccept");//canAccept领取参数是否显示
		  this.upyunUrl=paramJSONObject.getString("upyunUrl");//上云
		  
		  // getJSONArray throws if lotteryList is absent; each entry needs both code and tips.
		  if (paramJSONObject.getJSONArray("lotteryList")!=null) {//抽奖码
			  this.lotteryList=new ArrayList<LotteryList>();
			  JSONArray picJSONObject = paramJSONObject.getJSONArray("lotteryList");
				for (int i = 0; i < picJSONObject.length(); i++)
				{
					JSONObject jsonItem = picJSONObject.getJSONObject(i);
					LotteryList listItem=new LotteryList();
					listItem.code=jsonItem.getString("code");
					listItem.tips=jsonItem.getString("tips");
					this.lotteryList.add(listItem);
				}
		    	
		}
		  
		// The same rule applies to winnerList, and each winner needs code, mobile and userName.
		// Returning here or at the end gives the same result.
		if (paramJSONObject.getJSONArray("winnerList")!=null) {//中奖名单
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
	
}
