/*
 * Wraps the seller-service HTTP endpoints. Each method sends its parameters with
 * HttpUtil.getString, parses the reply with JsonParser, and maps it into a result bag through the
 * inherited bagMap. When the bag reports success, the method copies specific fields out of
 * dataJson. Typed bags carry those extra fields, while plain MessageBag serves the action calls
 * that only report status. getSellerInfo calls getRuleInfo first and adds service details to the
 * same bag. Exceptions are caught, logged and turned into a fixed message.
 */
package com.syvatix.aphone.baseapp.dao.seller;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.ApplyDemoteInfoBag;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerCheckBag;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerRenewalInfoBag;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerRuleInfoBag;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SellerService extends BaseAPI {
	
	/**
	 * 是否签约了服务
	 */
	public SellerCheckBag check() {
		SellerCheckBag msgBag = new SellerCheckBag();
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			
			String result = HttpUtil.getString("/v2_0/seller/check", uriParams);

			JsonBag jsonBag = JsonParser.parseJson(result);
			bagMap(msgBag, jsonBag);
			if (msgBag.isOk) {
				// getBoolean throws when isSeller is absent or not a boolean, which lands in the
				// catch with isOk set to false.
				msgBag.isSeller = jsonBag.dataJson.getBoolean("isSeller");
			}
		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
		}
		return msgBag;
	}
	//普通用户验证
	public SellerCheckBag isNormalSeller()
	{
		SellerCheckBag msgBag = new SellerCheckBag();
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();

			String result = HttpUtil.getString("/v2_0/seller/normal/check", uriParams);

			JsonBag jsonBag = JsonParser.parseJson(result);
			bagMap(msgBag, jsonBag);
			if (msgBag.isOk) {
				msgBag.isNormalSeller = jsonBag.dataJson.getBoolean("isNormalSeller");
				// errMessage is read only when the user is not a normal seller. In that case
				// getString throws if "message" is absent.
				if(! msgBag.isNormalSeller)
					msgBag.errMessage = jsonBag.dataJson.getString("message");
			}
		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
		}
		return msgBag;
	}
	/**
	 * 已开通服务的信息（含服务规则信息）
	 */
	public SellerRuleInfoBag getSellerInfo() {
		SellerRuleInfoBag msgBag = new SellerRuleInfoBag();
		try {
			// The bag created above is replaced by getRuleInfo's result. So the rule fields load
			// first, and the detail request runs only when they succeeded.
			msgBag = getRuleInfo();
			if(msgBag.isOk){
				List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();

				String result = HttpUtil.getString("/v2_0/seller/service/detail", uriParams);

				JsonBag jsonBag = JsonParser.parseJson(result);
				// bagMap into the same bag overwrites its status with the detail reply's, while
				// the rule fields stay. item then holds the raw dataJson object.
				bagMap(msgBag, jsonBag);
				if (msgBag.isOk) {
					msgBag.item = jsonBag.dataJson;
				}
			}

		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
		}
		return msgBag;
	}
	/**
	 * 申请服务
	 * 
	 * @param type 申请类型
	 */
	
	public MessageBag apply(int type){
		MessageBag msgBag = new MessageBag();
		
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			// The application type is sent as its integer value.
			uriParams.add(new BasicNameValuePair("type", Integer.toString(type)));
			
			String result = HttpUtil.getString("/v2_0/seller/apply/add", uriParams);

			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			bagMap(msgBag, jsonBag);
			
		} catch (Exception e) {
			// As with the other action calls here, the catch sets only message and leaves isOk as
			// it was.
			Log.write(e);
			msgBag.message = "\u670d\u52a1\u7533\u8bf7\u5931\u8d25";
		}
		return msgBag;
	}
	
	/**
	 * 取消申请
	 */

	public MessageBag cancel() {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();

			String result = HttpUtil.getString("/v2_0/seller/apply/cancel", uriParams);

			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			bagMap(msgBag, jsonBag);

		} catch (Exception e) {
			Log.write(e);
			msgBag.message = "\u53d6\u6d88\u7533\u8bf7\u5931\u8d25";
		}
		return msgBag;
	}

	/**
	 * 重新申请
	 */

	public MessageBag reApply() {
		MessageBag msgBag = new MessageBag();
		
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();

			String result = HttpUtil.getString("/v2_0/seller/apply/again", uriParams);

			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			bagMap(msgBag, jsonBag);

		} catch (Exception e) {
			Log.write(e);
			msgBag.message = "\u91cd\u65b0\u7533\u8bf7\u5931\u8d25";
		}
		return msgBag;
	}
	/**
	 * 申请降级
	 */
	public MessageBag applyDemote(String reason)
	{
		MessageBag msgBag = new MessageBag();
		
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();

			// The reason is sent exactly as given.
			uriParams.add(new BasicNameValuePair("reason", reason));
			String result = HttpUtil.getString("/v2_0/seller/demote/apply", uriParams);

			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			bagMap(msgBag, jsonBag);

		} catch (Exception e) {
			Log.write(e);
			msgBag.message = "\u7533\u8bf7\u964d\u7ea7\u5931\u8d25";
		}
		return msgBag;
	}
	/**
	 * 获取申请降级信息
	 */
	public ApplyDemoteInfoBag applyDemoteInfo()
	{
		ApplyDemoteInfoBag msgBag = new ApplyDemoteInfoBag();
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();

			String result = HttpUtil.getString("/v2_0/seller/demote/apply/info", uriParams);
			JsonBag jsonBag = JsonParser.parseJson(result);
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk)
			{
				// The opt getters supply defaults instead of throwing: a missing applyTime becomes
				// the string "-1", and a missing id becomes -1.
				msgBag.applyTime = jsonBag.dataJson.optString("applyTime","-1");
				msgBag.id = jsonBag.dataJson.optLong("id",-1);
			}
		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
		}
		return msgBag;
	}
	/**
	 * 取消降级
	 * @param applyId
	 */
	public MessageBag cancelDemote(long applyId)
	{
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			// applyId is sent as its decimal string.
			uriParams.add(new BasicNameValuePair("applyId", Long.toString(applyId)));
			String result = HttpUtil.getString("/v2_0/seller/demote/apply/cancel", uriParams);
			JsonBag jsonBag = JsonParser.parseWholeJson(result);
			bagMap(msgBag, jsonBag);
		} catch (Exception e) {
			Log.write(e);
			msgBag.message = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
		}
		return msgBag;
	}
	/**
	 * 续期信息 
	 */
	public SellerRenewalInfoBag getRenewalInfo() {
		SellerRenewalInfoBag msgBag = new SellerRenewalInfoBag();
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();

			String result = HttpUtil.getString("/v2_0/seller/apply/renewals/check", uriParams);

			JsonBag jsonBag = JsonParser.parseJson(result);
			bagMap(msgBag, jsonBag);
			if (msgBag.isOk) {
				// Each getInt or getDouble call throws on a missing or non-numeric field, so all
				// four must be present or the whole result becomes a failure.
				msgBag.certType     = jsonBag.dataJson.getInt("certType");
				msgBag.certStatus   = jsonBag.dataJson.getInt("certStatus");
				msgBag.applyStatus  = jsonBag.dataJson.getInt("applyStatus");
				msgBag.balance      = jsonBag.dataJson.getDouble("balance");
			}
		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
		}
		return msgBag;
	}
	/**
	 * 服务规则信息 
	 */
	public SellerRuleInfoBag getRuleInfo() {
		SellerRuleInfoBag msgBag = new SellerRuleInfoBag();
		try {
			List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
			
			String result = HttpUtil.getString("/v2_0/client/service/seller/info", uriParams);

			JsonBag jsonBag = JsonParser.parseJson(result);
			bagMap(msgBag, jsonBag);
			if (msgBag.isOk) {
				// The first three fields are required through getString. transactionRateDb uses
				// optString and becomes an empty string when absent.
				msgBag.transactionRate      = jsonBag.dataJson.getString("transactionRate");
				msgBag.yearServiceAmount    = jsonBag.dataJson.getString("yearServiceAmount");
				msgBag.guaranteeAmount      = jsonBag.dataJson.getString("guaranteeAmount");
				msgBag.transactionRateDb    = jsonBag.dataJson.optString("transactionRateDb");
			}
		} catch (Exception e) {
			Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
		}
		return msgBag;
	}
}
