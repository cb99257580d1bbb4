package com.syvatix.aphone.baseapp.dao.user;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.dao.common.UpYunUploader;
import com.syvatix.aphone.baseapp.model.user.UserCertInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用户认证：申请个人认证
 */
public class UserCert extends BaseAPI{
    /**
     * Created lazily; the check and assignment are unsynchronized, so concurrent first calls may
     * create separate instances.
     */
    private static UserCert _instance = null;
	/**
	 * 获取UserCert的实例
	 * @return 
	 */
	public static UserCert getInstance() {
	    if(_instance == null) { _instance = new UserCert(); }
	    return _instance;
	}
	
	/**
	 * 申请个人认证
	 * @param name			真实姓名
	 * @param phone			手机号码
	 * @param idCardCode	身份证号
	 * @param idCardOnUrl	身份证正面照    	
	 * @param idCardBackUrl	身份证反面照	
	 * @return
	 */
	public MessageBag applyPersonalCert(String name, String phone, String idCardCode, String idCardOnUrl, String idCardBackUrl){
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("idCardCode", idCardCode));
			// Each local image is uploaded to UpYun under "cert" first, and the returned value is
			// sent in place of the path; a stored server URL is sent as it is, and an empty path
			// leaves the field out of the request.
			if(!StrUtil.isEmpty(idCardOnUrl)){ //上传cert到又拍云，并拼凑url
				String s = idCardOnUrl.startsWith("http") ? idCardOnUrl : UpYunUploader.upload("cert", idCardOnUrl);
				params.add(new BasicNameValuePair("idCardOnUrl", s));
			}
			if(!StrUtil.isEmpty(idCardBackUrl)){
				String s = idCardBackUrl.startsWith("http") ? idCardBackUrl : UpYunUploader.upload("cert", idCardBackUrl);
				params.add(new BasicNameValuePair("idCardBackUrl", s));
			}
			
			String content = HttpUtil.getString("/v2_0/user/cert/personal/apply", params);
			JsonBag jsonBag = JsonParser.parseJson(content);
			
			bagMap(msgBag, jsonBag);
			
		} catch (Exception ex) {
			Log.write(ex);
			// isOk is not set to false here, only the message.
			msgBag.message = "提交认证失败";
		}
		
		return msgBag;
	}
	
	/**
	 * 获取用户个人认证信息
	 * @return
	 */
	public MessageBag getPersonalCert(){
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			
			String content = HttpUtil.getString("/v2_0/user/cert/personal/get", params);
			JsonBag jsonBag = JsonParser.parseJson(content);
			
			bagMap(msgBag, jsonBag);
			// This tests jsonBag.isOk, not msgBag.isOk, so it depends on bagMap having copied
			// status faithfully.
			if(jsonBag.isOk){
				msgBag.item = new UserCertInfo().valueOf(jsonBag.dataJson);
			}
			
		} catch (Exception ex) {
			Log.write(ex);
			// An exception keeps any item already set and does not force isOk to false.
			msgBag.message = "查询认证信息失败";
		}
		return msgBag;
	}
	
}
