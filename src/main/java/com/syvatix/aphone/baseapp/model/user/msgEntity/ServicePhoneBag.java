package com.syvatix.aphone.baseapp.model.user.msgEntity;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * 客服电话返回类
 * 
 */
public class ServicePhoneBag extends MessageBag {

    /**
     * 客服电话
     */
    public String servicePhone;

    /**
     * 客服时间
     */
    public String serviceTime;
    
    /**
     * 客服用户id
     */
    public long serviceUserId;
    
    /**
     * 客服头像地址
     */
    public String servicePhotoUrl;
}
