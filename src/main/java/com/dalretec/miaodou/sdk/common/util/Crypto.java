/*
 * Triple DES encryption in ECB mode without cipher padding, done in one doFinal. The key string
 * and the data are each zero-filled to the sizes the cipher needs first.
 */
package com.dalretec.miaodou.sdk.common.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB）加密。密钥为字符串，取其字节的前 24 个作为 3DES 密钥（如 24 位的 kek/key24），
 * 数据用 0 补齐到 8 字节的整数倍。
 */
public class Crypto {

    public static byte[] encrypt(String key, byte[] data) throws Exception {
        // Uses the platform default charset; a key longer than 24 bytes passes through unchanged,
        // and DESedeKeySpec reads only its first 24.
        byte[] keyBytes = key.getBytes();
        if (keyBytes.length < 24) {
            byte[] full = new byte[24];
            System.arraycopy(keyBytes, 0, full, 0, keyBytes.length);
            keyBytes = full;
        }
        SecretKey secretKey = SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // Rounds up to a multiple of 8: 13 bytes become (13+7)/8*8 = 16, with the last 3 zero;
        // empty data gives an empty result.
        int padded = (data.length + 7) / 8 * 8;
        byte[] input = new byte[padded];
        System.arraycopy(data, 0, input, 0, data.length);
        return cipher.doFinal(input);
    }
}
