/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or "" if the MD5 algorithm
 * cannot be obtained.
 */
package cn.lanbebex.utils;

import java.security.MessageDigest;

/*
 * md5加密算法
 */
public class Md5Util {
	public static String md5(String str) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
        char[] charArray = str.toCharArray();
        byte[] byteArray = new byte[charArray.length];
        
        for (int i = 0; i < charArray.length; i++) {  
        	// Each char keeps only its low 8 bits, so characters above U+00FF do not hash as their
        	// UTF-8 bytes.
        	byteArray[i] = (byte)charArray[i];  
        }
        byte[] md5Bytes = digest.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();

		for (int i = 0; i < md5Bytes.length; i++) {
			int val = md5Bytes[i] & 0xff;

			// Pads single-digit values so each byte gives two characters: byte 0x0a becomes "0a".
			if (val < 16) {
				hexValue.append("0");
			}

			hexValue.append(Integer.toHexString(val));
		}

		return hexValue.toString();

	}
}
