/*
 * MessageBag result that also carries one running total as a double.
 */
package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class AccountListBag extends MessageBag {
    //累计值
    public double amountTotal;
}
