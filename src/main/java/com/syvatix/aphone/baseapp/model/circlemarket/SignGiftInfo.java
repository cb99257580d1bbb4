/*
 * Check-in gift state parsed from JSON. valueOfParam returns a new instance rather than filling
 * the receiver. That instance keeps its defaults when the JSON is null: empty tips, not checked
 * in, empty today and an empty date list.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到送礼
 */
public class SignGiftInfo {
    public String atips = "";
    public List<String> attendanceDates; 
    public boolean isAttendance=false; //今天是否签到
    public String today=""; //当前时间

    public   SignGiftInfo() { 
    	   attendanceDates=new ArrayList<String>();
    	}
    
    public SignGiftInfo valueOfParam(JSONObject parms) throws JSONException {
    	SignGiftInfo signGiftInfo = new SignGiftInfo();
        if (parms != null) { 
        	signGiftInfo.atips = parms.optString("atips");
        	signGiftInfo.isAttendance=parms.optBoolean("isAttendance");
        	signGiftInfo.today=parms.optString("today");
        	JSONArray json = parms.optJSONArray("attendanceDates");
        	if(json!=null){
        		 for (int i=0;i<json.length();i++)  
			        { 
			           // Inserting at index i on a list grown in order is the same as appending.
			           // The cast throws ClassCastException if an element is not a JSON string.
			           signGiftInfo.attendanceDates.add(i,  (String)json.get(i));
			        } 
			}
        } 
        return signGiftInfo;
    }
}
