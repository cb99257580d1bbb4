/*
 * Turns a JSON array of coupon objects into new CouponInfo instances and leaves the receiver
 * unchanged.
 */
package com.syvatix.aphone.baseapp.model.seller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class CouponInfo {
	public long id;
	public String name;
	public String type;
	public String desc;
	/** 用于选择的优惠券 */
	public boolean isSeleted = false;
	
	/**
	 * optLong and optString give 0 and empty for absent keys, but an element that is not an object
	 * fails the cast. isSeleted starts false on every result.
	 */
	public List<CouponInfo> valueOfParam(JSONArray array) throws JSONException {
		List<CouponInfo> list = new ArrayList<CouponInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			CouponInfo obj = new CouponInfo();
			obj.id = item.optLong("id");
			obj.name = item.optString("name");
			obj.type = item.optString("typeName");
			obj.desc = item.optString("content");
			list.add(obj);
		}
		return list;
	}
}
