package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:易极付充值实体类
 */
public class YjfRechargeApplyBag extends MessageBag{

    /**
     * 易极付申请单号
     */
    public String outBizNo;

    /**
     * 易极付分配的商户编号
     */
    public String partnerId;

    /**
     * 安全校验码
     */
    public String securityCheckKey;

    /**
     * 对应的订单Id
     */
    public String orderId;
}
