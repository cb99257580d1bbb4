/*
 * Calls the notice endpoints: paged notice lists, the one-shot announcement list, deletion and
 * clearing, unread counts, and reporting chat message events. Every method sends its query through
 * HttpUtil, parses the reply into a JsonBag and lets bagMap set up the returned bag, converting
 * the payload only when isOk holds. getNoticeList chains into getNoticeCheckIds, which makes a
 * second request keyed on the last id just loaded to decide isNoMore. Some catch blocks mark the
 * bag failed with a message, while delete, getnewsStatisticsView, remove and clear only log.
 */
package com.syvatix.aphone.baseapp.dao.circlemarket;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.circlemarket.NoticeInfo;
import com.syvatix.aphone.baseapp.model.common.TypeNewsInfo;
import com.syvatix.aphone.baseapp.model.common.msgEntity.NewsInfoBag;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Notice extends BaseAPI {
	
	/**
	 * Convenience overload that fixes the page size at 10.
	 */
	public MessageBag<NoticeInfo> getNoticeList(long checkId, int noticeType, int screenX){
		return getNoticeList(checkId, 10, noticeType, screenX);
	}	
	
	/**
	 * 获取通知列表信息
	 * @Title: getNoticeList
	 * @param checkId
	 * @param pageSize
	 * @param noticeType 0：公告
	 * @param screenX
	 * @return MessageBag<NoticeInfo>
	 */
	public MessageBag<NoticeInfo> getNoticeList(long checkId,int pageSize, int noticeType, int screenX){
		MessageBag<NoticeInfo> msgBag;  
		// Type 0 is served by getAllAnnouncementList, so checkId and pageSize are ignored for it
		// and the paged list endpoint is not called.
		if (noticeType==0) {
			msgBag = getAllAnnouncementList(screenX);
		}
		else {
			msgBag = new MessageBag<NoticeInfo>();
			try 
			{			
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
				// A checkId of -1 leaves the checkId parameter out entirely; any other value is
				// sent as it is.
				if (checkId!=-1) params.add(new BasicNameValuePair("checkId", Long.toString(checkId) ));
				params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize) ));
				params.add(new BasicNameValuePair("noticeType", Integer.toString(noticeType) ));
				
				String jsonMsg = HttpUtil.getString("/v2_0/notice/list/new",params);			
				JsonBag jsonBag = JsonParser.parseWholeJson(jsonMsg);				
				
				bagMap(msgBag, jsonBag);
				if(msgBag.isOk){
					msgBag.list = NoticeInfo.valueOf(jsonBag.dataJson.getJSONArray("data"));
				}				
				// When the page is not empty, the id of its last item becomes the checkId for a
				// follow-up ids query that sets isNoMore. Example: a page of 10 ending at id 57
				// queries /v2_0/notice/ids with checkId 57 and pageSize 10, and an empty data
				// array in that reply marks isNoMore true.
				if(msgBag.list.size()>0) getNoticeCheckIds(msgBag.list.get(msgBag.list.size()-1).getId(),pageSize,noticeType,msgBag);
			}
			catch (Exception ex)
			{
				Log.write(ex);
				msgBag.isOk = false;
				msgBag.message = "获取通知列表信息失败";
			}
		}
		return msgBag;		
	}
	
	/**
	 * Works on the caller's bag instead of returning one. It never touches list and writes only
	 * isNoMore, or isOk and message on failure. It returns at once on an empty list, which leaves
	 * isNoMore as it was.
	 */
	public void getNoticeCheckIds(long checkId,int pageSize, int noticeType, MessageBag msgBag){
		boolean isNoMore = true;
		if (msgBag.list.size()==0) return;
		
			try {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
				if (checkId!=-1){ 
					params.add(new BasicNameValuePair("checkId", Long.toString(checkId) ));
				}			
				params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize) ));
				params.add(new BasicNameValuePair("noticeType", Integer.toString(noticeType) ));
				
				String jsonMsg = HttpUtil.getString("/v2_0/notice/ids",params);
				JsonBag jsonBag = JsonParser.parseWholeJson(jsonMsg);
				
				// A failed ids request marks the whole bag failed, even though the caller has
				// already filled its list.
				if (!jsonBag.isOk) {
					msgBag.isOk = false;
					msgBag.message = jsonBag.message;		
				}else {
					// isNoMore is true only when the ids array is empty; a single id is enough to
					// report that more pages exist.
					isNoMore = (jsonBag.dataJson.getJSONArray("data").length() < 1)?true:false;
					msgBag.isNoMore = isNoMore;
				}
						
			} catch (Exception ex)
			{
				Log.write(ex);
				msgBag.isOk = false;
				msgBag.message = "获取通知信息ID集合失败！";
			} 
	}
	
	/**
	 * 获取公告信息
	 * @Title: getAllAnnouncementList
	 * @return MessageBag<NoticeInfo>
	 */
	public MessageBag<NoticeInfo> getAllAnnouncementList(int screenX){
		MessageBag<NoticeInfo> msgBag = new MessageBag<NoticeInfo>();
		try 
		{
				
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
			
			String jsonMsg = HttpUtil.getString("/v2_0/notice/announcement/list",params);
			JsonBag jsonBag = JsonParser.parseWholeJson(jsonMsg);
			
			bagMap(msgBag, jsonBag);
			if(msgBag.isOk){
				// Unlike the paged list, this overload of NoticeInfo.valueOf also receives
				// screenX.
				msgBag.list = NoticeInfo.valueOf(jsonBag.dataJson.getJSONArray("data"), screenX);
				// No cursor or page size is sent, so the reply is treated as complete and paging
				// stops.
				msgBag.isNoMore = true; //设置为没有更多了			
		
			}		
		}
		catch (Exception ex)
		{
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取公告数据失败";
		}		
		return msgBag;
	}
	
	
	public MessageBag delete(String notiesIds){
		MessageBag msgBag = new MessageBag();
		try 
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
			// notiesIds is sent as one string under the noticeIds parameter; this method neither
			// splits nor checks it.
			params.add(new BasicNameValuePair("noticeIds",notiesIds));
			
			String jsonMsg = HttpUtil.getString("/v2_0/notice/remove",params);
			JsonBag jsonBag = JsonParser.parseWholeJson(jsonMsg);
			
			bagMap(msgBag, jsonBag);
			
		}
		catch (Exception ex)
		{
			// The catch only logs, so isOk and message stay as the new bag had them, unlike in the
			// list methods, which mark the failure.
			Log.write(ex);
		}		
		return msgBag;
	}
	
	public MessageBag  getnewsStatisticsView(){

		MessageBag msgBag = new MessageBag();
		try 
		{			
			// 生成参数，这里为空，因为没有任何参数需要传递
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();

			// Same endpoint and parser as getCount, but the payload is never read; the caller gets
			// only what bagMap set.
			String jsonMsg = HttpUtil.getString("/v2_0/notice/news/count",params);
			JsonBag jsonBag = JsonParser.parseJson(jsonMsg);
			
			bagMap(msgBag, jsonBag);
		
		}
		catch (Exception ex)
		{
			Log.write(ex);
		}		
		return msgBag;
		
	}
	
	
	/**
	 * @Title: remove
	 * @Todo:(根据类型，清空数据)
	 */
	public MessageBag remove(int noticeType){
		MessageBag msgBag = new MessageBag();
		try 
		{			
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
        	// The type is the only parameter; clear below sends none.
        	params.add(new BasicNameValuePair("noticeType", Integer.toString(noticeType) ));

			String jsonMsg = HttpUtil.getString("/v2_0/notice/noticetype/remove",params);
			JsonBag jsonBag = JsonParser.parseWholeJson(jsonMsg);
			
			bagMap(msgBag, jsonBag);
			
		}
		catch (Exception ex)
		{
			Log.write(ex);
		}		
		return msgBag;
	}	

	/**
	 * @Title: clear
	 * @Todo:(清空所有数据)
	 */
	public MessageBag clear(){
		MessageBag msgBag = new MessageBag();
		try 
		{			
			// 生成参数，这里为空，因为没有任何参数需要传递
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();

			String jsonMsg = HttpUtil.getString("/v2_0/notice/clear",params);
			JsonBag jsonBag = JsonParser.parseWholeJson(jsonMsg);
			
			bagMap(msgBag, jsonBag);
			
		}
		catch (Exception ex)
		{
			Log.write(ex);
		}		
		return msgBag;
	}	
	
	public NewsInfoBag getCount() {
		NewsInfoBag msgBag = new NewsInfoBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			
			String jsonMsg = HttpUtil.getString("/v2_0/notice/news/count", params);
			JsonBag jsonBag = JsonParser.parseJson(jsonMsg);

			bagMap(msgBag, jsonBag);
			if (msgBag.isOk) {
				// getInt throws when noticeCount is missing or is not a number, and the catch
				// turns that into a failed bag. On success the count is also passed to
				// UserInfo.setNoun.
				msgBag.count = jsonBag.dataJson.getInt("noticeCount");
				UserInfo.setNoun(msgBag.count);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取消息数失败";
		}
		return msgBag;

	}	
	
	
	/**
	 * @Title: getTypeCount
	 * @Todo:(获取公告、系统信息等各类消息的数量)
	 */	
	public MessageBag getTypeCount() {
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			
			String jsonMsg = HttpUtil.getString("/v2_0/notice/type/news/count", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(jsonMsg);
			
			bagMap(msgBag, jsonBag);
			if (msgBag.isOk) {
				msgBag.item = new TypeNewsInfo().valueOfParam(jsonBag.dataJson);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取消息数失败";
		}
		return msgBag;
	}
	
	
	
	
	
	/**
	 * 向服务端添加环信消息
	 */
	public MessageBag addEsemobMsg(int type, long objectId){
		MessageBag msgBag = new MessageBag();
			try 
			{	
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
				params.add(new BasicNameValuePair("type", Integer.toString(type) ));
				// type is always sent; objectId is left out when it is -1.
				if (objectId!=-1){
					params.add(new BasicNameValuePair("objectId", Long.toString(objectId)));
				}
				String jsonMsg = HttpUtil.getString("/v2_0/notice/easemob/message/add",params);
				JsonBag jsonBag = JsonParser.parseWholeJson(jsonMsg);
				
				bagMap(msgBag, jsonBag);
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
