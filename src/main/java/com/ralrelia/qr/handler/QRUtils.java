/*
 * Builds the comma-separated payload of a door QR code and appends a short checksum over the
 * payload plus a shared secret. The checksum is the first 8 lowercase hex digits of an MD5 digest.
 */
package com.ralrelia.qr.handler;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 开门二维码内容生成
 */
public class QRUtils {

    /**
     * 生成开门二维码的内容：
     * "设备所有者 id,钥匙 id 以 | 分隔,生效时间(秒),有效分钟数,可用次数,校验码"，
     * 生效时间为当前时间加 delayMinutes 分钟；校验码为前面内容加 secret 的 MD5 的前 8 位（小写十六进制）。
     */
    public static String generateQrContent(String ownerId, List<String> keyIds, int validMinutes,
            int maxTimes, int delayMinutes, String secret) {
        // A null list leaves the key field empty. A null element is appended as the text "null".
        StringBuilder keys = new StringBuilder();
        if (keyIds != null) {
            for (String keyId : keyIds) {
                if (keys.length() > 0) {
                    keys.append('|');
                }
                keys.append(keyId);
            }
        }
        // Multiplying by 60L keeps the arithmetic in long. For example, at 1000 s with a delay of
        // 5, the start is 1300.
        long startSeconds = System.currentTimeMillis() / 1000 + delayMinutes * 60L;
        // Example: owner "u1", keys [k1, k2], start 1300, 30 minutes and 2 uses give
        // "u1,k1|k2,1300,30,2". IDs must not contain ',' or '|', or the fields cannot be told
        // apart.
        String content = ownerId + "," + keys + "," + startSeconds + "," + validMinutes + ","
                + maxTimes;
        return content + "," + md5Hex(content + secret).substring(0, 8);
    }

    private static String md5Hex(String text) {
        try {
            // MD5 and UTF-8 are required on every Java platform, so the catch blocks only wrap
            // failures that should not happen.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, high nibble first, so 16 digest
                // bytes give 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
