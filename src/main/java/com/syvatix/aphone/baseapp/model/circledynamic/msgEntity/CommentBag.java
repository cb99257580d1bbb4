/*
 * Message payload for a comment, adding its record id and creation time to MessageBag.
 */
package com.syvatix.aphone.baseapp.model.circledynamic.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class CommentBag extends MessageBag{

	//主键Id
	public long Id;
	
	//时间
	public String createTime;
	
	
}
