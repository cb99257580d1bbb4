/*
 * Plain holder for one lottery winner's code, name and phone.
 */
package com.syvatix.aphone.baseapp.model.activityarea;

public class Winner {
   public String code;
   public String userName;//真实姓名
   public String mobile;//电话
}
