/*
 * Requests single-lottery details and share information from the server by id. It follows the same
 * steps as the activity lists: build parameters, fetch with HttpUtil, parse with
 * JsonParser.parseJson, let bagMap record the outcome, then fill one item only when isOk is true.
 * Two methods build a LotteryShare directly from fields of dataJson instead of through a model
 * parser. Every failure, including a missing field, is logged and reported in the returned bag
 * with a generic message.
 */
package com.syvatix.aphone.baseapp.dao.activityarea;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.activityarea.LotteryShare;
import com.syvatix.aphone.baseapp.model.activityarea.MineDetailinfo;
import com.syvatix.aphone.baseapp.model.activityarea.ShareCarveoutInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LotteryDetailInfo extends BaseAPI {
	private static LotteryDetailInfo _instance = null;

	/**
	 * Lazily creates one shared instance and returns it on later calls; methods keep nothing
	 * between requests.
	 */
	public static LotteryDetailInfo getInstance() {
		if (_instance == null) {
			_instance = new LotteryDetailInfo();

		}
		return _instance;
	}
	
	
	/**
	 * 获取抽奖详情
	 * @param alId
	 * @return
	 */
	public MessageBag getLotteryDetailInfo(String alId){
		// The model class shares this class's simple name, so it is written fully qualified to
		// tell the two apart.
		MessageBag<com.syvatix.aphone.baseapp.model.activityarea.LotteryDetailInfo> msgBag = new MessageBag<com.syvatix.aphone.baseapp.model.activityarea.LotteryDetailInfo>();
		try {
			// 参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("alId", alId));// 抽奖ID
			// 获取body
			String result = HttpUtil.getString("/v2_0/activity/lottery/detailinfo", params);
			// 解析json
			JsonBag jsonBag = JsonParser.parseJson(result);
			// 解析网络数据流并填充消息结构
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				msgBag.item = new com.syvatix.aphone.baseapp.model.activityarea.LotteryDetailInfo().valueOfParam(jsonBag.dataJson);

			}

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}

		return msgBag;
	}
	
	/**
	 * 获取抽奖信息
	 * @param alId
	 * @return
	 */
	public MessageBag getLotteryInfo(String alId){
		MessageBag<MineDetailinfo> msgBag = new MessageBag<MineDetailinfo>();
		try {
			// 参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("alId", alId));// 抽奖ID
			// 获取body
			String result = HttpUtil.getString("/v2_0/activity/lottery/mine/detailinfo", params);
			// 解析json
			JsonBag jsonBag = JsonParser.parseJson(result);
			// 解析网络数据流并填充消息结构
			bagMap(msgBag, jsonBag);

			// Converts the mine detail response into MineDetailinfo; path and model differ from
			// getLotteryDetailInfo, though both send only alId.
			if (msgBag.isOk) {
				msgBag.item = new MineDetailinfo().valueOfParam(jsonBag.dataJson);

			}

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}

		return msgBag;	
		
		
	}
	
	/**
	 * 分享抽奖信息接口
	 * @param alId
	 * @param source
	 * @return
	 */
	public MessageBag shareLotteryInfo(String alId,String source){
		MessageBag<LotteryShare> msgBag = new MessageBag<LotteryShare>();
		try {
			// 参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("alId", alId));// 抽奖ID
			params.add(new BasicNameValuePair("source", source));// 来源
			//获取body
			String result = HttpUtil.getString("/v2_0/activity/lottery/share", params);
			// 解析json
			JsonBag jsonBag = JsonParser.parseJson(result);
			// 解析网络数据流并填充消息结构
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				LotteryShare lotteryShare = new LotteryShare();
				// canAccede and tips use strict getters, so a response missing either throws and
				// the catch turns the bag into a failure, while shareUrl uses optString and falls
				// back to an empty string when absent.
				lotteryShare.canAccede = jsonBag.dataJson.getBoolean("canAccede");
				lotteryShare.tips = jsonBag.dataJson.getString("tips");
				lotteryShare.shareUrl = jsonBag.dataJson.optString("shareUrl");
				msgBag.item = lotteryShare;

			}

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}

		return msgBag;
	}
	
	
	/**
	 * 分享分拣信息接口
	 * @param acoId
	 * @return
	 */
	public MessageBag shareCarveoutInfo(String acoId){
		MessageBag<ShareCarveoutInfo> msgBag = new MessageBag<ShareCarveoutInfo>();
		try {
			// 参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("acoId", acoId));// 分拣ID
			// 获取body
			String result = HttpUtil.getString("/v2_0/dynamic/sociality/aco/share", params);
			// 解析json
			JsonBag jsonBag = JsonParser.parseJson(result);
			// 解析网络数据流并填充消息结构
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {

				// The carve-out share goes through a dynamic/sociality path instead of the
				// activity paths, and its item is built with ShareCarveoutInfo.valueOf.
				msgBag.item = new ShareCarveoutInfo().valueOf(jsonBag.dataJson);

			}

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}

		return msgBag;
	}
	
	
	/**
	 * 参与抽奖接口
	 * @param alId
	 * @return
	 */
	public MessageBag LotteryacCede(String alId){
		MessageBag<LotteryShare> msgBag = new MessageBag<LotteryShare>();
		try {
			// 参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("alId", alId));// id
			// 获取body
			String result = HttpUtil.getString("/v2_0/activity/lottery/accede", params);
			// 解析json
			JsonBag jsonBag = JsonParser.parseJson(result);
			// 解析网络数据流并填充消息结构
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				// Joining reuses LotteryShare but fills only canAccede and tips, leaving shareUrl
				// unset, so this result carries no share link.
				LotteryShare lotteryShare = new LotteryShare();
				lotteryShare.canAccede = jsonBag.dataJson.getBoolean("canAccede");
				lotteryShare.tips = jsonBag.dataJson.getString("tips");
				msgBag.item = lotteryShare;

			}

		} catch (Exception ex) {
			// Any exception is logged and the bag is forced to failure with a generic message,
			// even if bagMap had already set isOk true.
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}

		return msgBag;	
		
	}
	
	
	
	
	
	
}
