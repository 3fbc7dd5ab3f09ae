/*
 * Static helpers that produce an MD5 digest of a string's UTF-8 bytes and format bytes as
 * lowercase hex.
 */
package com.dh.bluelock.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要和十六进制转换
 */
final class DigestUtil {

    private DigestUtil() {
    }

    /** 字符串（UTF-8）的 MD5 摘要，16 字节 */
    static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so both checked exceptions are
            // rewrapped unchecked instead of being declared.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 小写十六进制串，16 字节得到 32 个字符 */
    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask drops sign extension: byte 0xA5 is -91, (-91 >> 4) & 0x0F is 10, and
            // forDigit gives 'a', so the pair is "a5".
            sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString();
    }
}
