/*
 * Parses lottery list entries from JSON and adds an image-size suffix to each image URL. The
 * static array parser turns the width w into a size string once via ImageHelper.getYPyunScale. It
 * then passes that string to the object parser for every element.
 */
package com.syvatix.aphone.baseapp.model.activityarea;

import com.syvatix.aphone.baseapp.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryInfo {
	public String id;
	public String name; 
	public String description; 
	public double price; 
	public double groupsPrice; 
	public String unitName; 
	public String upyunUrl; 
	public int status; 
	public String statusStr;
	public int lotteryCount;
	public String tips;
	
	/**
	 * All reads are lenient: optDouble yields NaN for a missing price or groupsPrice, and optInt
	 * yields 0 for status and lotteryCount.
	 */
	public LotteryInfo valueOfParam(JSONObject lotteryJsonItem,String size) throws JSONException
	{
		this.id = lotteryJsonItem.optString("id");
		this.name = lotteryJsonItem.optString("name");
		this.description=lotteryJsonItem.optString("description");
		this.price=lotteryJsonItem.optDouble("price");
		this.groupsPrice=lotteryJsonItem.optDouble("groupsPrice");
		this.unitName=lotteryJsonItem.optString("unitName");
		// The URL and size are joined with "!", so a base url u and size s give "u!s".
		this.upyunUrl=lotteryJsonItem.optString("upyunUrl")+"!"+size;
		this.status=lotteryJsonItem.optInt("status");
		this.statusStr=lotteryJsonItem.optString("statusStr");
		this.lotteryCount=lotteryJsonItem.optInt("lotteryCount");
		this.tips=lotteryJsonItem.optString("tips");
		return this;
	}
	public static List<LotteryInfo> valueOfParam(JSONArray parmJsonArray,int w)
			throws JSONException
	{
		List<LotteryInfo> list = new ArrayList<LotteryInfo>();
		JSONObject _object;
		// Computed once, outside the loop, because every element uses the same width.
		String size=ImageHelper.getYPyunScale(w);
		for (int i = 0; i < parmJsonArray.length(); i++)
		{
			_object = parmJsonArray.getJSONObject(i);
			LotteryInfo item = new LotteryInfo().valueOfParam(_object,size);
			list.add(item);
		}

		return list;
	}

}
