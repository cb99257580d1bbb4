package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:银联充值包
 */
public class UnionRechargeApplyBag extends MessageBag{
    /**
     * 交易订单
     */
    public String orderId;
    /**
     * 交易流水号
     */
    public String tn;
}
