/*
 * Wraps common client requests: image download, version check, the storage list and the service
 * phone. Each instance method builds form parameters and calls HttpUtil.getString. It then parses
 * the reply with JsonParser and copies the status into the result bag through bagMap. Only on
 * success does it read fields from dataJson. Any exception is logged and turned into a failed bag
 * with a fixed message, so callers get a bag back instead of an exception. getImage is static,
 * checks the network first and maps HttpUtil error codes to messages.
 */
package com.syvatix.aphone.baseapp.dao.common;

import com.syvatix.aphone.baseapp.common.UpYun;
import com.syvatix.aphone.baseapp.common.constant.HttpError;
import com.syvatix.aphone.baseapp.common.entity.ImageBag;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.SoftUpdateInfo;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.user.msgEntity.ServicePhoneBag;
import com.syvatix.aphone.baseapp.util.JsonParser;
import com.syvatix.aphone.baseapp.util.NetworkDetector;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Base extends BaseAPI
{
	/**
	 * 下载图片
	 * 
	 * @param photoUrl 图片名称
	 * @return 图片数据包
	 */
	public static ImageBag getImage(String photoUrl)
	{
		ImageBag item = null;

		// 判断网络
		if (!NetworkDetector.detect())
		{
			item = new ImageBag();
			item.message = "网络故障，请稍后再试!";
		}
		else
		{
			item = HttpUtil.getImage(photoUrl);
			
			// errorCode is compared with equals, so the bag HttpUtil.getImage returns needs a
			// non-null errorCode.
			if (item.errorCode.equals(HttpError.ERROR_TIMEOUT)) // 请求超时
			{
				item.message = "请求超时!";
			}
			else if (item.errorCode.equals(HttpError.ERROR_IO)) // IO错误
			{
				item.message = "IO错误!";
			}
			else if (item.errorCode.equals(HttpError.ERROR_REQUESTERROR))
			{
				item.message = "请求失败!";
			}
			else if (item.errorCode.equals(HttpError.ERROR_REPONSEERROR))
			{
				item.message = "响应失败!";
			}
			else
			{
				// Any code that matches none of the four constants counts as success; for example,
				// an unlisted code sets isOk to true.
				item.isOk = true;
			}
		}

		return item;
	}
	
	/**
	 * 版本同步检测
	 * @param versionId 当前版本号
	 * @param os 操作系统类型
	 * @return
	 */
	public MessageBag versionCheck(int versionId, int os)
	{
        MessageBag msgBag = new MessageBag();
		try 
		{
			List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
			
            // Both values are sent as decimal strings: versionId 12 and os 1 become "12" and "1".
            data.add(new BasicNameValuePair("sequence", Integer.toString(versionId)));
            data.add(new BasicNameValuePair("type", Integer.toString(os)));

            String result = HttpUtil.getString("/v2_0/client/version/check", data);
    		JsonBag jsonBag = JsonParser.parseJson(result);
			this.bagMap(msgBag, jsonBag);
    		
    		if(msgBag.isOk)
    		{
    			// Runs only when bagMap marked the bag ok; its return value is not kept here.
    			SoftUpdateInfo.valueOf(jsonBag.dataJson);
    		}
		} 
		catch (Exception e) 
		{
			// Failures such as a bad reply or a missing key end here and override whatever bagMap
			// set.
			com.syvatix.aphone.baseapp.common.Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "版本检测失败";
		}
		return msgBag;
	}
	
	/**
	 * 获取又拍云存储列表
	 * @return
	 */
	public MessageBag getUpyun()
	{
        MessageBag msgBag = new MessageBag();
		try 
		{
			List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
            String result = HttpUtil.getString("https@/v2_0/client/upyun/storage/list", data);
    		// Uses parseWholeJson, unlike the other calls. The "data" array is then read even when
    		// bagMap reported failure, so a reply without it throws into the catch.
    		JsonBag jsonBag = JsonParser.parseWholeJson(result);
			this.bagMap(msgBag, jsonBag);
			UpYun.valueOf(jsonBag.dataJson.getJSONArray("data"));
		} 
		catch (Exception e) 
		{
			com.syvatix.aphone.baseapp.common.Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/**
	 * 获取客服电话
	 * @return
	 */
	public ServicePhoneBag getServicPhone()
	{
		ServicePhoneBag msgBag = new ServicePhoneBag();
		try 
		{
			List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();

            String result = HttpUtil.getString("/v2_0/client/service/about/phone", data);
    		JsonBag jsonBag = JsonParser.parseJson(result);
			this.bagMap(msgBag, jsonBag);
    		
    		if(msgBag.isOk)
    		{
    			// A missing key makes org.json throw. The catch then sets isOk to false, but
    			// fields already assigned above it stay set.
    			msgBag.servicePhone = jsonBag.dataJson.getString("servicePhone");
    			msgBag.serviceTime = jsonBag.dataJson.getString("serviceTime");
    			msgBag.serviceUserId = jsonBag.dataJson.getLong("customServiceUserId");
    			msgBag.servicePhotoUrl = jsonBag.dataJson.getString("customServicePhotoUrl");
    		}
		} 
		catch (Exception e) 
		{
			com.syvatix.aphone.baseapp.common.Log.write(e);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		
		return msgBag;
	}

}
