/*
 * MessageBag subtype that adds a single integer count.
 */
package com.syvatix.aphone.baseapp.model.common.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class NewsInfoBag extends MessageBag{
	public int count;
}
