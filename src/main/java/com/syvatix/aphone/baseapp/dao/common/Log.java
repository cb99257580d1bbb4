/*
 * Uploads one exception log file under the part name "log" through HttpUtil.getStringWithFile. A
 * null file or any exception returns a new JsonBag with a failure message instead of throwing.
 */
package com.syvatix.aphone.baseapp.dao.common;

import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class Log 
{
	
	/**
	 * 上传异常日志
	 */
    public JsonBag uploadException(File arrExceptionFile)
    {
		JsonBag bag = null;

		try
		{
			List<BasicNameValuePair> simpleParams = new ArrayList<BasicNameValuePair>();
			Map<String, Object> params = new HashMap<String, Object>();

			// A null file returns before any request is sent.
			if (arrExceptionFile != null)
			{
				params.put("log", arrExceptionFile);
			}
			else
			{
				bag = new JsonBag();
				bag.message = "请求数据失败！";
				return bag;
			}

			String result = HttpUtil.getStringWithFile("/v2_0/upload/android/log", simpleParams, params);
			bag = JsonParser.parseWholeJson(result);
		}
		catch (Exception e)
		{
			bag = new JsonBag();
			bag.message = "请求数据失败！";
		}

		return bag;
   }
}
