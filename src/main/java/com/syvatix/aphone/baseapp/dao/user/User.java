/*
 * Handles account and profile calls against the server: login, the registration steps, password
 * change, profile reads and edits, looking up other users and the personal QR code. Every method
 * follows one pattern: it builds form pairs, sends them to a path through HttpUtil.getString,
 * parses the reply with JsonParser and lets bagMap fill the MessageBag it returns, logging any
 * exception. Passwords are hashed with Security.GetShaCode before they are sent. On success,
 * login, registration, basic-info and profile-edit calls also write the current user's fields into
 * the static UserInfo store; the other calls return their results in the bag's item or list. For a
 * new number, isExists also requests the registration code that AddUser later sends.
 */
package com.syvatix.aphone.baseapp.dao.user;

import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.dao.common.UpYunUploader;
import com.syvatix.aphone.baseapp.model.user.DetailsInfo;
import com.syvatix.aphone.baseapp.model.user.UserBaseInfo;
import com.syvatix.aphone.baseapp.model.user.UserCode;
import com.syvatix.aphone.baseapp.model.user.msgEntity.UserCheckBag;
import com.syvatix.aphone.baseapp.util.JsonParser;
import com.syvatix.aphone.baseapp.util.Security;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用户相关信息业务类
 */
public class User extends BaseAPI {

	/**
	 * 验证登录
	 */
	public MessageBag login(String mobile, String password) {
		MessageBag msgBag = new MessageBag();

		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			params.add(new BasicNameValuePair("mobile", mobile));
			// Only the value from Security.GetShaCode is sent, not the plain password; isExists,
			// AddUser and updatePwd use the same routine.
			params.add(new BasicNameValuePair("password", Security.GetShaCode(password)));

			String content = HttpUtil.getString("https@/v2_0/user/new/login", params);
			JsonBag jsonBag = JsonParser.parseJson(content);
			bagMap(msgBag, jsonBag);
			// UserInfo is changed only on success: the mobile used to log in is saved first, then
			// UserInfo.valueOfLogin fills the rest from dataJson.
			if(msgBag.isOk){
				//保存登录的电话号码
				UserInfo.setMobile(mobile);
				
				UserInfo.valueOfLogin(jsonBag.dataJson,true);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "验证用户失败,请稍候再试";
		}
		return msgBag;
	}

	/**
	 * 检查用户是否存在
	 */
	public MessageBag isExists(String mobile, String password) {
		// UserCheckBag adds isExist to the usual fields and is returned as a MessageBag.
		UserCheckBag msgBag = new UserCheckBag();

		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("password", Security.GetShaCode(password)));

