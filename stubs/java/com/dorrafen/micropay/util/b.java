// Stand-in for the missing part of the Yijipay SDK: the pay screen's result codes (the app reads 200 paid, 201 pending, 300 cancelled, others failed).
package com.dorrafen.micropay.util;

public class b {
	/** Cancelled: the result of a pay screen left without paying. */
	public static final int a = 300;
	/** Failed: the parameters passed to the pay screen are wrong. */
	public static final int e = 400;
}
