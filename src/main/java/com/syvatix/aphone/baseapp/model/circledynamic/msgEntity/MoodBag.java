/*
 * Message payload for a mood post, adding its id, the relative path of its picture and its
 * creation time to MessageBag.
 */
package com.syvatix.aphone.baseapp.model.circledynamic.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class MoodBag extends MessageBag{

	//新鲜事Id
	public long Id;
	//图片相对路径
	public String upyunUrl;
	//时间
	public String createTime;
}
