/*
 * Fetches paged activity-area data from the server. Each method builds page and pageSize
 * parameters, requests a fixed path through HttpUtil and parses the body with JsonParser. It then
 * lets bagMap copy the outcome into a MessageBag, and converts the payload into model objects only
 * when that bag reports success. Callers always get the bag back and check isOk before using item
 * or list.
 */
package com.syvatix.aphone.baseapp.dao.activityarea;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.activityarea.ActivityIndexInfo;
import com.syvatix.aphone.baseapp.model.activityarea.CarveOutInfo;
import com.syvatix.aphone.baseapp.model.activityarea.LotteryInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ActivityList extends BaseAPI {
	private static ActivityList _instance = null;
	

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards; no
	 * request state is kept in it, since every method builds a fresh MessageBag.
	 */
	public static ActivityList getInstance() {
		if (_instance == null) {
			_instance = new ActivityList();

		}
		return _instance;
	}

	/**
	 * 获取首页更多活动接口
	 * 
	 * @param pageSize
	 * @return
	 */
	public MessageBag getIndexMoreActivity(int pageSize, int displayWidth) {
		MessageBag<ActivityIndexInfo> msgBag = new MessageBag<ActivityIndexInfo>();
		try {
			// 参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The page number is fixed at 0, so this call only ever asks for the first page, with
			// pageSize setting how many activities come back.
			params.add(new BasicNameValuePair("page", "0"));// 页码
			params.add(new BasicNameValuePair("pageSize", Long.toString(pageSize)));// 每页条数
			// 获取body
			String result = HttpUtil.getString("/v2_0/index/more/activity", params);
			// 解析json
			JsonBag jsonBag = JsonParser.parseJson(result);
			// 解析网络数据流并填充消息结构
			bagMap(msgBag, jsonBag);

			// Conversion runs only after bagMap has marked success, so a failed response leaves
			// item null while message and status hold the server's reason.
			if (msgBag.isOk) {
				msgBag.item = new ActivityIndexInfo().valueOfParam(jsonBag.dataJson,displayWidth);

			}

		} catch (Exception ex) {
			// Any exception from the request, JSON parsing or model conversion is logged and turns
			// the bag into a failure with a generic message; this also overrides an isOk that
			// bagMap already set true when conversion throws.
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}

		return msgBag;
	}
	
	/**
	 * 获取抽奖主列表接口
	 * @param page
	 * @param firstPageSize
	 * @return
	 */
	public MessageBag getActivityLotteryList(int page,int firstPageSize,int displayWidth){
		MessageBag<LotteryInfo> msgBag = new MessageBag<LotteryInfo>();
		try {
			// 参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Here the caller supplies the page number; both ints are widened to long only to
			// format them as decimal strings.
			params.add(new BasicNameValuePair("page", Long.toString(page)));// 页码
			params.add(new BasicNameValuePair("pageSize", Long.toString(firstPageSize)));// 每页条数
			//获取body
			String result = HttpUtil.getString("/v2_0/activity/lottery/list", params);
			// 解析json
			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			// 解析网络数据流并填充消息结构
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				// The entries sit under a data array inside dataJson; if that key is absent
				// getJSONArray throws and the catch reports failure rather than an empty list.
				msgBag.list = new LotteryInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"),displayWidth);

			}

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}

		return msgBag;
		
	}
	
	/**
	 * 获取分拣主列表接口
	 * @param page
	 * @param firstPageSize
	 * @return
	 */   
	public MessageBag getActivityCarveOutList(int page,int firstPageSize){
		MessageBag<CarveOutInfo> msgBag = new MessageBag<CarveOutInfo>();
		try {
			// 参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("page", Long.toString(page)));// 页码
			params.add(new BasicNameValuePair("pageSize", Long.toString(firstPageSize)));// 每页条数
			//获取body  
			String result = HttpUtil.getString("/v2_0/activity/carveout/list", params);    
			// 解析json
			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			// 解析网络数据流并填充消息结构
			bagMap(msgBag, jsonBag);
			  
			if (msgBag.isOk) {
				// Carve-out entries are built without a display width, unlike lottery entries, so
				// no width value reaches CarveOutInfo.
				msgBag.list = new CarveOutInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"));

			}

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}

		return msgBag;
		
	}
	
	/**
	 * 获取抽奖二级页面列表接口
	 * @param page
	 * @param firstPageSize
	 * @return
	 */
	public MessageBag getActivityLotteryMineList(int page,int firstPageSize,int displayWidth){
		MessageBag<LotteryInfo> msgBag = new MessageBag<LotteryInfo>();
		try {
			// 参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("page", Long.toString(page)));// 页码
			params.add(new BasicNameValuePair("pageSize", Long.toString(firstPageSize)));// 每页条数
			//获取body
			String result = HttpUtil.getString("/v2_0/activity/lottery/mine/list", params);
			// 解析json
			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			// 解析网络数据流并填充消息结构
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				// Same parsing as the main lottery list; only the request path differs, so both
				// lists share the LotteryInfo conversion.
				msgBag.list = new LotteryInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"),displayWidth);

			}

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}

		return msgBag;
		
	}
	
	/**
	 * 获取分拣二级页面列表接口
	 * @param page
	 * @param firstPageSize
	 * @return
	 */
	public MessageBag getActivityCarveOutMineList(int page,int firstPageSize){
		MessageBag<CarveOutInfo> msgBag = new MessageBag<CarveOutInfo>();
		try {
			// 参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("page", Long.toString(page)));// 页码
			params.add(new BasicNameValuePair("pageSize", Long.toString(firstPageSize)));// 每页条数
			//获取body
			String result = HttpUtil.getString("/v2_0/activity/carveout/mine/list", params);
			// 解析json
			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			// 解析网络数据流并填充消息结构
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				// Mirrors getActivityCarveOutList on the mine list path, reading the same data
				// array into CarveOutInfo items.
				msgBag.list = new CarveOutInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"));

			}

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}

		return msgBag;
		
	}
}
