package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:提现规则返回结果
 */
public class TransferRuleBag extends MessageBag{
    /**
     * 单笔提现金额上限
     */
    public String transferMaxCost;
    /**
     * 单笔提现金额下限
     */
    public String transferMinCost;
    /**
     * 最小提现金额
     */
    public String transferMinAmount;
    /**
     * 提现手续费率
     */
    public String transferRate;
}
