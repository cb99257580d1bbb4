/*
 * Wraps the server's shipping-address endpoints so callers can add, list, edit, mark as default
 * and remove addresses. Each method packs its arguments into form pairs and sends them to one path
 * through HttpUtil.getString. It parses the reply with JsonParser and hands the result to bagMap
 * from BaseAPI, which fills the MessageBag the method returns. Exceptions are caught and logged
 * inside each method, so callers read the outcome from the returned bag rather than from a throw.
 * Only getList turns the reply into model objects, a list of ConsigneeInfo, and one shared
 * instance is reached through getInstance.
 */
package com.syvatix.aphone.baseapp.dao.user;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.user.ConsigneeInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 收货地址：增、删、改、查
 */
public class Consignee extends BaseAPI{

	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static Consignee _instance = null;
	/**
	 * 获取Consignee的实例
	 * @return 
	 */
	public static Consignee getInstance() {
	    // Lazy creation: the first call builds the object, and every later call returns that same
	    // one.
	    if(_instance == null) { _instance = new Consignee(); }
	    return _instance;
	}
	
	//region 增、删、改、查
	
	/**
	 * 创建收货地址信息
	 * @param name			收货人姓名
	 * @param region		区
	 * @param address		详细地址
	 * @param zipCode		邮政编码
	 * @param tel			固定电话
	 * @param mobile		手机号码
	 * @param isDefault		是否设置为默认地址
	 * @return
	 */
	public MessageBag create(String name, String region, String address, String zipCode, String tel, String mobile, boolean isDefault){
		// Created before the try so that the catch block can mark it failed and it is still
		// returned.
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("region", region));
			params.add(new BasicNameValuePair("address", address));
			params.add(new BasicNameValuePair("zipCode", zipCode));
			params.add(new BasicNameValuePair("tel", tel));
			params.add(new BasicNameValuePair("mobile", mobile));
			// The flag travels as text: true is sent as "1", false as "0".
			params.add(new BasicNameValuePair("isDefault", isDefault?"1":"0"));
			
			String content = HttpUtil.getString("/v2_0//consignee/add", params);
			JsonBag jsonBag = JsonParser.parseJson(content);
			
			// bagMap fills msgBag from the parsed response; nothing more is read from the reply
			// here.
			bagMap(msgBag, jsonBag);
			if(jsonBag.isOk){
			}
			
		} catch (Exception ex) {
			Log.write(ex);
			// A failure in the request, the parsing or bagMap ends here with isOk false and a
			// fixed message, replacing anything bagMap had set.
			msgBag.isOk = false;
			msgBag.message = "创建收货地址信息出错，未知错误！";
		}
		return msgBag;
	}
	
	/**
	 * 获取用户收货地址列表
	 * @return
	 */
	public MessageBag getList(){
		MessageBag msgBag = new MessageBag();
		try {
			// No arguments are sent; the parameter list stays empty.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			
			String content = HttpUtil.getString("/v2_0//consignee/list", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(content);
			
			bagMap(msgBag, jsonBag);
			if(jsonBag.isOk){
				// Runs only when the parsed bag reports success; the addresses are read from the
				// "data" array inside dataJson and converted by ConsigneeInfo.valueOf.
				msgBag.list = new ConsigneeInfo().valueOf(jsonBag.dataJson.getJSONArray("data"));
			}
			
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取用户收货地址列表出错，未知错误！";
		}
		return msgBag;
	}
	
	/**
	 * 更新收货地址信息
	 * @param consigneeId	收货地址ID
	 * @param name			收货人姓名
	 * @param region		区
	 * @param address		详细地址
	 * @param zipCode		邮政编码
	 * @param tel			固定电话
	 * @param mobile		手机号码
	 * @param isDefault		是否设置为默认地址
	 * @return
	 */
	public MessageBag update(long consigneeId, String name, String region, String address, String zipCode, String tel, String mobile, boolean isDefault){
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The id goes as its decimal text, e.g. 1024 becomes "1024"; the remaining fields are
			// encoded exactly as in create.
			params.add(new BasicNameValuePair("consigneeId", Long.toString(consigneeId)));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("region", region));
			params.add(new BasicNameValuePair("address", address));
			params.add(new BasicNameValuePair("zipCode", zipCode));
			params.add(new BasicNameValuePair("tel", tel));
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("isDefault", isDefault?"1":"0"));
			
			String content = HttpUtil.getString("/v2_0/consignee/change/info", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(content);			
			
			bagMap(msgBag, jsonBag);
			
		} catch (Exception ex) {
			Log.write(ex);
		}		
		return msgBag;
	}
	
	/**
	 * 设置默认收货地址
	 * @param consigneeId	收货地址ID
	 * @return
	 */
	public MessageBag setDefault(long consigneeId){
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("consigneeId", Long.toString(consigneeId)));
			
			String content = HttpUtil.getString("/v2_0/consignee/change/default", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(content);			
			
			bagMap(msgBag, jsonBag);
			
		} catch (Exception ex) {
			Log.write(ex);
		}		
		return msgBag;
	}
	
	/**
	 * 删除收货地址信息
	 * @param consigneeId	收货地址ID
	 * @return
	 */
	public MessageBag delete(long consigneeId){
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("consigneeId", Long.toString(consigneeId)));
			
			String content = HttpUtil.getString("/v2_0/consignee/remove", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(content);			
			
			bagMap(msgBag, jsonBag);
			
		} catch (Exception ex) {
			Log.write(ex);
		}		
		return msgBag;
	}
	
	//endregion
	
}
