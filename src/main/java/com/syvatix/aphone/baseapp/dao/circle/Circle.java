/*
 * Wraps the circle endpoints to list circles and to create, rename and delete one. Each method
 * sends its parameters with HttpUtil.getString, parses the reply and copies the status into a new
 * MessageBag with bagMap. Exceptions are caught and turned into a logged message. Only getList and
 * create read the data payload: getList maps the data array into msgBag.list, and create maps the
 * returned object into msgBag.item.
 */
package com.syvatix.aphone.baseapp.dao.circle;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.circle.CircleInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Circle extends BaseAPI {
	/**
	 * Sends no parameters. msgBag.list is assigned only when the reply is marked ok, so on a
	 * server error this method leaves it unset.
	 */
	public MessageBag getList() {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			String JsonString = HttpUtil.getString("/v2_0/circle/list", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);
			bagMap(msgBag, jsonBag);

			if (jsonBag.isOk) {
				msgBag.list = new CircleInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"));
			}

		} catch (Exception ex) {
			Log.write(ex);
			// isOk is set false because bagMap may have marked the bag ok before mapping the data
			// array threw.
			msgBag.isOk = false;
			msgBag.message = "获取圈子信息失败！";
		}

		return msgBag;
	}

	/**
	 * Parses with parseJson and treats dataJson itself as the single new circle, which becomes
	 * msgBag.item on success.
	 */
	public MessageBag create(String circleName) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("circleName", circleName));

			String JsonString = HttpUtil.getString("/v2_0/circle/add", params);
			JsonBag jsonBag = JsonParser.parseJson(JsonString);
			bagMap(msgBag, jsonBag);

			if (jsonBag.isOk) {
				msgBag.item = new CircleInfo().valueOfParam(jsonBag.dataJson);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "添加失败";
		}

		return msgBag;
	}

	/**
	 * Renames circleId to circleName. Only the status from bagMap is returned.
	 */
	public MessageBag update(long circleId, String circleName) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("circleId", Long.toString(circleId)));
			params.add(new BasicNameValuePair("circleName", circleName));

			String JsonString = HttpUtil.getString("/v2_0/circle/change/name", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);
			bagMap(msgBag, jsonBag);
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "圈子修改失败！";
		}

		return msgBag;
	}

	/**
	 * Removes circleId. No payload is read from the reply, so the bag carries only status and
	 * message.
	 */
	public MessageBag delete(long circleId) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("circleId", Long.toString(circleId)));

			String JsonString = HttpUtil.getString("/v2_0/circle/remove", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);
			bagMap(msgBag, jsonBag);
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "删除失败！";
		}
		return msgBag;
	}
}
