/*
 * Holds fixed Chinese UI texts. sms_trip has one %s placeholder and pay_limit_trip has two, so
 * String.format must be given that many arguments.
 */
package com.dorrafen.micropay.sdk.res;

public class sdk_strings {
    public static final String app_name="YijiSDK";
	public final static String input_card_trip = "提示：\n一个手机号码只能绑定一个号码．若修改或解除绑定的手机，请联系易极付客服。";
	public final static String exit_again="再按一次退出";
	public final static String sms_trip="已向%s发送短信，请在输入框中填写付款校验码完成付款。";
	public static final String copy_right="版权所有@2012-2014 易极付";
	public static final String step3_tip2="此密码为易极付的支付密码，保障您的支付安全。";
	/**
	 * The first %s is the per-payment limit and the second is the daily limit, both in yuan.
	 */
	public static final String pay_limit_trip = "提示：\n1. 单笔限额%s元，每日限额%s元.";
	
}
