package com.syvatix.aphone.baseapp.util;

/**
 * 字符串工具
 */
public class StrUtil {

	/**
	 * True for null or "" (no trimming: callers trim where they need it).
	 */
	public static boolean isEmpty(String s) {
		// " " is not empty.
		return s == null || s.length() == 0;
	}
}
