/*
 * Parses experience-coupon entries from JSON, either as a single object or as arrays in two
 * layouts: the full participation layout and a per-seller layout. Each parser builds new instances
 * rather than filling this one, so any instance can serve as a factory. Missing keys fall back to
 * the opt* defaults of empty strings, 0 and false.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体验信息
 * 
 */
public class ExperienceCouponInfo {

	/**当日已报名人数countTips：最多1000个参与人一个卖家,剩余860个名额,参与人数140个,即获得随机抽奖体验券*/
	public String countTips = "";
	/**截止今日      validTips：限1个名额,已有140个人参与获得,即获得一等奖抽奖体验券*/
	public String validTips = "";
	/**获得一等奖体验券    getType.content 一等奖*/
	public String getType = "";
	/**已经获得	hisType.content 一等奖*/
	public String hisType = "";
	
	/** 1:一等奖-X名;2:二等奖-Y名;3:三等奖-Z名*/
	public int classify;
	/**卖家Id*/
	public Long sellerId;
	/**名称*/
	public String sellerRealName;
	/**头像*/
	public String sellerUpyunPhotoUrl;
	
	/**
	 * getTypeContent and status are filled only by valueOfSellerCoupon; the other parsers leave
	 * them at their defaults.
	 */
	public String getTypeContent="";
	public boolean status = false;
	
	
	/**
	 * A null object gives an instance with all defaults. The photo URL is read from the key
	 * upyunPhotoUrl, not sellerUpyunPhotoUrl.
	 */
	public ExperienceCouponInfo valueOfParam(JSONObject parms) throws JSONException
	{		
		ExperienceCouponInfo _info = new ExperienceCouponInfo();
		if(parms != null){			
			_info.countTips = parms.optString("countTips");
			_info.validTips = parms.optString("validTips");
			_info.getType = parms.optString("getType");
			_info.hisType = parms.optString("hisType");
			_info.classify = parms.optInt("classify");
			// optLong returns 0 when sellerId is absent, so the boxed field becomes 0. It stays
			// null only when parms is null.
			_info.sellerId = parms.optLong("sellerId");
			_info.sellerRealName = parms.optString("sellerRealName");
			_info.sellerUpyunPhotoUrl = parms.optString("upyunPhotoUrl");
		}		
		return _info;
	}
	
	
	/**
	 * Returns null for a null array and an empty list for an empty one. Each element must be an
	 * object, or getJSONObject throws. Fields are read as in valueOfParam.
	 */
	public List<ExperienceCouponInfo> valueOf(JSONArray arrJson) throws JSONException{
		List<ExperienceCouponInfo> _list=null;
		if(arrJson!=null){
			_list = new ArrayList<ExperienceCouponInfo>();
			for (int i = 0; i < arrJson.length(); i++) {
				ExperienceCouponInfo _info = new ExperienceCouponInfo();
				JSONObject _data = arrJson.getJSONObject(i);
				_info.countTips = _data.optString("countTips");
				_info.validTips = _data.optString("validTips");
				_info.getType = _data.optString("getType");
				_info.hisType = _data.optString("hisType");
				_info.classify = _data.optInt("classify");
				_info.sellerId = _data.optLong("sellerId");
				_info.sellerRealName = _data.optString("sellerRealName");
				_info.sellerUpyunPhotoUrl = _data.optString("upyunPhotoUrl");
				_list.add(_info);
			}

		}
		return _list;
	}
	
	/**
	 * Per-seller layout: the name comes from realName and the prize text from typeContent, while
	 * the tip and type fields keep their empty defaults. Null and empty arrays are handled as in
	 * valueOf.
	 */
	public List<ExperienceCouponInfo> valueOfSellerCoupon(JSONArray arrJson) throws JSONException{
		List<ExperienceCouponInfo> _list=null;
		if(arrJson!=null){
			_list = new ArrayList<ExperienceCouponInfo>();
			for (int i = 0; i < arrJson.length(); i++) {
				ExperienceCouponInfo _info = new ExperienceCouponInfo();
				JSONObject _data = arrJson.getJSONObject(i);
				_info.sellerId=_data.optLong("sellerId");
				_info.sellerRealName=_data.optString("realName");
				_info.sellerUpyunPhotoUrl=_data.optString("upyunPhotoUrl");
				_info.getTypeContent=_data.optString("typeContent");
				_info.status=_data.optBoolean("status");
				_list.add(_info);
			}

		}
		return _list;
		
	}
	
}
