/*
 * Queries logistics data through a lazily created shared instance. getLogisticsList parses the
 * carrier list into model objects, and getLogisticsInfo fetches the logistics state of one product
 * order. Both pass the reply through bagMap and fill the bag only on success. Any exception is
 * logged and marks the bag as failed.
 */
package com.syvatix.aphone.baseapp.dao.common;

import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.common.LogisticsQuerys;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Logistics extends BaseAPI
{
    private static Logistics _instance = null;

    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static Logistics getInstance()
    {
        if (_instance == null)
        {
            _instance = new Logistics();
        }

        return _instance;
    }
    
    /**
     * 获取物流公司列表
     * @return
     */
    public MessageBag getLogisticsList()
    {
       MessageBag msgBag=  new MessageBag();

       ArrayList<com.syvatix.aphone.baseapp.model.common.Logistics> logisticsList = new ArrayList<com.syvatix.aphone.baseapp.model.common.Logistics>();

       try
       {
    	   List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
           String result = HttpUtil.getString("/v2_0/client/logistics/list", data);
           JsonBag jsonBag = JsonParser.parseWholeJson(result);
           this.bagMap(msgBag, jsonBag);
           
           // Both the status from bagMap and the parser's own flag must be ok before the items are
           // read.
           if(msgBag.isOk&&jsonBag.isOk)
    		{
    			// Every item must have "id" and "name". If one lacks either, the loop throws, the
    			// catch marks the bag failed and msgBag.list is never assigned.
    			for(int i=0;i<jsonBag.dataJson.getJSONArray("data").length();i++){
    				com.syvatix.aphone.baseapp.model.common.Logistics logistice = new com.syvatix.aphone.baseapp.model.common.Logistics();
    				JSONObject json=jsonBag.dataJson.getJSONArray("data").getJSONObject(i);
    				logistice.id =json.getString("id");
    				logistice.name=json.getString("name");
    				
    				logisticsList.add(logistice);
    			}
    			// Assigned only after all items have parsed; an empty "data" array gives an empty
    			// list.
    			msgBag.list=logisticsList;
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
    
    /**
	 * 查询物流状态
	 * @param productOrderId 产品订单号
	 * @return
	 */
	public MessageBag getLogisticsInfo(long productOrderId)
	{
		MessageBag msgBag = new MessageBag();
		try 
		{
			List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();  
			
			// Sent as a decimal string; for example, 1024 becomes "1024".
			data.add(new BasicNameValuePair("productOrderId", Long.toString(productOrderId)));

            String result = HttpUtil.getString("/v2_0/order/logistics/query/info", data);
    		JsonBag jsonBag = JsonParser.parseJson(result);
			this.bagMap(msgBag, jsonBag);
    		
    		if(msgBag.isOk)
    		{
    			// item is set only when bagMap reported success.
    			msgBag.item = new LogisticsQuerys().valueOf(jsonBag.dataJson);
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
