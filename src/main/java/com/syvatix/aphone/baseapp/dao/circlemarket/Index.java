/*
 * Wraps two home-page requests. Each method builds query parameters, fetches the endpoint through
 * HttpUtil, parses the reply into a JsonBag and lets bagMap set up the returned MessageBag. Only
 * when isOk holds is the payload converted, either to a single IndexInfo or to a list of ShopInfo.
 * Any exception is logged and turned into a failed bag with a fixed message, so callers check isOk
 * rather than catching anything.
 */
package com.syvatix.aphone.baseapp.dao.circlemarket;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.circlemarket.IndexInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ShopInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 首页相关的API
 * @File: Index.java 
 * @Package com.syvatix.aphone.baseapp.dao.circlemarket 
 * @Title: Index.java
 */
public class Index extends BaseAPI { 
	private static Index _instance = null;
	
    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static Index getInstance()
    {
        if (_instance == null)
        {
            _instance = new Index();
        }
        return _instance;
    }
    
    /**
     * 
     * @Title: getIndexInfo
     * @return MessageBag
     */
    public MessageBag getIndexInfo(int displayWidth){
		MessageBag msgBag = new MessageBag();
		try 
		{
			// 生成参数，这里为空，因为没有任何参数需要传递
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();

			String jsonMsg = HttpUtil.getString("/v2_0/index/info",params);
			JsonBag jsonBag = JsonParser.parseJson(jsonMsg);

			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// displayWidth is never sent to the server; it is only handed to IndexInfo.valueOf
				// together with the returned data.
				msgBag.item = new IndexInfo().valueOf(jsonBag.dataJson, displayWidth);
			}			
			
		}
		catch (Exception ex)
		{
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		
		return msgBag;
}
    
    /**
     * 
     * @Title: getMoreRecommendSeller
     * @return MessageBag
     */
    public MessageBag getMoreRecommendSeller(int pageNo, int pageSize){
		MessageBag msgBag = new MessageBag();
		try 
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
			params.add(new BasicNameValuePair("page", Integer.toString(pageNo) ));
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize) ));
			
			String jsonMsg = HttpUtil.getString("/v2_0/index/more/recommend/seller",params);
			// Unlike getIndexInfo, this uses parseWholeJson, and the seller list is then read from
			// the "data" array inside dataJson. optJSONArray gives null instead of throwing when
			// that key is absent.
			JsonBag jsonBag = JsonParser.parseWholeJson(jsonMsg);
			
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				msgBag.list = new ShopInfo().valueOf(jsonBag.dataJson.optJSONArray("data"));
			}			
			
		}
		catch (Exception ex)
		{
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		
		return msgBag;
}

}
