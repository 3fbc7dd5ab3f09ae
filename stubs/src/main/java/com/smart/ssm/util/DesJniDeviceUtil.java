/*
 * Stand-in for the DES key utility of the door-access SDK (com.smart.ssm, not served by any
 * registry). The shipped class decrypts license keys in a native library with a built-in key;
 * that library is not part of this build, so the call reports that the cipher is unavailable.
 */
package com.smart.ssm.util;

public class DesJniDeviceUtil {

    /**
     * 解密 v3 格式的密钥（原实现在 native 库中）。
     *
     * @throws UnsupportedOperationException 总是抛出：native 解密库不可用
     */
    public static String decrypt(String key) {
        throw new UnsupportedOperationException("native DES key library is not available");
    }
}
