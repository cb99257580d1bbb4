/*
 * Posts a recommendation of one product, with the user's text and target circles, to the recommend
 * endpoint. The reply status is folded into a MessageBag, and exceptions are logged and turned
 * into a failure message.
 */
package com.syvatix.aphone.baseapp.dao.circledynamic;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 动态推荐
 * 
 */
public class DynamicRecommend extends BaseAPI
{
	/**
	 * 创建推荐
	 * 
	 * @param dynamicId
	 *            动态ID(为-1时不传)
	 * @param content
	 *            心得
	 * @param productId
	 *            商品ID
	 * @param circleIds
	 *            圈子ID
	 * @return
	 */
	public MessageBag create(long dynamicId, String content, long productId, String circleIds)
	{
		MessageBag msgBag = new MessageBag();
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// A dynamicId of -1 omits that parameter. productId and circleIds are always sent,
			// circleIds exactly as the caller formatted it.
			if (dynamicId != -1)
			{
				params.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			}
			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("productId", Long.toString(productId)));
			params.add(new BasicNameValuePair("circleIds", circleIds));
			JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/dynamic/recommend/add", params));
			// Only the status is kept and nothing is read from dataJson, so callers get no id
			// back.
			bagMap(msgBag, jsonBag);

		}
		catch (Exception ex)
		{
			Log.write(ex);
			// Only the message is replaced; isOk keeps its prior value.
			msgBag.message = "分享失败";
		}
		return msgBag;
	}
}
