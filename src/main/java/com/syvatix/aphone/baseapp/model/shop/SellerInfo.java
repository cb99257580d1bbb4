/*
 * Builds a seller profile from one JSON object. Circle memberships come from circleList, identity
 * fields from a nested sellerUser object, and counts and relationship flags from the top level.
 * valueOfParam returns a new SellerInfo and hands the circle array to valueOfCircle. It uses opt
 * accessors throughout, so missing keys fall back to zero, false or empty strings instead of
 * throwing.
 */
package com.syvatix.aphone.baseapp.model.shop;

import com.syvatix.aphone.baseapp.model.circle.CircleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerInfo {
	public long sellerId;
	public String sellerName;
	public String certStatus;
	public String sellerType;
	public String signature;
	public String location;
	public String mobile;
	
	//产品、规划日、晒图、收藏
	public int saleProductCount;
	public int moonCount;
	public int shareCount;
	/**
	 * Kept as a string, unlike the three int counts above it.
	 */
	public String collectCount;
	/**
	 * Starts as an empty list, so it is never null, and valueOfParam appends to it.
	 */
	public List<CircleInfo> circleList=new ArrayList<CircleInfo>();
	
	//控制邀请操作
	public boolean canInvite=false;
	
	//是否为好友
	public boolean isFriend=false;
	
	//是否收藏
	public boolean isCollect=false;
	
	public boolean sex;
	public String upyunPhotoUrl;
	
	/**
	 * A null input returns a SellerInfo with defaults: null strings, zero counts, false flags and
	 * an empty circle list. When sellerUser is missing, the identity fields stay null rather than
	 * empty, while the top-level counts and flags are still set.
	 */
	public SellerInfo valueOfParam(JSONObject paramJSONObject) throws JSONException{
		SellerInfo seller=new SellerInfo();
		if(paramJSONObject!=null){
			
			// Circles are read before and independently of sellerUser. addAll fills the list that
			// was created with the object instead of replacing it.
			seller.circleList.addAll(valueOfCircle(paramJSONObject));
			
			JSONObject _sellerUser=paramJSONObject.optJSONObject("sellerUser");
			if(_sellerUser!=null){
				// The seller id comes from sellerUser's id key, and the display name comes from
				// realName.
				seller.sellerId=_sellerUser.optLong("id");
				seller.sellerName=_sellerUser.optString("realName");
				seller.upyunPhotoUrl=_sellerUser.optString("upyunPhotoUrl");
				seller.sex=_sellerUser.optBoolean("sex");
				seller.certStatus=_sellerUser.optString("certStatus");
				seller.sellerType=_sellerUser.optString("sellerType");
				seller.signature=_sellerUser.optString("signature");
				seller.location=_sellerUser.optString("location");
				seller.mobile=_sellerUser.optString("mobile");
			}
			seller.saleProductCount=paramJSONObject.optInt("saleProductCount");
			seller.moonCount=paramJSONObject.optInt("moonCount");
			seller.shareCount=paramJSONObject.optInt("shareCount");
			seller.collectCount=paramJSONObject.optString("collectCount");
			seller.canInvite=paramJSONObject.optBoolean("canInvite");
			seller.isFriend=paramJSONObject.optBoolean("isFriend");
			seller.isCollect=paramJSONObject.optBoolean("isCollect");
			
		}
		return seller;
	}
	
	/**
	 * A missing or non-array circleList yields an empty list. Elements that are not JSON objects
	 * are skipped, so the result can be shorter than the array.
	 */
	private List<CircleInfo> valueOfCircle(JSONObject paramJSONObject){
		List<CircleInfo> circles=new ArrayList<CircleInfo>();
		JSONArray _array=paramJSONObject.optJSONArray("circleList");
		if(_array==null){
			return circles;
		}
		
		for(int i=0;i<_array.length();i++){
			JSONObject _object=_array.optJSONObject(i);
			if(_object!=null){
				CircleInfo circle=new CircleInfo();
				circle.id=_object.optLong("id");
				circle.name=_object.optString("name");
				// isSelected is mapped from the isInCircle key.
				circle.isSelected=_object.optBoolean("isInCircle");
				circles.add(circle);
			}
			
		}
		return circles;
	}
	
}
