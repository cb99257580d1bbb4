/*
 * Holds one friend invitation parsed from JSON and turns its status code into a tip message.
 */
package com.syvatix.aphone.baseapp.model.circle;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteInfo{
	public int status;
	public long userId;
	public String realName;
	public String previewAvatar;
	public String description;
	
	/**
	 * Status codes 0 to 4, kept private, plus public success messages for agree, ignore and
	 * refuse.
	 */
	public static class Statu{
		private final static int NODEAL = 0;
		private final static int AGREED = 1;
		private final static int IGNORED = 2;
		private final static int REFUSED = 3;
		private final static int DELETED = 4;
		public final static String MESSAGE_SUCCESS_AGREE = "添加成功";
		public final static String MESSAGE_SUCCESS_IGNORE = "忽略成功";
		public final static String MESSAGE_SUCCESS_REFUSE = "拒绝成功";
	}

	/**
	 * Fills this object and returns it. The avatar is read from "upyunPhotoUrl". A missing key
	 * throws JSONException after earlier fields are already set.
	 */
	public InviteInfo valueOfParam(JSONObject jsonObject) throws JSONException {
		this.status = jsonObject.getInt("status");
		this.userId = jsonObject.getLong("userId");
		this.realName = jsonObject.getString("realName");
		this.previewAvatar = jsonObject.getString("upyunPhotoUrl");
		this.description = jsonObject.getString("description");
		return this;
	}
	
	/**
	 * Only AGREED (1), IGNORED (2) and REFUSED (3) produce text. Any other status, including 0 and
	 * 4, returns "".
	 */
	public String getTipMsgByStatu() {
		String text = "";
		switch (status) {
		case Statu.AGREED:
			text = "您已同意添加该好友";
			break;
		case Statu.IGNORED:
			text = "您已忽略该好友";
			break;
		case Statu.REFUSED:
			text = "您已拒绝该好友";
			break;
		default:
			break;
		}
		return text;
	}
}
