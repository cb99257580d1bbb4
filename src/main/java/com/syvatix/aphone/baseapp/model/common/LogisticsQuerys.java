/*
 * Fills itself from a JSON object by copying the company and number strings, then turning each
 * logisticsInfoList element into a content/time entry.
 */
package com.syvatix.aphone.baseapp.model.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsQuerys {
	public String logisticsCompany;
	public String logisticsNumber;
	public List<LogisticsQueryList> logisticsInfoList;
	
	/**
	 * A missing key throws JSONException. The list is replaced on each call, so earlier entries
	 * are dropped, and the method returns this so calls can be chained.
	 */
	public LogisticsQuerys valueOf(JSONObject param) throws JSONException{
		logisticsInfoList = new ArrayList<LogisticsQueryList>();
		logisticsCompany = param.getString("logisticsCompany");
		logisticsNumber = param.getString("logisticsNumber");
		for (int i = 0; i < param.getJSONArray("logisticsInfoList").length(); i++) {
			JSONObject newsObj = param.getJSONArray("logisticsInfoList").getJSONObject(i);
			LogisticsQueryList item = new LogisticsQueryList();
			item.content = newsObj.getString("content");
			item.time = newsObj.getString("time");
			logisticsInfoList.add(item);
		}
		return this;
	}
}
