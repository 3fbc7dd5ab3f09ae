/* Stand-in for the native decryption helper of the Miaodou door-key SDK (JNI into libmiaodou_key_1.so, which is not
 * part of this project): the native library and its key are not available, so decryption is refused plainly. */
package com.dalretec.miaodou.sdk.common.util;

public class NativeCryptUtil {

    /**
     * Decrypts a key field with the padded key id. Needs the native library, so it always fails here.
     */
    public static String decrypt(String key, String data) {
        throw new UnsupportedOperationException("native library miaodou_key_1 is not available");
    }
}
