package com.syvatix.aphone.baseapp.util;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * 摘要与编码: MD5 and SHA-1 as lowercase hex of the UTF-8 bytes, and Base64 of UTF-8 text.
 */
public class Security {

	/** MD5 of the text, 32 lowercase hex digits (e.g. the chat password). */
	public static String GetMD5Code(String text) {
		return digest("MD5", text);
	}

	/** SHA-1 of the text, 40 lowercase hex digits; passwords are sent to the server this way. */
	public static String GetShaCode(String text) {
		return digest("SHA-1", text);
	}

	/** Base64 (no line breaks) of the UTF-8 bytes of the text. */
	public static String base64Encode(String text) {
		try {
			// UTF-8 is always available, so this wrap only satisfies the checked exception.
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The UTF-8 text behind a Base64 string, e.g. the encrypted mobile numbers of the server. */
	public static String base64Decode(String text) {
		try {
			// DEFAULT also accepts line breaks. Invalid Base64 throws and arrives wrapped.
			return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String digest(String algorithm, String text) {
		try {
			byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// The masks stop sign extension of negative bytes. Two digits per byte keep
				// leading zeros, e.g. 0x0A gives "0a".
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
