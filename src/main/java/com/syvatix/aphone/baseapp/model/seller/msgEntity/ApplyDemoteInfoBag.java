/*
 * MessageBag subtype that adds a numeric id and an application time kept as a string.
 */
package com.syvatix.aphone.baseapp.model.seller.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class ApplyDemoteInfoBag extends MessageBag {
    public long id;			//编号
    public String applyTime;	//降级申请时间
}
