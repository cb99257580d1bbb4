package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:充值总额返回结果类
 */
public class RechargeListBag extends MessageBag{

    /**
     * 充值总额
     */
    public double rechargeTotal;
}
