package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:其他收入列表返回实体类
 */
public class OtherCashListBag extends MessageBag{

    /**
     * 其它收入总额
     */
    public double otherCashTotal;
}
