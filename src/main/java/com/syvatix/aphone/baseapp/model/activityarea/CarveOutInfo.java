/*
 * Maps category JSON onto plain public fields, either one object at a time or a whole array into a
 * list. The static array parser builds a fresh instance for each element and fills it with the
 * object parser.
 */
package com.syvatix.aphone.baseapp.model.activityarea;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarveOutInfo {
	public String id;
	public String name;
	public String description;
	public String upyunUrl;
	public int activityCount;
	public String introduction;
	
	/**
	 * Every field is read with an opt getter, so a missing key gives a default (0 for
	 * activityCount) instead of throwing.
	 */
	public CarveOutInfo valueOfParam(JSONObject lotteryJsonItem) throws JSONException
	{
		this.id = lotteryJsonItem.optString("id");
		this.name = lotteryJsonItem.optString("name");
		this.description=lotteryJsonItem.optString("description");
		this.upyunUrl=lotteryJsonItem.optString("upyunUrl");
		this.activityCount=lotteryJsonItem.optInt("activityCount");
		this.introduction=lotteryJsonItem.optString("introduction");
		return this;
	}
	public static List<CarveOutInfo> valueOfParam(JSONArray parmJsonArray)
			throws JSONException
	{
		List<CarveOutInfo> list = new ArrayList<CarveOutInfo>();
		JSONObject _object;

		for (int i = 0; i < parmJsonArray.length(); i++)
		{
			// getJSONObject throws JSONException if an element is not an object, which aborts the
			// whole list.
			_object = parmJsonArray.getJSONObject(i);
			CarveOutInfo item = new CarveOutInfo().valueOfParam(_object);
			list.add(item);
		}

		return list;
	}
}
