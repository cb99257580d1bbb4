/*
 * Merges local phone contacts with server registration results and sorts them for display. valueOf
 * decodes each server entry's mobile and matches it against the contacts by number. A matched
 * contact takes on the server's user id and status. Contacts with no match keep the default
 * unregistered status. Equality and hashing use only the mobile, and sorting groups by status
 * before name.
 */
package com.syvatix.aphone.baseapp.model.circle;

import android.graphics.Color;

import com.syvatix.aphone.baseapp.util.Security;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneInfo implements Comparable<PhoneInfo> {
	public long    userId;
	public String  realName;
	public String  mobile;
	/**
	 * Default for contacts the server did not match.
	 */
	public int     status    = Type.unregistered;//状态：0：已注册还未申请，1：未注册，2：已是好友  注意此处为Collator排序，且顺序不能颠倒

	public static final class Type{
		public static final int registered   = 0;
		public static final int unregistered = 1;
		public static final int isfriend     = 2;
	}
	
	/**
	 * Three entries each, the same count as the Type codes.
	 */
	public static final String[] TIPS = new String[] { "添加", "邀请" ,"已添加"};
	public static final int[] COLORS = {
								Color.rgb(0x54, 0xa7, 0x17),
								Color.rgb(0x67, 0x96, 0xc3),
								Color.rgb(0x92, 0xb1, 0xc2) };

	@Override
	public int compareTo(PhoneInfo another) {
		// Prefixes the status digit to the name, so the status decides the group first. For
		// example, "0Wang" sorts before "1Li" whatever the names.
		return Collator.getInstance(Locale.CHINESE).compare(status+realName, another.status+another.realName);
	}
	
	

	
	/**
	 * Consistent with equals: both use only the mobile.
	 */
	@Override
	public int hashCode() {
		return mobile.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		PhoneInfo s=(PhoneInfo)obj;
		return mobile.equals(s.mobile);
	}



	/**
	 * Updates lstPhone in place and sorts it. A server entry with isMyFriend 0 becomes registered,
	 * and any other value becomes isfriend. Each server entry matches at most one contact because
	 * it is removed once used. If the names differ, the server name is appended, e.g. local "Li"
	 * with server "Wang" becomes "Li(Wang)".
	 */
	public static void valueOf(List<PhoneInfo> lstPhone, JSONArray content) throws Exception {
		List<PhoneInfo> list = new ArrayList<PhoneInfo>();
		for (int i = 0; i < content.length(); i++) {
			JSONObject object = content.getJSONObject(i);
			PhoneInfo item = new PhoneInfo();
			item.userId   = object.getLong("userId");
			item.realName = object.getString("realName");
            item.mobile = Security.base64Decode(object.getString("mobile"));//手机号加密
			item.status   = object.getInt("isMyFriend")==0? Type.registered : Type.isfriend;
			list.add(item);
		}
		
		
		for(PhoneInfo info:lstPhone){
			// Once every server entry has been matched, the remaining contacts keep their current
			// values.
			if(list.size()==0)
				break;
			for(PhoneInfo _info:list){
				if(_info.mobile.equals(info.mobile)){
					info.userId   = _info.userId;
					info.status   = _info.status;
					if(!_info.realName.equals(info.realName)){
						info.realName += "("+_info.realName+")";
					}
					// Removing is safe here only because the loop breaks right after.
					list.remove(_info);
					break;
				}
			}
		}
		
		Collections.sort(lstPhone);
		
	}
}
