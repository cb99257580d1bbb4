/*
 * Holds one comment's creator, text and creation time, and valueOfParam turns a JSON array of
 * comment objects into a new list of these holders. valueOfParam can be called on any instance and
 * reads none of its fields.
 */
package com.syvatix.aphone.baseapp.model.circledynamic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfo {
		public long id;
		public long creatorId;//创建者id
		public String creatorRealName;
		public String creatorUpyunPhotoUrl;//创建者头像
		public String content;
		public String createTime;
		
		public CommentInfo(){
			
		}
		/**
		 * Only assigns fields; the declared JSONException is never thrown here.
		 */
		public CommentInfo(long id,long creatorId,String creatorRealName,String creatorUpyunPhotoUrl,String content,String createTime) throws JSONException{
			this.id = id;
			this.creatorId = creatorId;
			this.creatorRealName = creatorRealName;
			this.creatorUpyunPhotoUrl = creatorUpyunPhotoUrl;
			this.content = content;
			this.createTime = createTime;
		}
		public List<CommentInfo> valueOfParam(JSONArray jsonArray) throws JSONException {
			List<CommentInfo> list = new ArrayList<CommentInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				
				// A non-object element fails this cast with ClassCastException, and a missing or
				// mistyped key makes a getter throw JSONException, so one bad element ends the
				// whole parse with no partial list. An empty array yields an empty list.
				JSONObject o = (JSONObject) jsonArray.get(i);
				list.add(new CommentInfo(
						o.getLong("id"),
						o.getLong("creatorId"),
						o.getString("creatorRealName"), 
						o.getString("creatorUpyunPhotoUrl"), 
						o.getString("content"),
						o.getString("createTime")));

			}
			return list;
		}
	}
