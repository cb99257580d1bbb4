package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:充值规则返回结果
 */
public class RechargeRuleBag extends MessageBag{
    /**
     * 单日充值上限
     */
    public String singleMaxAmount;
    /**
     * 当前剩余可充值额度
     */
    public String totalAmount;
}
