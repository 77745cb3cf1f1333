/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or an empty
 * string if hashing fails.
 */
package com.ralbenia.playdata.common;

import java.security.MessageDigest;

public class MD5Utils {

	public static String getMD5(String val) {
		StringBuffer rst = new StringBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform's default charset.
			md5.update(val.getBytes());
			byte[] m = md5.digest();
			for (int i = 0; i < m.length; i++) {
				int tmp = m[i] & 0xFF;
				// Pads bytes below 0x10, so 0x0a gives "0a" rather than "a", keeping two
				// characters per byte.
				if(tmp<0x10){
					rst.append(0);
				}
				rst.append(Integer.toHexString(tmp));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rst.toString();
	}
	
}
