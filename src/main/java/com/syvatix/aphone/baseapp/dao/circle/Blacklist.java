/*
 * Calls the circle shield-user endpoints to block a user, unblock one and page through blocked
 * users. Each method sends form parameters through HttpUtil.getString, parses the whole JSON reply
 * and maps its status into a new MessageBag with bagMap. Any exception is caught and turned into a
 * logged failure message. getList maps rows into BlacklistInfo objects itself. Then, like the
 * other paged lists, it calls getCheckIds with the last row's id so the same bag receives
 * isNoMore.
 */
package com.syvatix.aphone.baseapp.dao.circle;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.circle.BlacklistInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Blacklist extends BaseAPI {

	/**
	 * Blocks blacklistUserId. Only the status copied by bagMap is returned; no payload is read.
	 */
	public MessageBag add(long blacklistUserId) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("blacklistUserId", Long.toString(blacklistUserId)));

			String JsonString = HttpUtil.getString("/v2_0/circle/shield/user/add", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);
			bagMap(msgBag, jsonBag);

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "屏蔽用户失败";
		}
		return msgBag;
	}

	/**
	 * First page with the default size: -1 leaves checkId out of the request and pageSize is 10.
	 */
	public MessageBag getList() {
		return getList(-1, 10);
	}

	/**
	 * Page following checkId, at the default size of 10.
	 */
	public MessageBag getList(long checkId) {
		return getList(checkId, 10);
	}

	/**
	 * Cursor paging. A checkId of -1 omits the parameter, and a non-empty page triggers the
	 * getCheckIds probe using its last row's id.
	 */
	public MessageBag getList(long checkId, int pageSize) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (checkId != -1) {
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String JsonString = HttpUtil.getString("/v2_0/circle/shield/user/list", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				rowMap(msgBag, jsonBag);
				if (msgBag.list.size() > 0) {
					getCheckIds(((BlacklistInfo) msgBag.list.get(msgBag.list.size() - 1)).id, pageSize, msgBag);
				}
			}

		} catch (Exception ex) {
			Log.write(ex);
			// isOk is forced false because bagMap may already have set it true before rowMap or
			// the probe threw.
			msgBag.isOk = false;
			msgBag.message = "获取屏蔽用户失败";
		}

		return msgBag;
	}

	/**
	 * Replaces msgBag.list with one BlacklistInfo per element of data, reading id, userId,
	 * realName and upyunPhotoUrl. Each element must be a JSONObject or the cast fails. getLong and
	 * getString throw when a key is missing, and the exception is passed on so that getList
	 * reports failure.
	 */
	private void rowMap(MessageBag msgBag, JsonBag jsonBag) throws Exception {
		try {
			JSONArray jsonArray = jsonBag.dataJson.getJSONArray("data");
			msgBag.list = new ArrayList<Object>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = (JSONObject) jsonArray.get(i);
				msgBag.list.add(new BlacklistInfo(jsonItem.getLong("id"), jsonItem.getLong("userId"), jsonItem
						.getString("realName"), jsonItem.getString("upyunPhotoUrl")));
			}

		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Asks the shield-user ids endpoint for entries after checkId and sets isNoMore true only when
	 * its data array is empty. msgBag.list must already be set, because the size check runs before
	 * the try.
	 */
	public void getCheckIds(long checkId, int pageSize, MessageBag msgBag) {
		if (msgBag.list.size() == 0) {
			return;
		}

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (checkId != -1) {
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String JsonString = HttpUtil.getString("/v2_0/circle/shield/user/ids", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);

			if (!jsonBag.isOk) {
				msgBag.isOk = false;
				msgBag.message = jsonBag.message;
				return;
			} else {
				// For example, data [] gives isNoMore true, and data with one or more elements
				// gives false.
				msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() >= 1 ? false : true;
			}

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取屏蔽用户失败";
		}
	}

	/**
	 * Unblocks blacklistUserId. As with add, an exception leaves the bag holding only a logged
	 * failure message.
	 */
	public MessageBag recover(long blacklistUserId) {
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("blacklistUserId", Long.toString(blacklistUserId)));

			String JsonString = HttpUtil.getString("/v2_0/circle/shield/user/recover", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(JsonString);
			bagMap(msgBag, jsonBag);

		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "恢复用户失败";
		}
		return msgBag;
	}
}
