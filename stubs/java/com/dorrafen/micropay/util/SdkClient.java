// Stand-in for the missing part of the Yijipay SDK: the SDK's global settings for the current payment.
package com.dorrafen.micropay.util;

import android.content.Context;

public class SdkClient {
	public static String PARTNER_ID_VAL;
	public static String SECURITY_KEY;
	public static Context mContext;
}
