package com.syvatix.aphone.baseapp.model.user.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * 检查用户号码是否已经注册了。
 * 
 */
public class UserCheckBag extends MessageBag {

    /**
     * 是否存在
     */
    public boolean isExist;
}
