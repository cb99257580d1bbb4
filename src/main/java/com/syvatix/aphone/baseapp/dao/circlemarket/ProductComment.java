/*
 * Client calls for product comments: posting one, fetching a page with a look-ahead check for
 * further pages, and removing one. Methods build query parameters, fetch and parse the response,
 * and map its status onto the returned bag; -1 serves as the "not given" value for optional ids,
 * which are then left out of the request. getCommentList calls getCommentCheckIds after parsing a
 * non-empty page, and that second request writes isNoMore onto the same bag.
 */
package com.syvatix.aphone.baseapp.dao.circlemarket;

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

public class ProductComment extends BaseAPI
{
    /**
     * Shared instance returned by getInstance; null until the first call creates it.
     */
    private static ProductComment _instance = null;

    public static ProductComment getInstance()
    {
        if (_instance == null)
        {
            _instance = new ProductComment();
        }
        return _instance;
    }
    /**
     * Posts comment text on productId. orderId, replyCommentId and replyUserId are sent only when
     * not -1; for example, a top-level comment passes -1 for both reply ids. On success the new
     * comment's id and createTime are read directly from dataJson, which parseJson yields without
     * a data wrapper.
     */
    public CommentBag create(long productId,long orderId,String content,long replyCommentId,long replyUserId){
        CommentBag msgBag=new CommentBag();
        try{
            List<BasicNameValuePair> params=new ArrayList<>();
            params.add(new BasicNameValuePair("productId",Long.toString(productId)));
            params.add(new BasicNameValuePair("content",content));
            if(orderId!=-1)
            params.add(new BasicNameValuePair("productOrderId",Long.toString(orderId)));
            if(replyCommentId!=-1)
            params.add(new BasicNameValuePair("replyCommentId",Long.toString(replyCommentId)));
            if(replyUserId!=-1)
            params.add(new BasicNameValuePair("replyUserId",Long.toString(replyUserId)));
            JsonBag jsonBag= JsonParser.parseJson(HttpUtil.getString("/v2_0/product/comment/add", params));
            bagMap(msgBag,jsonBag);
            if(msgBag.isOk) {
                msgBag.Id = jsonBag.dataJson.getLong("id");
                msgBag.createTime = jsonBag.dataJson.getString("createTime");
            }
        }
        catch (Exception ex){
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "评论失败";
        }
        return msgBag;
    }
    /**
     * A checkId of -1 asks for the list without a checkId parameter; any other value is forwarded
     * unchanged. Results are parsed into CommentInfo objects in msgBag.list.
     */
    public MessageBag getCommentList(long productId,long checkId,int pageSize){
        MessageBag msgBag=new MessageBag();
        try{
            List<BasicNameValuePair> params=new ArrayList<>();
            params.add(new BasicNameValuePair("productId",Long.toString(productId)));
            if(checkId!=-1)
                params.add(new BasicNameValuePair("checkId",Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/product/comment/list",params));
            bagMap(msgBag,jsonBag);
            if(msgBag.isOk)
            {
                msgBag.list=new CommentInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"));
                // Look-ahead step: if the page's last comment has id 57, getCommentCheckIds is
                // called with checkId 57 and the same pageSize to learn whether more comments
                // follow.
                if(msgBag.list.size()>0)
                    getCommentCheckIds(productId,((CommentInfo)msgBag.list.get(msgBag.list.size()-1)).id,pageSize,msgBag);
            }
        }
        catch (Exception ex){
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取评论失败";
        }
        return msgBag;
    }
    /**
     * Queries the ids endpoint after checkId and sets msgBag.isNoMore when the returned data array
     * is empty. msgBag.list must be non-null, and an empty list returns before any request,
     * leaving isNoMore unchanged.
     */
    public void getCommentCheckIds(long productId,long checkId,int pageSize,MessageBag msgBag){
        if(msgBag.list.size()==0)
            return;
        try{
            List<BasicNameValuePair> params=new ArrayList<>();
            params.add(new BasicNameValuePair("productId",Long.toString(productId)));
            if(checkId!=-1)
                params.add(new BasicNameValuePair("checkId",Long.toString(checkId)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/product/comment/ids",params));
            // Reads jsonBag.isOk directly instead of calling bagMap. A failure here marks the
            // whole bag failed with the server's message, even though the list was already filled.
            if(!jsonBag.isOk){
                msgBag.isOk=false;
                msgBag.message=jsonBag.message;
            }else {
                msgBag.isNoMore=jsonBag.dataJson.getJSONArray("data").length()<1?true:false;
            }
        }
        catch (Exception ex){
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取评论失败";
        }
    }
    /**
     * Removes the comment with commentId; the returned bag carries only the status mapped by
     * bagMap, or the fixed failure message if an exception occurs.
     */
    public MessageBag delete(long commentId)
    {
        MessageBag msgBag=new  MessageBag();
        try
        {
           List<BasicNameValuePair> params=new ArrayList<>();
            params.add(new  BasicNameValuePair("commentId",Long.toString(commentId)));
            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/product/comment/remove",params));
            bagMap(msgBag,jsonBag);
        }
        catch (Exception e)
        {
            msgBag.message="删除失败";
        }
        return msgBag;
    }

}
