package com.syvatix.aphone.xyshq.wxapi;

import com.syvatix.aphone.baseapp.activity.wxapi.WXBasePayEntryActivity;

/**
 * 微信支付回调页面：微信按“应用包名.wxapi.WXPayEntryActivity”打开它，处理见WXBasePayEntryActivity
 */
public class WXPayEntryActivity extends WXBasePayEntryActivity {
}
