package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:提现申请包
 */
public class TransferApplyBag extends MessageBag{
    /**
     * 是否已经开户
     */
    public boolean haveApply;
    /**
     * 提现金额(元)
     */
    public double cash;
    /**
     * 提现时间
     */
    public String createTime;
}
