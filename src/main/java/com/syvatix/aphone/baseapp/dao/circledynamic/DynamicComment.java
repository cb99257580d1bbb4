/*
 * Handles comments on one dynamic with the same request pattern as the dynamic calls. create posts
 * a comment or reply and returns a CommentBag holding its id and createTime. getCommentList pages
 * through comments, and getCommentCheckIds sets isNoMore from the ids that follow the last loaded
 * comment. An optional id of -1 is left out, the default page size is 10, and exceptions are
 * reported through the returned bag.
 */
package com.syvatix.aphone.baseapp.dao.circledynamic;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.circledynamic.CommentInfo;
import com.syvatix.aphone.baseapp.model.circledynamic.msgEntity.CommentBag;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DynamicComment extends BaseAPI
{

	/**
	 * 创建评论
	 * 
	 * @param dynamicId
	 * @param content
	 * @return
	 */
	public MessageBag create(long dynamicId, String content)
	{
		// A plain comment with no order and no reply target. The CommentBag from the full overload
		// comes back typed as MessageBag, so callers must cast it to read Id.
		return create(dynamicId, -1, content, -1, -1);
	}

	/**
	 * 创建评论
	 * 
	 * @param dynamicId
	 * @param orderId
	 * @param content
	 * @param replyCommentId
	 *            回复的评论
	 * @param replyUserId
	 *            被回复的人
	 * @return
	 */
	public CommentBag create(long dynamicId, long orderId, String content, long replyCommentId, long replyUserId)
	{
		CommentBag msgBag = new CommentBag();
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			params.add(new BasicNameValuePair("content", content));

			// Each optional id is sent only when it is not -1; orderId goes out under the name
			// productOrderId.
			if (orderId != -1)
			{
				params.add(new BasicNameValuePair("productOrderId", Long.toString(orderId)));
			}
			if (replyCommentId != -1)
			{
				params.add(new BasicNameValuePair("replyCommentId", Long.toString(replyCommentId)));
			}
			// replyCommentId and replyUserId are checked independently, so either can be sent
			// without the other.
			if (replyUserId != -1)
			{
				params.add(new BasicNameValuePair("replyUserId", Long.toString(replyUserId)));
			}

			JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/dynamic/comment/add", params));

			bagMap(msgBag, jsonBag);

			if (msgBag.isOk)
			{
				// id and createTime are read only on success; a reply missing either throws and
				// the bag is marked failed.
				msgBag.Id = jsonBag.dataJson.getLong("id");
				msgBag.createTime = jsonBag.dataJson.getString("createTime");
			}
		}
		catch (Exception ex)
		{
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "评论失败";
		}
		return msgBag;
	}

	/**
	 * 获取某动态评论列表
	 * 
	 * @param dynamicId
	 * @return
	 */
	public MessageBag getCommentList(long dynamicId)
	{
		return getCommentList(dynamicId, -1, 10);
	}

	public MessageBag getCommentList(long dynamicId, long checkId)
	{
		return getCommentList(dynamicId, checkId, 10);
	}

	public MessageBag getCommentList(long dynamicId, long checkId, int pageSize)
	{
		MessageBag msgBag = new MessageBag();
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));

			if (checkId != -1)
			{
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/dynamic/comment/list", params));

			bagMap(msgBag, jsonBag);
			if (msgBag.isOk)
			{
				// Comments are parsed without a display width.
				msgBag.list = new CommentInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"));
				if (msgBag.list.size() > 0)
				{
					// Follow-up from the last comment's id, as in the dynamic list methods; an
					// empty page skips it.
					getCommentCheckIds(dynamicId, ((CommentInfo) msgBag.list.get(msgBag.list.size() - 1)).id, pageSize,
					        msgBag);
				}
			}
		}
		catch (Exception ex)
		{
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "动态评论读取失败";
		}
		return msgBag;
	}

	/**
	 * 获取动态评论数据列表
	 * 
	 * @param dynamicId
	 * @param msgBag
	 */
	public void getCommentCheckIds(long dynamicId, MessageBag msgBag)
	{
		getCommentCheckIds(dynamicId, -1, 10, msgBag);
	}

	public void getCommentCheckIds(long dynamicId, long checkId, MessageBag msgBag)
	{
		getCommentCheckIds(dynamicId, checkId, 10, msgBag);
	}

	public void getCommentCheckIds(long dynamicId, long checkId, int pageSize, MessageBag msgBag)
	{
		// No-op on an empty list. On failure the reply's message is copied and isOk cleared;
		// otherwise isNoMore is true when the id array is empty.
		if (msgBag.list.size() != 0)
		{
			try
			{
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));

				if (checkId != -1)
				{
					params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
				}
				params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

				JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/dynamic/comment/ids", params));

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
	 * 删除评论
	 * 
	 * @param commentId
	 * @return
	 */
	public MessageBag delete(long commentId)
	{
		MessageBag msgBag = new MessageBag();
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("commentId", Long.toString(commentId)));

			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/dynamic/comment/remove", params));

			bagMap(msgBag, jsonBag);
		}
		catch (Exception e)
		{
			// Only the message is replaced; isOk keeps its prior value.
			msgBag.message = "删除失败";
		}
		return msgBag;
	}
}
