// Stand-in for the missing part of the Yijipay SDK: the SDK's store of payment parameters, kept while the app runs.
package com.dorrafen.micropay.activity;

import java.util.HashMap;
import java.util.Map;

public class SDKApplication {
	private static final Map<String, Object> values = new HashMap<String, Object>();

	/** The stored value of the key, or def. */
	public String a(String key, String def) {
		Object value = values.get(key);
		return value == null ? def : value.toString();
	}

	public void a(String key, Object value) {
		values.put(key, value);
	}

	/** Drops the parameters of one payment; the partner id and sign key stay for the next launch. */
	public static void b() {
		values.remove("kYjParamOrderID");
		values.remove("kYjParamSellerID");
		values.remove("kYjParamMemberID");
	}
}
