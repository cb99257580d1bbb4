/*
 * MessageBag result carrying the fields of a WeChat Pay recharge request. They run from the order
 * number and prepay id to the partner id, app id, nonce, package value, timestamp and signature.
 * Every field is a String, timeStamp included, and nothing here fills them.
 */
package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:微信支付充值包REQ
 */
public class WxzfRechargeApplyBag extends MessageBag{

    /**
     * 我们的订单ID
     */
    public String outTradeNo;
    /**
     * 预支付交易订单号
     */
    public String prepayId;

    public String partnerId;

    public String appId;

    public String sign;
    public String nonceStr;

    public String packageValue;

    public String timeStamp;
}
