/*
 * MessageBag result that nests a TransferApplyBag. The field stays null until something assigns
 * it.
 */
package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:账户开户结果查询包实体
 */
public class AccountOpenBag extends MessageBag{

    public TransferApplyBag transferApplyBag;

}
