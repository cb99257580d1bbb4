/*
 * Adds a public totalPage count to what MessageBag carries, with no parsing or logic of its own.
 */
package com.syvatix.aphone.baseapp.model.circle.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class CircleFriendBag extends MessageBag {
	public CircleFriendBag() {
		
	}
	
	public int totalPage;

}
