/*
 * Holds one reward strategy read from JSON. valueOf(JSONObject) fills the receiver in place and
 * returns it. valueOf(JSONArray) creates one new instance per element through that method. blank
 * gives an instance marked only by id -1.
 */
package com.syvatix.aphone.baseapp.model.spread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spread_Reward {
	//[{"strategyName":"完善排队资料，抽现金","rewardEndDate":"2013-10-01 00:00:00","rewardStartDate":"2014-03-01 00:00:00","rewardType":0,"bounty":3,"id":1010010000012}]
	public long id;
	public String strategyName;
	public int rewardType;//0-1级佣金；1-专属货源；2-返现
	public double bounty;
	public String rewardStartDate;
	public String rewardEndDate;
	/**
	 * Not read from JSON; it starts false on every instance, parsed or blank.
	 */
	public boolean isSeleted=false;
	
	/**
	 * Sets id to -1 and leaves every other field at its default value.
	 */
	public Spread_Reward blank(){
		this.id = -1;
		return this;
	}
	
	/**
	 * Every key is required; the two dates stay as raw strings.
	 */
	public Spread_Reward valueOf(JSONObject parmJsonObject) throws JSONException {
		this.id = parmJsonObject.getLong("id");
		this.strategyName = parmJsonObject.getString("strategyName");
		this.rewardType = parmJsonObject.getInt("rewardType");
		this.bounty = parmJsonObject.getDouble("bounty");
		this.rewardStartDate = parmJsonObject.getString("rewardStartDate");
		this.rewardEndDate = parmJsonObject.getString("rewardEndDate");
		
		return this;

	}
	
	public List<Spread_Reward> valueOf(JSONArray parmJsonArray) throws JSONException{
		List<Spread_Reward> list = new ArrayList<Spread_Reward>();
		
		// No null check here, so the array must not be null. Any element missing a key aborts the
		// whole list with JSONException.
		for (int i=0;i<parmJsonArray.length();i++){
			JSONObject jsonItem = parmJsonArray.getJSONObject(i);
			list.add(new Spread_Reward().valueOf(jsonItem));
		}
		
		return list;
	}
	
	

}
