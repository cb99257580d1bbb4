package com.syvatix.aphone.baseapp.model.user.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * 通讯录是否上传判断
 * 
 */
public class PhoneBookCheckBag extends MessageBag {

    /**
     * 通讯录是否已经同步
     */
    public boolean isSync;
}
