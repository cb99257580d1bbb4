/*
 * Turns a raw HTTP response string into a JsonBag. Known transport-error marker strings from
 * HttpError map to fixed user messages and client status codes. Any other text is parsed as JSON,
 * and its "status" drives the outcome: 1 marks success, a token error clears the push alias, and
 * an expired version stores the download URL. Any parse or lookup failure gives a failed bag with
 * a generic message.
 */
package com.syvatix.aphone.baseapp.util;

import android.app.Activity;

import cn.jpush.android.api.JPushInterface;

import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.common.constant.HttpError;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;

import org.json.JSONObject;

/**
 * JSON 解析
 */
public class JsonParser {
	/**
	 * parseJson 解析Json数据
	 * @param josnStr 要解析的字符串
	 * @return JsonBag 解析完成的Bag
	 */
	public static JsonBag parseJson(String josnStr){
		// Returns only the "data" object on success; parseWholeJson keeps the full response.
		return parseJson(josnStr,false);
	}
	public static JsonBag parseWholeJson(String josnStr) {
		return parseJson(josnStr,true);
	}
	/**
	 * 
	 * @param josnStr source string
	 * @param isComplete whether need the whole JSON data ,otherwise just the "data"
	 * @return
	 */
	public static JsonBag parseJson(String josnStr,boolean isComplete){
		JsonBag ret = new JsonBag();
		// The string must be non-null. Marker strings are matched before JSON parsing is
		// attempted.
		if(josnStr.equals(HttpError.ERROR_NOINERNET)){
			ret.message = "网络故障,请稍后再试";
			ret.status = General.ORDER_STATUS_CLIENT_ERROR;
		}else if(josnStr.equals(HttpError.ERROR_TIMEOUT)){
			ret.message = "请求超时,请重新尝试";
			ret.status = General.ORDER_STATUS_CLIENT_ERROR;
		}else if(josnStr.equals(HttpError.ERROR_IO)){
			ret.message = "请求失败,请重新尝试";
			ret.status = General.ORDER_STATUS_CLIENT_ERROR;
		}else if(josnStr.equals(HttpError.ERROR_REQUESTERROR)){
			ret.message = "请求失败,请重新尝试";
			ret.status = General.ORDER_STATUS_CLIENT_ERROR;
		}else if(josnStr.equals(HttpError.ERROR_UNKNOWNHOSTERROR)){
			ret.message = "网络不给力,请重新尝试";
			ret.status = General.ORDER_STATUS_CLIENT_ERROR;
		}else if(josnStr.equals(HttpError.ERROR_REPONSEERROR)){
			ret.message = "响应失败,请重新尝试";
			ret.status = General.ORDER_STATUS_CLIENT_ERROR;
		}else if(josnStr.equals(HttpError.ERROR_SOURCEERROR)){
			ret.message = "系统出错,请退出后重新登录!";
			// This is the only marker that yields the crash status used to force a logout.
			ret.status = General.ORDER_STATUS_CLIENT_CRASH;	//强制退出登录
		}else{
			try {
				
				// The full object is stored first so that the non-success branches can read
				// "message" from it.
				ret.dataJson = new JSONObject(josnStr);
				ret.status = ret.dataJson.getInt("status");
				if(ret.status == 1 ){
					ret.isOk = true;
					if(!isComplete)ret.dataJson =  ret.dataJson.getJSONObject("data");
				}else if(ret.status == General.PROCESS_STATUS_SERVER_TOKEN_RRROR){
					//清除推送别名
					Activity act = ActivityTaskManager.getInstance().getActivity(BaseConfig.getPackageName() + ".activity.MainActivity");
					// Setting an empty alias with null tags clears the alias for the main
					// activity's context. Nothing is cleared if that activity is not found.
					if(act!=null) JPushInterface.setAliasAndTags(act.getApplicationContext(), "", null);
					ret.message = ret.dataJson.getString("message");
				}else if(ret.status == General.ORDER_STATUS_SERVER_VERSION_EXPEIRED ){
					// A missing "data" or "download" key throws before the message is read, and
					// the catch handles it.
					BaseConfig.setApkDownloadUrl(ret.dataJson.getJSONObject("data").getString("download"));
					ret.message = ret.dataJson.getString("message");
				}else{
					ret.message = ret.dataJson.getString("message");
				}
				
			} catch (Exception e) {
				// status keeps any value already read. For example, a status-0 reply without
				// "message" still reports status 0.
				ret.isOk = false;
				ret.message = "请求数据失败";
			}
		}
		return ret;
	}
	
}
