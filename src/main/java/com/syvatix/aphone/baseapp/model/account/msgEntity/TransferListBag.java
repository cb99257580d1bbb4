/*
 * MessageBag result extended with a single withdrawal total held as a double.
 */
package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:提现总额信息返回实体类
 */
public class TransferListBag extends MessageBag{

    public double transferTotal; // 提现总额
}
