/*
 * Represents a contact or registered friend, parses friend lists from JSON and sorts them by
 * pinyin name. The two-argument constructor stores the mobile as given. The four-argument one,
 * used by valueOf, stores it after Security.base64Decode.
 */
package com.syvatix.aphone.baseapp.model.circle;

import com.syvatix.aphone.baseapp.util.Security;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfo implements Comparable<FriendInfo> {
	public long userId;
	public String realName;
	public String previewAvatar;
	public String pinyinName;
	public String mobile;
	public boolean isChecked;
	
	public FriendInfo(String realName,String mobile) {
		this.realName = realName;
		this.mobile = mobile;
	}
	/**
	 * The mobile argument is run through Security.base64Decode before it is stored.
	 */
	public FriendInfo(long userId,String realName,  String previewAvatar,String mobile) {
		this.userId = userId;
		this.realName = realName;
		this.previewAvatar = previewAvatar;
		this.mobile = Security.base64Decode(mobile);
	}
	
	/**
	 * A null array returns null, not an empty list. The avatar comes from "upyunPhotoUrl". A
	 * missing key throws JSONException.
	 */
	public static List<FriendInfo> valueOf(JSONArray friendlist )
        	throws JSONException {
	    	 List<FriendInfo> _list = null;
	        if (friendlist != null) {
	            _list = new ArrayList<FriendInfo>(); 
	            FriendInfo item;
	            JSONObject  _data;
	            for (int i = 0; i < friendlist.length(); i++) {
	            	_data = (JSONObject)friendlist.get(i);
	                item = new FriendInfo(_data.getLong("userId"),_data.getString("realName"),_data.getString("upyunPhotoUrl"),_data.getString("mobile"));
	                _list.add(item);
	            }
	        }
	        return _list;
	    }
	/**
	 * Compares pinyinName, which neither constructor sets, so callers must fill it before sorting.
	 */
	public int compareTo(FriendInfo obj) {

		int ret =  Collator.getInstance(Locale.CHINESE).compare(pinyinName, obj.pinyinName);
		return  ret;
	};
}
