package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:充值合法性验证返回结果
 */
public class RechargeCheckBag extends MessageBag{
    /**
     * 合法性标志
     */
    public int checkStatus;
}
