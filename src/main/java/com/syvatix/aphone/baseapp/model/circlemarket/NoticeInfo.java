/*
 * Holds a notice parsed from JSON and renders its text. One static parser handles template
 * notices: it stores a template with {name} placeholders and a params object, then setContent
 * replaces each placeholder with a coloured HTML value and converts the result to a Spanned. A
 * second parser handles title notices that carry a link and a picture chosen by screen width, and
 * it leaves content unset.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfo {

	private long id;
	/**
	 * These defaults last only while the setter is not called. The parsers pass optString and
	 * optLong results, which are empty and 0 for missing keys.
	 */
	private String objectId = "0";// 根据type类型映射成相应对象id（默认为0）
	private long userId = -1;
	private String createTime;// 公告发布时间
	private String template; // 公告内容模板
	private JSONObject params = null;
	private Spanned content;
	private int type = -1;
	private String avatarUrl;
	private String contentUrl = "";
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns null for a null array. Each element must be an object, since optJSONObject returns
	 * null otherwise and the next call throws NullPointerException. setParams must run before
	 * setContent, because setContent reads params and rewrites template.
	 */
	public static List<NoticeInfo> valueOf(JSONArray arrJson) throws JSONException{
		List<NoticeInfo> _list=null;
		if(arrJson!=null){
			_list = new ArrayList<NoticeInfo>();
			for (int i = 0; i < arrJson.length(); i++) {
				NoticeInfo _info = new NoticeInfo();
				JSONObject _data = arrJson.optJSONObject(i);
				_info.setId(_data.optLong("id"));
				_info.setObjectId(_data.optString("objectId"));
				_info.setUserId(_data.optLong("userId"));
				_info.setCreateTime(_data.optString("createTime"));
				_info.setTemplate(_data.optString("template"));
				 _info.setParams(_data.optJSONObject("params"));
				 _info.setContent();
				_info.setType(_data.optInt("type"));
				_info.setAvatarUrl(_data.optString("upyunPhotoUrl"));
				_list.add(_info);
			}
		}
		return _list;
	}

	/**
	 * Here the title is stored as the template. setContent and setType are not called, so
	 * getContent stays null and type stays -1 for these entries.
	 */
	public static List<NoticeInfo> valueOf(JSONArray arrJson,int screenx) throws JSONException{
		List<NoticeInfo> _list=null;
		if(arrJson!=null){
			_list = new ArrayList<NoticeInfo>();
			for (int i = 0; i < arrJson.length(); i++) {
				NoticeInfo _info = new NoticeInfo();
				JSONObject _data = arrJson.optJSONObject(i);
				_info.setId(_data.optLong("id"));
				_info.setCreateTime(_data.optString("createTime"));
				_info.setTemplate(_data.optString("title"));
				_info.setContentUrl(_data.optString("contentUrl"));
				// Example: a screenx of 480 reads imgUrlAndroid, while 720 or wider reads
				// imgUrlAndroid1.
				if (screenx<720)
				{
					_info.setAvatarUrl(_data.optString("imgUrlAndroid"));
				}else {
					_info.setAvatarUrl(_data.optString("imgUrlAndroid1"));
				}
				_list.add(_info);
			}
		}
		return _list;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getTemplate() {
		return template;
	}
	
	public void setParams(JSONObject params) {
		this.params = params;
	}

	/**
	 * Template must be set before this runs whenever params is non-null. Each placeholder is
	 * replaced by its value wrapped in a font tag with a fixed colour, so {points} with 20 becomes
	 * <font color='#FE7509'>20</font>. Html.fromHtml then turns the tags into styled spans. A
	 * second call works on the already-replaced template.
	 */
	public void setContent() {
		if (params != null) {

			if (params.optString("fromUser") != "") {
				template = template.replace("{fromUser}", "<font color='#5F7B11'>"+params.optString("fromUser")+"</font>");
			}
			if (params.optString("product") != "") {
				template = template.replace("{product}", "<font color='#86B60E'>"+params.optString("product")+"</font>");
			}
			if (params.optString("points") != "") {
				template = template.replace("{points}", "<font color='#FE7509'>"+params.optString("points")+"</font>");
			}
			if (params.optString("content")!= "") {
				template = template.replace("{content}", "<font color='#5F7B11'>"+params.optString("content")+"</font>");
			}
			if (params.optString("toUser") != "") {
				template = template.replace("{toUser}","<font color='#5F7B11'>"+ params.optString("toUser")+"</font>");
			}
			if (params.optString("date") != "") {
				template = template.replace("{date}",	"<font color='#86B60E'>"+ params.optString("date")+"</font>");
			}
		}
		content= Html.fromHtml(template);
	}

	public Spanned getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

}