			String content = HttpUtil.getString("/v2_0/user/check/exist", params);
			JsonBag jsonBag = JsonParser.parseJson(content);
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				msgBag.isExist = jsonBag.dataJson.getBoolean("isExist");
				//如果用户不存在，获取验证码(0表示用于注册)
				if(!msgBag.isExist){
					// Chained call: for a number with no account, a registration code (fromType 0)
					// is requested right away, so a caller of isExists does not request it
					// separately.
					MessageBag codeBag = getValidateCode(mobile, 0);
					if(!codeBag.isOk){
						// A failed code request turns the whole result into a failure. For
						// example, when isExist is false and the code call fails, the bag ends
						// with isOk false and the code call's status and message, while isExist
						// stays false.
						msgBag.isOk =false;
						msgBag.status = codeBag.status;
						msgBag.message = codeBag.message;
					}
				}
			}
		}catch (Exception ex) {
			Log.write(ex);
			// Any exception in the request or parsing ends with isOk false and a fixed message.
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/**
	 * 获取验证码 type 0表示用于注册，1表示用于找回密码
	 */
	public MessageBag getValidateCode(String mobile, int fromType) {
		MessageBag msgBag = new MessageBag();

		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			params.add(new BasicNameValuePair("mobile", mobile));
			// The type is sent as text, e.g. 1 becomes "1"; 0 marks a code for registration and 1
			// a code for resetting a password, as the method comment says.
			params.add(new BasicNameValuePair("fromType", Integer.toString(fromType)));

			String content = HttpUtil.getString("/v2_0/user/get/code", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(content);
			bagMap(msgBag, jsonBag);
				          
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}

	 /**
	  * 验证验证码
	  * @param mobile
	  * @param code
	  * @return
	  */
	public MessageBag checkValidateCode(String mobile,String  code) {
		MessageBag msgBag = new MessageBag();

		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("code", code));

			String content = HttpUtil.getString("/v2_0/user/check/code", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(content);
			// The verdict on the code is whatever bagMap puts into msgBag; nothing else is read
			// from the reply.
			bagMap(msgBag, jsonBag);
				          
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "验证失败";
		}
		return msgBag;
	}
	 
	/**
	 * 添加用户
	 * @param mobile
	 * @param password
	 * @param code
	 * @return
	 */
	public MessageBag AddUser(String mobile, String password,String  code) {
		MessageBag msgBag = new MessageBag();

		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("password", Security.GetShaCode(password)));
			params.add(new BasicNameValuePair("code", code));
			String content = HttpUtil.getString("https@/v2_0/user/new/add", params);
			JsonBag jsonBag = JsonParser.parseJson(content);
			bagMap(msgBag, jsonBag);
			
			
			// On success the new account becomes the current user. The id and token come from the
			// reply, and the profile fields get local defaults: the mobile number as the display
			// name and "none" for both avatars.
			if(msgBag.isOk){

				UserInfo.setUserID(jsonBag.dataJson.getLong("id"));
				UserInfo.setTOKEN(jsonBag.dataJson.getString("token"));
				
				UserInfo.setRealName(mobile);
				UserInfo.setMobile(mobile);
				UserInfo.setAvatar("none");
				UserInfo.setPreviewAvatar("none");
				UserInfo.setLocation("全国");
				UserInfo.setSignature("");

				//校园尚应用设置默认学校
				if(BaseConfig.getAppKey().equals("XYSHQ")){
					UserInfo.setSchool("全国");
				}
				
			}

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "注册失败";
		}
		return msgBag;
	}


	/**
	 * 更新用户密码
	 */
	public MessageBag updatePwd(String mobile,String  password,String validateCode){
		MessageBag msgBag = new MessageBag();

		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("mobile", mobile));
			// The new password is hashed as at login, and it is sent together with the code
			// obtained through getValidateCode.
			params.add(new BasicNameValuePair("password", Security.GetShaCode(password)));
			params.add(new BasicNameValuePair("code", validateCode));

			String content = HttpUtil.getString("https@/v2_0/user/change/new/password", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(content);
			bagMap(msgBag, jsonBag);

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "修改密码失败";
		}
		return msgBag;
	}
	  

	/**
	 * 获取基本信息
	 */
	public MessageBag getBasicUserInfo(long userId,boolean needRefresh){
		MessageBag msgBag = new MessageBag();
		
		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("userId", Long.toString(userId)));
			
			String content = HttpUtil.getString("/v2_0/user/get/basicinfo", params);
			JsonBag jsonBag = JsonParser.parseJson(content);
			bagMap(msgBag, jsonBag);
			// The fetched fields go straight into the static UserInfo store rather than into the
			// bag, so callers read them from UserInfo.
			if (msgBag.isOk) {
				UserInfo.valueOf(jsonBag.dataJson);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败"; 
		}
		return msgBag;
	}

	/**
	 * 获取用户详情
	 **/

	public MessageBag<DetailsInfo> getUserDetailInfo(long peopleId){
		MessageBag<DetailsInfo> msgBag = new MessageBag<DetailsInfo>();

		try{

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("peopleId", Long.toString(peopleId)));
			String content = HttpUtil.getString("/v2_0/user/get/detailinfo", params);
			JsonBag jsonBag = JsonParser.parseJson(content);
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// Other users' details are returned in msgBag.item as a DetailsInfo, and UserInfo
				// is left untouched.
				msgBag.item = new DetailsInfo().valueOf(jsonBag.dataJson);

			}
		}catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取用户详情出错,请稍候再试";
		}
		return msgBag;
	}

	/**
	 * 修改用户信息
	 */
	public MessageBag UpdateUserInfo(String realName, boolean sex, String avatrPath, String location, String signature,String birthday, String school,String email){
		MessageBag msgBag = new MessageBag();
		
		try{
			
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			// The avatar is uploaded to UpYun under "photo" only when a path is given, and the
			// value the upload returns is sent as upyunPhotoUrl; with no path, that field is left
			// out.
			if(!StrUtil.isEmpty(avatrPath)){
				//上传头像
				params.add(new BasicNameValuePair("upyunPhotoUrl", UpYunUploader.upload("photo", avatrPath)));
			}

			params.add(new BasicNameValuePair("realName", realName));
			// sex travels as the text "true" or "false".
			params.add(new BasicNameValuePair("sex", sex?"true":"false"));
			params.add(new BasicNameValuePair("location", location));
			params.add(new BasicNameValuePair("signature", signature));
            params.add(new BasicNameValuePair("birthday", birthday));
			params.add(new BasicNameValuePair("school", school));
			params.add(new BasicNameValuePair("email", email));
			
			String content = HttpUtil.getString("/v2_0/user/change/userinfo", params);
			JsonBag jsonBag = JsonParser.parseJson(content);
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				
				// The local copy is updated only after the server accepts the change, so a failed
				// edit leaves UserInfo as it was.
				UserInfo.setRealName(realName);
				UserInfo.setSex(sex);
				UserInfo.setLocation(location);
				UserInfo.setSignature(signature);
				UserInfo.setBirthday(birthday);
				UserInfo.setSchool(school);
				//设置预览头像和头像
				UserInfo.setAvatar(jsonBag.dataJson.getString("upyunPhotoUrl"));
				UserInfo.setPreviewAvatar(UserInfo.getAvatar());

				UserInfo.setEmail(email);
			}
		}
		catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "用户修改失败";
		}
		return msgBag;
	}

	/**
	 * 修改用户就读学校信息
	 */
	public MessageBag UpdateUserInfo(String school){
		MessageBag msgBag = new MessageBag();

		try{

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();


			// Uses the same endpoint as the full edit but sends only school, and on success
			// updates only UserInfo's school.
			params.add(new BasicNameValuePair("school", school));

			String content = HttpUtil.getString("/v2_0/user/change/userinfo", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(content);
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){


				UserInfo.setSchool(school);
			}
		}
		catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "设置学校失败,请稍后再试";
		}
		return msgBag;
	}

	/**查看用户基本信息**/

	public MessageBag<UserBaseInfo> getUserBaseInfo(String userIds){
		MessageBag<UserBaseInfo> msgBag = new MessageBag<UserBaseInfo>();

		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if(!StrUtil.isEmpty(userIds))
			{
				userIds.substring(0, userIds.length() - 1);
			}

			params.add(new BasicNameValuePair("userIds", userIds));
			String content = HttpUtil.getString("/v2_0/user/get/userinfo", params);    //取用户的信息
			JsonBag jsonBag = JsonParser.parseWholeJson(content);
			bagMap(msgBag, jsonBag);
			if (msgBag.isOk) {
				// The users are read from the "data" array of dataJson and turned into a list of
				// UserBaseInfo by valueOfParam.
				msgBag.list = new UserBaseInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"));
			}
		}
		catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}

	/**
	 * 获取用户的二维码
	 * **/
	public MessageBag getMyCode(){
		MessageBag msgBag = new MessageBag();

		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Fetches the stored QR code; the reply is read into a UserCode placed in msgBag.item.
			String content = HttpUtil.getString("/v2_0/user/qrcode", params);
			JsonBag jsonBag = JsonParser.parseJson(content);
			bagMap(msgBag, jsonBag);
			if (msgBag.isOk) {
				msgBag.item = new UserCode().valueOfParam(jsonBag.dataJson);
			}
		}
		catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}

	/**
	 * 生成用户的二维码
	 * **/
	public MessageBag getGenerateMyCode(){
		MessageBag msgBag = new MessageBag();

		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Differs from getMyCode only in the path, which asks for the code to be generated;
			// the reply is parsed into a UserCode the same way.
			String content = HttpUtil.getString("/v2_0/user/generate/qrcode", params);
			JsonBag jsonBag = JsonParser.parseJson(content);
			bagMap(msgBag, jsonBag);
			if (msgBag.isOk) {
				msgBag.item = new UserCode().valueOfParam(jsonBag.dataJson);
			}
		}
		catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}

}
