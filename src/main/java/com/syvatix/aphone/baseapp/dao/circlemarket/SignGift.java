/*
 * Calls the sign-in and coupon activity endpoints, one method per endpoint, each returning a
 * MessageBag. Each method builds query pairs (only getCoupon sends one), fetches with
 * HttpUtil.getString and parses with JsonParser. The inherited bagMap then sets the bag's status,
 * and only an ok bag gets dataJson converted into a model object in item or a list in list.
 * Exceptions are logged and turned into a failed bag with a generic message, so callers check isOk
 * rather than catching.
 */
package com.syvatix.aphone.baseapp.dao.circlemarket;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.circlemarket.AttendanceInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ExperienceCouponInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ExperienceTipsInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ParticipateInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ShareInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.SignGiftInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 签到和红包api访问类
 */
public class SignGift extends BaseAPI {
	
	/**
	 * Single shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static SignGift _instance = null;
	public static SignGift getInstance() {
		if(_instance == null)
			_instance = new SignGift();
		return _instance;
	}
	
	/**
	 * 有奖签到接口
	 */
	public MessageBag attendance() {
		
		// Built outside the try so the catch can mark it failed and it is always returned.
		MessageBag msgBag = new MessageBag();				 
		try {				
			
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();   
			// This call, like the coupon history, seller list and receive calls, uses
			// parseWholeJson; the result and tips calls use parseJson.
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/activity/attendance",params));
			
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk)
				msgBag.item = new AttendanceInfo().valueOfParam(jsonBag.dataJson);
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}		
		return msgBag;
	
	}
	
	/**
	 * 签到获取红包结果
	 */
	public MessageBag attendanceResult() {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/activity/attendance/result",params));
			
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// The sign-in result is mapped into one SignGiftInfo in item; nothing is read when
				// bagMap reports failure.
				msgBag.item = new SignGiftInfo().valueOfParam(jsonBag.dataJson);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/**
	 * 分享获取红包结果
	 */
	public MessageBag shareResult() {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/activity/share/result",params));
			
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// Same pattern as attendanceResult, with ShareInfo as the model.
				msgBag.item = new ShareInfo().valueOfParam(jsonBag.dataJson);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/**
	 * 获取体验tips
	 */
	public MessageBag experienceTips() {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/activity/experience/tips",params));
			
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// Tips are mapped from the whole dataJson into one ExperienceTipsInfo.
				msgBag.item = new ExperienceTipsInfo().valueOfParam(jsonBag.dataJson);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/**
	 * 当前用户最新的一张未领取的体验券
	 */
	public MessageBag getValidExperienceCoupon() {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/activity/experience/coupon/valid/new",params));
			
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// Mapped into a single ParticipateInfo in item, not a list.
				msgBag.item = new ParticipateInfo().valueOfParam(jsonBag.dataJson);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/**
	 * 用户曾经领取的体验券历史
	 */
	public MessageBag getHistoryExperienceCoupon() {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/activity/experience/coupon/history",params));
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// getJSONArray throws when "data" is missing or not an array, which the catch
				// below turns into a failed bag.
				msgBag.list = new ExperienceCouponInfo().valueOf(jsonBag.dataJson.getJSONArray("data"));
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/**
	 * 卖家红包列表
	 */
	public MessageBag getSellerExperienceCoupon() {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/activity/experience/coupon/seller/list",params));
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// Seller coupons share the ExperienceCouponInfo model but are converted by
				// valueOfSellerCoupon instead of valueOf.
				msgBag.list = new ExperienceCouponInfo().valueOfSellerCoupon(jsonBag.dataJson.getJSONArray("data"));
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/**
	 * 领取红包
	 */
	public MessageBag getCoupon(long sellerId) {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The seller id is the only parameter sent by this class, as a decimal string, e.g.
			// 1024 becomes "1024".
			params.add(new BasicNameValuePair("sellerId", Long.toString(sellerId)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/activity/experience/coupon/seller/receive",params));
			
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// No model mapping here: item holds the parsed dataJson itself, so callers read
				// its fields directly.
				msgBag.item = jsonBag.dataJson;
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			// Every method reports this same text, so a caller cannot tell a network error from a
			// parse error by the message.
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
}
