/*
 * Plain holder for a share link, a participation flag and tip text.
 */
package com.syvatix.aphone.baseapp.model.activityarea;

public class LotteryShare {
       public String shareUrl;   //分享连接
       public boolean canAccede;   //是否可以参与
       public String tips;     //提示
}
