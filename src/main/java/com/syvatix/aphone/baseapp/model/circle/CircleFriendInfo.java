/*
 * Represents a friend within a circle, parses lists of them from JSON, and orders them by pinyin
 * name with a Chinese-locale Collator. The JSON parser fills only id, friend user id, real name
 * and avatar. friendPinyinName, isMember and mobile must be set elsewhere.
 */
package com.syvatix.aphone.baseapp.model.circle;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleFriendInfo implements Comparable<CircleFriendInfo>{
	public long id;
	public long friendUserId ;
	public String friendRealName;
	public String previewAvatar;
	public String friendPinyinName;
	public boolean isMember = false;
	public String mobile;
	
	public CircleFriendInfo(){ }
	
	public CircleFriendInfo(long id,long friendUserId,String friendRealName , String previewAvatar ) {
		this.id = id;
		this.friendUserId = friendUserId;
		this.friendRealName = friendRealName;
		this.previewAvatar = previewAvatar;
	}
	 
	/**
	 * Builds new objects without touching this one. The avatar comes from the "upyunPhotoUrl" key.
	 * getLong/getString throw JSONException on a missing key, so one bad element aborts the whole
	 * list.
	 */
	public List<CircleFriendInfo> valueOfParam(JSONArray jsonObject) throws JSONException {
        List<CircleFriendInfo> arrFriend = new ArrayList<CircleFriendInfo>();
        JSONObject  jsonItem;
		for (int i = 0; i < jsonObject.length(); i++) {
			jsonItem = (JSONObject)jsonObject.get(i);
			arrFriend.add(new CircleFriendInfo(
					jsonItem.getLong("id"),
					jsonItem.getLong("friendUserId"),
					jsonItem.getString("friendRealName"),
					jsonItem.getString("upyunPhotoUrl")
					));
		}
		return arrFriend;
	}
	
	/**
	 * Sorting relies on friendPinyinName, which valueOfParam leaves unset, so it has to be filled
	 * before sorting.
	 */
	public int compareTo(CircleFriendInfo obj) {

		int ret =  Collator.getInstance(Locale.CHINESE).compare(friendPinyinName, obj.friendPinyinName);
		return  ret;
	};
}
