/*
 * Holds one delivery address read from JSON. valueOf(JSONObject) fills the receiver,
 * valueOf(JSONArray) builds one new instance per element, and blank marks a placeholder with id
 * -1.
 */
package com.syvatix.aphone.baseapp.model.user;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsigneeInfo {
	public long id;
	public String name;
	public String mobile;
	public String region;//":"1/1/1",
	public String address;//": "1",
	public String zipCode;//":"412312"

	public boolean status;
	public boolean isSeleted=false;
	
	public ConsigneeInfo blank(){
		this.id = -1;
		return this;
	}
	
	public ConsigneeInfo valueOf(JSONObject parmJsonObject) throws JSONException {
		this.id = parmJsonObject.getLong("id");
		// The person's name comes from the "consignee" key.
		this.name = parmJsonObject.getString("consignee");
		this.mobile = parmJsonObject.getString("mobile");
		this.region = parmJsonObject.getString("region");
		this.address = parmJsonObject.getString("address");
		this.zipCode = parmJsonObject.getString("zipCode");
		// Only the value 1 yields true; 0 or any other integer yields false.
		this.status = parmJsonObject.getInt("status") == 1 ? true : false;
		
		return this;

	}
	
	public List<ConsigneeInfo> valueOf(JSONArray parmJsonArray) throws JSONException{
		List<ConsigneeInfo> list = new ArrayList<ConsigneeInfo>();
		
		// The array must not be null. Any element lacking a key throws JSONException and no list
		// is returned.
		for (int i=0;i<parmJsonArray.length();i++){
			JSONObject jsonItem = parmJsonArray.getJSONObject(i);
			list.add(new ConsigneeInfo().valueOf(jsonItem));
		}
		
		return list;
	}
	
	

}
