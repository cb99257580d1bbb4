package com.syvatix.aphone.baseapp.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the password saved for the automatic login: AES-128/CBC/PKCS5 with the app's own key,
 * a random IV put before the cipher text, the whole as Base64.
 */
public class AESEncryptor {

	private static final byte[] KEY = "aPh0ne#BaseApp!7".getBytes();

	/**
	 * A null text throws. The UTF-8 bytes are encrypted, so any text works.
	 */
	public static String encrypt(String text) throws Exception {
		// A new IV on each call makes the same password encrypt differently each time. decrypt
		// reads it back from the first 16 bytes.
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
		// Layout is IV (16 bytes) then cipher text. E.g. a 6-byte password pads to one 16-byte
		// block, giving 32 bytes, which is 44 Base64 characters.
		byte[] out = new byte[16 + data.length];
		System.arraycopy(iv, 0, out, 0, 16);
		System.arraycopy(data, 0, out, 16, data.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/**
	 * Gives "" for "" (nothing saved); a value that is not from encrypt throws.
	 */
	public static String decrypt(String encrypted) throws Exception {
		// A null value throws here.
		if (encrypted.length() == 0) return "";
		byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
		// PKCS5 always adds at least one block, so a real value is longer than the IV.
		if (in.length <= 16) throw new IllegalArgumentException("not an encrypted value");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
	}
}
