/*
 * Parses the activity-area home payload into two lists. Lottery entries come from activityLottery
 * and category entries from activityCarveOut, and each array is handed to its item class's list
 * parser.
 */
package com.syvatix.aphone.baseapp.model.activityarea;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//市场主页
public class ActivityIndexInfo {
	public List<LotteryInfo> listLottery =new ArrayList<LotteryInfo>();
	/**
	 * 分类的集合
	 */
	public List<CarveOutInfo> listCarveOut=new ArrayList<CarveOutInfo>();
	public ActivityIndexInfo valueOfParam(JSONObject paramJSONObject,int w) 
		 throws JSONException
	{	
		// Both arrays are read with strict getters, so a missing key throws JSONException and
		// neither list is filled.
		JSONArray lotteryJsonArray=paramJSONObject.getJSONArray("activityLottery");
		JSONArray carveoutjsonArray=paramJSONObject.getJSONArray("activityCarveOut");
		// Results are appended with addAll, so calling valueOfParam twice on one instance
		// accumulates entries; w is only passed on to size the lottery images.
		this.listLottery.addAll(new LotteryInfo().valueOfParam(lotteryJsonArray,w));
		this.listCarveOut.addAll(new CarveOutInfo().valueOfParam(carveoutjsonArray));
		return this;
	}
	

}
