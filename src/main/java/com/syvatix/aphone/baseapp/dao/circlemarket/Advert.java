/*
 * Fetches the details of one advert for sharing. The id goes to the share endpoint as the adId
 * query parameter, and the reply is parsed into a JsonBag and mapped onto a MessageBag. Only when
 * isOk holds is the data turned into an AdvertInfo.
 */
package com.syvatix.aphone.baseapp.dao.circlemarket;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.circlemarket.AdvertInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 广告相关的API
 * @File: Advert.java 
 * @Package com.syvatix.aphone.baseapp.dao.circlemarket 
 * @Title: Advert.java
 */
public class Advert extends BaseAPI {
		
	public MessageBag getAdvertInfo (long adId){
		MessageBag msgBag = new MessageBag();
		try 
		{
			
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
			params.add(new BasicNameValuePair("adId", Long.toString(adId)));
			String jsonMsg = HttpUtil.getString("/v2_0/dynamic/sociality/advert/share",params);
			JsonBag jsonBag = JsonParser.parseJson(jsonMsg);

			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				msgBag.item = new AdvertInfo().valueOf(jsonBag.dataJson);
			}			
		}
		catch (Exception ex)
		{
			Log.write(ex);
			// A failure in the request, in parsing or in the AdvertInfo conversion ends here, and
			// the bag gets a fixed message instead of the exception text.
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}		
		return msgBag;
	}
	

}
