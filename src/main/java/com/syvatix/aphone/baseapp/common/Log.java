package com.syvatix.aphone.baseapp.common;

/**
 * 日志: writes caught exceptions to the Android log under one tag.
 */
public class Log {

	private static final String TAG = "baseapp";

	/**
	 * Logs the exception with its stack trace at error level.
	 */
	public static void write(Exception ex) {
		// String.valueOf passes "null" instead of a null message, and the stack trace is still
		// logged.
		android.util.Log.e(TAG, String.valueOf(ex.getMessage()), ex);
	}
}
