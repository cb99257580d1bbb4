/*
 * MessageBag result extended with a score total held as a long, so it carries whole points only.
 */
package com.syvatix.aphone.baseapp.model.account.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * Description:积分明细列表返回类
 */
public class ScoreListBag extends MessageBag{
    public long scoreTotal; //积分总额


}
