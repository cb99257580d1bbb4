/*
 * Wraps the mall search HTTP endpoints. Each public method builds query pairs, fetches the
 * response with HttpUtil.getString and parses it through JsonParser. The inherited bagMap then
 * fills the status of a MessageBag, and the payload goes into the bag's list only when that bag is
 * ok. The two product searches share rowMap and jsonToObject. Any exception along the way is
 * logged and reported as a failed bag, so nothing propagates to the caller.
 */
package com.syvatix.aphone.baseapp.dao.circlemarket;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.circlemarket.Category;
import com.syvatix.aphone.baseapp.model.circlemarket.SearchProductInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索api访问类
 */
public class Search extends BaseAPI {
	/**
	 * Single shared instance, created on the first getInstance call and returned on every later
	 * call.
	 */
	private static Search _instance = null;
	public static Search getInstance() {
		if(_instance == null)
			_instance = new Search();
		return _instance;
	}
	
	/**
	 * 获取热门搜索标签
	 */
	public MessageBag<String> getHeatTags(int page, int pageSize) {
		// The bag is created before the try so the catch can mark it and it can always be
		// returned.
		MessageBag<String> msgBag = new MessageBag<String>();		
		try {					
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();   
			// Paging values are sent as decimal strings, e.g. page 2 and pageSize 20 become "2"
			// and "20".
			params.add(new BasicNameValuePair("page", Integer.toString(page)));
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/mall/heat/tags",params));
			
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// The "data" entry is read as JSON text and parsed by fastjson into a list of
				// strings, so tags come back as plain text rather than objects.
				msgBag.list = JSON.parseArray(jsonBag.dataJson.getString("data"),String.class);	
			}				
		} catch (Exception ex) {
			Log.write(ex);
			// Network, parse and missing-key failures all end here: the bag is marked failed with
			// the generic message and the exception is only logged.
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}		
		return msgBag;
	}
	
	/**
	 * 根据tag获取产品
	 */
	public MessageBag getTag(String tag, int page, int pageSize) {
		MessageBag msgBag = new MessageBag();				 
		try {				
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();   
			params.add(new BasicNameValuePair("tag", tag));
			params.add(new BasicNameValuePair("page", Integer.toString(page)));
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/mall/tag",params));
			
			bagMap(msgBag, jsonBag);
			// Rows are mapped only on success; a failed status leaves list as the new bag had it.
			if(msgBag.isOk)
				rowMap(msgBag,jsonBag);		
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}		
		return msgBag;
	}
	
	/**
	 * 根据key获取产品
	 */
	public MessageBag getKey(String key, int page, int pageSize) {
		MessageBag msgBag = new MessageBag();	
		try {				
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();   
			params.add(new BasicNameValuePair("key", key));
			params.add(new BasicNameValuePair("page", Integer.toString(page)));
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/mall/key",params));

			bagMap(msgBag, jsonBag);
			// Same paging and row mapping as getTag; only the parameter name "key" and the
			// endpoint differ.
			if(msgBag.isOk)
				rowMap(msgBag,jsonBag);		
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}		
		return msgBag;
	}
	
	/**
	 * 获取搜索分类
	 */
	public MessageBag getIndexSearch(int displayWidth) {
		MessageBag msgBag = new MessageBag();	
		try {						 
			//连接api接口
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();   
			// Unlike the product searches this parses with parseJson, and categories are taken
			// from the "category" array of dataJson rather than a "data" entry.
			JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/index/search",params));
			
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// optJSONArray yields null instead of throwing when "category" is absent or not an
				// array, so a missing key does not by itself fail this call.
				msgBag.list = new Category().valueOfParam(jsonBag.dataJson.optJSONArray("category"),true);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}		
		return msgBag;
	}
	
	/**
	 * Replaces msgBag.list with a fresh list and appends one SearchProductInfo per element of the
	 * "data" array in server order. If an element fails the cast or mapping, the exception reaches
	 * the caller's catch and the list keeps only the rows added before it.
	 */
	private void rowMap(MessageBag msgBag, JsonBag jsonBag) throws Exception{
		try {							
			JSONArray jsonArray = jsonBag.dataJson.getJSONArray("data");
			msgBag.list = new ArrayList<SearchProductInfo>();
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonItem = (JSONObject)jsonArray.get(i);
				msgBag.list.add(jsonToObject(jsonItem));				
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	private SearchProductInfo jsonToObject(JSONObject jsonItem) throws Exception{
		try {			
			// Every field uses a strict org.json getter, so one missing or mistyped key throws and
			// fails the whole search. The image URL gets "!m" appended, e.g. "a.jpg" becomes
			// "a.jpg!m".
			return new SearchProductInfo(
				jsonItem.getLong("productId"),
				jsonItem.getString("upyunUrl") + "!m",
				jsonItem.getString("name"),
				jsonItem.getDouble("price"),
				jsonItem.getDouble("groupsPrice"),
				jsonItem.getString("unitName"),
				jsonItem.getString("statTab")
			);
		} catch (Exception ex) {
			throw ex;
		}
	}
}
