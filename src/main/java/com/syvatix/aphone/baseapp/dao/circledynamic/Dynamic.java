/*
 * Wraps the server's dynamic endpoints under /v2_0/dynamic, plus one user report endpoint, as
 * blocking calls. Each call builds a BasicNameValuePair list, fetches the reply through
 * HttpUtil.getString, parses it with JsonParser and folds the outcome into a MessageBag or MoodBag
 * through the inherited bagMap. No public method throws: exceptions are logged through Log.write
 * and turned into a failure message on the returned bag. The list methods page by a checkId
 * cursor: after a page is parsed, the matching ids endpoint is queried from the last item's id,
 * and its reply sets isNoMore. An id or checkId of -1 leaves that parameter out, and overloads
 * without pageSize use 10.
 */
package com.syvatix.aphone.baseapp.dao.circledynamic;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.dao.common.UpYunUploader;
import com.syvatix.aphone.baseapp.model.circledynamic.DynamicInfo;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.model.circledynamic.msgEntity.MoodBag;
import com.syvatix.aphone.baseapp.util.ImageHelper;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 动态相关接口
 * 
 */
public class Dynamic extends BaseAPI
{
	/**
	 * Shared instance, created on the first getInstance call and returned unchanged on later
	 * calls.
	 */
	private static Dynamic _instance = null;

	public static Dynamic getInstance()
	{
		if (_instance == null)
		{
			_instance = new Dynamic();
		}
		return _instance;
	}

