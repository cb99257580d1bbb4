package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:支付宝充值申请返回结果
 */
public class AlipayApplyBag extends MessageBag{

    /**
     * 商户订单号
     */
    public String outTradeNo;
    /**
     * 支付申请接口的请求返回
     */
    public String payInfo;
}
