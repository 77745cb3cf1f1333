/*
 * Encrypts a string with DES under a fixed key and returns it as single-line Base64 text. It
 * returns an empty string when any step fails, including a null input.
 */
package com.pritalix.laosiji.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密（DES/ECB/PKCS5Padding，UTF-8，结果为Base64文本），服务器用同一密钥解密
 */
public class DES {

	private static final String KEY = "lsj2013k";

	public String encrypt(String str) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// DESKeySpec uses the first 8 bytes of the key. In ECB mode equal inputs always give
			// equal outputs.
			cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(KEY.getBytes("US-ASCII"))));
			return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