	/**
	 * 获取动态详细信息
	 * 
	 * @param dynamicId
	 *            动态ID
	 * @param displayWidth
	 *            用户自己手机的屏幕宽度
	 * @return
	 */
	public MessageBag getInfo(long dynamicId, int displayWidth)
	{
		MessageBag msgBag = new MessageBag();
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Only the dynamic id goes to the server; displayWidth is used locally when building
			// the DynamicInfo.
			params.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));

			JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/dynamic/detailinfo", params));
			bagMap(msgBag, jsonBag);
			// Both flags are checked, so dataJson is read only when the parsed reply itself
			// reported success and not just the mapped bag.
			if (msgBag.isOk && jsonBag.isOk)
			{
				msgBag.item = new DynamicInfo().valueOfParam(jsonBag.dataJson, displayWidth);
				// For any type other than 1 the reply must carry a productAnnexs array, parsed
				// into msgBag.list. A missing array throws, and the catch turns the whole call
				// into a failure even though item was already set.
				if (jsonBag.dataJson.getInt("type") != 1)
				{
					msgBag.list = new DynamicInfo().valueOfAnnexes(jsonBag.dataJson.getJSONArray("productAnnexs"));
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure ends here, whether in the request, in parsing or from a missing JSON
			// key: the bag is marked failed with a fixed message and returned rather than thrown.
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}

	/**
	 * 创建动态
	 * 
	 * @param content
	 * @param circleIds
	 * @param displayWidth
	 *            用户自己手机里图片的屏幕宽度
	 * @return
	 */
	public MoodBag createMood(String content, String circleIds, String[] arrImage, int displayWidth)
	{
		// Besides the usual status fields, MoodBag carries the new dynamic's Id, its createTime
		// and a display URL for its first picture.
		MoodBag msgBag = new MoodBag();

		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// arrImage must be non-null, and an empty array sends text only. Images are uploaded
			// before the post request so that their returned URLs can go with it; an upload
			// exception aborts the whole call through the catch.
			if (arrImage.length > 0)
			{
				// 上传文件
				String[] arrUpyunUrl = UpYunUploader.upload("dynamic", arrImage);
				for (int i = 0; i < arrUpyunUrl.length; i++)
				{
					// Upload results are numbered from 1 in array order: for two images the
					// request carries upyunUrl1 and upyunUrl2.
					params.add(new BasicNameValuePair("upyunUrl" + Integer.toString(i + 1), arrUpyunUrl[i]));
				}
			}

			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("circleIds", circleIds));

			JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/dynamic/mood/add", params));

			bagMap(msgBag, jsonBag);

			if (msgBag.isOk)
			{
				// A successful reply must contain id and createTime; if either is absent the call
				// throws and the bag is marked failed.
				msgBag.Id = jsonBag.dataJson.getLong("id");
				msgBag.createTime = jsonBag.dataJson.getString("createTime");

				// optJSONArray yields null instead of throwing when pictures is absent, so a post
				// without images still succeeds.
				JSONArray pictures = jsonBag.dataJson.optJSONArray("pictures");
				if (pictures != null && pictures.length() > 0)
				{
					// Only the first picture becomes a display URL, built by appending "!" and the
					// scale suffix that ImageHelper.getYPyunScale picks for displayWidth.
					msgBag.upyunUrl = pictures.getJSONObject(0).getString("upyunUrl") + "!"
					        + ImageHelper.getYPyunScale(displayWidth);
				}
			}
		}
		catch (Exception ex)
		{
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "操作失败";
		}

		return msgBag;
	}

	/**
	 * 删除动态
	 * 
	 * @param dynamicId
	 * @return
	 */
	public MessageBag delete(long dynamicId)
	{
		MessageBag msgBag = new MessageBag();
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/dynamic/remove", params));

			bagMap(msgBag, jsonBag);
		}
		catch (Exception e)
		{
			// Only the message is replaced here; isOk is left as it was when the exception
			// occurred.
			Log.write(e);
			msgBag.message = "删除失败";
		}
		return msgBag;
	}

	/**
	 * 获取我的动态列表
	 * 
	 * @param displayWidth
	 *            用户自己手机的屏幕宽度
	 * @return
	 */
	public MessageBag getMyDynamic(int displayWidth)
	{
		// Defaults: no circle filter, no cursor, 10 items per page.
		return getMyDynamic(-1, -1, 10, displayWidth);
	}

	/**
	 * Java picks this overload over getMyDynamic(long, int) whenever the first argument is an int,
	 * so an int circle id passed here is read as pageSize; cast it to long to filter by circle.
	 */
	public MessageBag getMyDynamic(int pageSize, int displayWidth)
	{
		return getMyDynamic(-1, -1, pageSize, displayWidth);
	}

	public MessageBag getMyDynamic(long circleId, int displayWidth)
	{
		return getMyDynamic(circleId, -1, 10, displayWidth);
	}

	public MessageBag getMyDynamic(long circleId, int pageSize, int displayWidth)
	{
		return getMyDynamic(circleId, -1, pageSize, displayWidth);
	}

	/**
	 * In the same way, an int second argument selects getMyDynamic(long, int, int) and is taken as
	 * pageSize, not checkId.
	 */
	public MessageBag getMyDynamic(long circleId, long checkId, int displayWidth)
	{
		return getMyDynamic(circleId, checkId, 10, displayWidth);
	}

	public MessageBag getMyDynamic(long circleId, long checkId, int pageSize, int displayWidth)
	{
		MessageBag msgBag = new MessageBag();
		try
		{
			// When checkId is given, it is the id the page continues from, the same role the ids
			// call below gives it.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (circleId != -1)
			{
				params.add(new BasicNameValuePair("circleId", Long.toString(circleId)));
			}
			if (checkId != -1)
			{
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/dynamic/mine/list", params));

			bagMap(msgBag, jsonBag);

			if (msgBag.isOk)
			{
				// Each entry is built from the reply's data array, scaled for displayWidth.
				msgBag.list = new ListDynamicInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"), displayWidth);
				// An empty page skips the follow-up call, so this method does not set isNoMore for
				// it.
				if (msgBag.list.size() > 0)
				{
					// The follow-up asks what follows the last item of this page. For a page
					// ending at id 500, checkId 500 is sent, and an empty data array marks
					// isNoMore; the checkId passed into this method is not forwarded.
					getMyDynamicCheckIds(circleId, ((ListDynamicInfo) msgBag.list.get(msgBag.list.size() - 1)).id,
					        pageSize, msgBag);
				}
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
	 * 获取我的动态数据列表
	 * 
	 * @param msgBag
	 */
	public void getMyDynamicCheckIds(MessageBag msgBag)
	{
		getMyDynamicCheckIds(-1, -1, 10, msgBag);
	}

	public void getMyDynamicCheckIds(long circleId, MessageBag msgBag)
	{
		getMyDynamicCheckIds(circleId, -1, 10, msgBag);
	}

	public void getMyDynamicCheckIds(long circleId, long checkId, MessageBag msgBag)
	{
		getMyDynamicCheckIds(circleId, checkId, 10, msgBag);
	}

	public void getMyDynamicCheckIds(long circleId, long checkId, int pageSize, MessageBag msgBag)
	{
		// Does nothing when the bag holds no items, so it must run after msgBag.list is filled. It
		// updates the caller's bag instead of returning a new one.
		if (msgBag.list.size() != 0)
		{
			try
			{
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				if (circleId != -1)
				{
					params.add(new BasicNameValuePair("circleId", Long.toString(circleId)));
				}
				if (checkId != -1)
				{
					params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
				}
				params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

				// Only the length of the returned id array is used.
				JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/dynamic/mine/ids", params));

				// bagMap is not used here: a failed reply copies just its message and clears isOk,
				// leaving the already loaded list in the bag.
				if (!jsonBag.isOk)
				{
					msgBag.isOk = false;
					msgBag.message = jsonBag.message;
				}
				else
				{
					// isNoMore is true exactly when no ids follow checkId. For example, data []
					// gives true and data [501] gives false.
					msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() < 1;
				}
			}
			catch (Exception ex)
			{
				Log.write(ex);
				msgBag.isOk = false;
				msgBag.message = "获取数据失败";
			}
		}
	}

	/**
	 * 获取他的动态列表
	 * 
	 * @param displayWidth
	 * @return
	 */
	public MessageBag getPDynamic(long userId, String fromAppKey, int displayWidth, int type)
	{
		// Defaults: no cursor, 10 items per page. fromAppKey and type are sent as given.
		return getPDynamic(userId, -1, 10, fromAppKey, displayWidth, type);
	}

	public MessageBag getPDynamic(long userId, long checkId, String fromAppKey, int displayWidth, int type)
	{
		return getPDynamic(userId, checkId, 10, fromAppKey, displayWidth, type);
	}

	public MessageBag getPDynamic(long userId, long checkId, int pageSize, String fromAppKey, int displayWidth,
	        int type)
	{
		MessageBag msgBag = new MessageBag();
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// userId is always sent; there is no -1 sentinel for it as there is for circleId in
			// the own-list methods.
			params.add(new BasicNameValuePair("userId", Long.toString(userId)));

			if (checkId != -1)
			{
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			params.add(new BasicNameValuePair("fromAppKey", fromAppKey));
			params.add(new BasicNameValuePair("type", Integer.toString(type)));

			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/dynamic/other/list", params));

			bagMap(msgBag, jsonBag);

			if (msgBag.isOk)
			{
				msgBag.list = new ListDynamicInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"), displayWidth);
				if (msgBag.list.size() > 0)
				{
					// Same cursor follow-up as getMyDynamic, repeating userId, fromAppKey and type
					// so that the ids query describes the same list.
					getPDynamicCheckIds(userId, ((ListDynamicInfo) msgBag.list.get(msgBag.list.size() - 1)).id,
					        pageSize, fromAppKey, type, msgBag);
				}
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
	 * 获取他人的动态数据列表
	 * 
	 * @param msgBag
	 */
	public void getPDynamicCheckIds(long userId, String fromAppKey, int type, MessageBag msgBag)
	{
		getPDynamicCheckIds(userId, -1, 10, fromAppKey, type, msgBag);
	}

	public void getPDynamicCheckIds(long userId, long checkId, String fromAppKey, int type, MessageBag msgBag)
	{
		getPDynamicCheckIds(userId, checkId, 10, fromAppKey, type, msgBag);
	}

	public void getPDynamicCheckIds(long userId, long checkId, int pageSize, String fromAppKey, int type,
	        MessageBag msgBag)
	{
		// Same contract as getMyDynamicCheckIds: no-op on an empty list, failures clear isOk on
		// the caller's bag, and an empty id array sets isNoMore.
		if (msgBag.list.size() != 0)
		{
			try
			{
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("userId", Long.toString(userId)));

				if (checkId != -1)
				{
					params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
				}
				params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
				params.add(new BasicNameValuePair("fromAppKey", fromAppKey));
				params.add(new BasicNameValuePair("type", Integer.toString(type)));

				JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/dynamic/other/ids", params));

				if (!jsonBag.isOk)
				{
					msgBag.isOk = false;
					msgBag.message = jsonBag.message;
				}
				else
				{
					msgBag.isNoMore = jsonBag.dataJson.getJSONArray("data").length() < 1;
				}
			}
			catch (Exception ex)
			{
				Log.write(ex);
				msgBag.isOk = false;
				msgBag.message = "获取数据失败";
			}
		}
	}

	/**
	 * 举报用户
	 * 
	 * @param userId
	 * @param category
	 * @param reason
	 * @return
	 */
	public MessageBag reportUserAdd(long userId, String category, String reason)
	{
		MessageBag msgBag = new MessageBag();
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("userId", Long.toString(userId)));
			params.add(new BasicNameValuePair("category", category));
			params.add(new BasicNameValuePair("reason", reason));

			// This endpoint is the user report one, outside /v2_0/dynamic.
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/user/report/add", params));

			bagMap(msgBag, jsonBag);
		}
		catch (Exception ex)
		{
			Log.write(ex);
			// Only the message is replaced; isOk keeps its prior value.
			msgBag.message = "举报失败";
		}
		return msgBag;
	}

	/**
	 * 举报动态
	 * 
	 * @param dynamicId
	 * @param category
	 * @param reason
	 * @return
	 */
	public MessageBag reportAdd(long dynamicId, String category, String reason)
	{
		MessageBag msgBag = new MessageBag();
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			params.add(new BasicNameValuePair("category", category));
			params.add(new BasicNameValuePair("reason", reason));

			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/dynamic/report/add", params));

			bagMap(msgBag, jsonBag);
		}
		catch (Exception ex)
		{
			Log.write(ex);
			msgBag.message = "举报失败";
		}
		return msgBag;
	}

	/**
	 * 分享
	 * 
	 * @param productId
	 * @param shareSource
	 * @return
	 */
	public MessageBag reportAdd(long productId, int shareSource)
	{
		MessageBag msgBag = new MessageBag();
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// This two-argument reportAdd records a share of productId rather than a report.
			// Overload resolution on (long, int) versus (long, String, String) keeps it apart from
			// the report method above.
			params.add(new BasicNameValuePair("productId", Long.toString(productId)));
			params.add(new BasicNameValuePair("shareSource", Integer.toString(shareSource)));

			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/dynamic/sociality/share/add", params));

			bagMap(msgBag, jsonBag);
		}
		catch (Exception ex)
		{
			Log.write(ex);
			msgBag.message = "分享失败";
		}
		return msgBag;
	}

}
