/* Stand-in for the native key helper of the Miaodou door-key SDK (backed by libmiaodou_key_1.so, not part of this
 * project): the two checks the callers use are plain computations and are done in Java here. */
package com.dalretec.miaodou.sdk.core.protocol;

import com.dalretec.miaodou.sdk.common.util.ArrayUtil;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

public class MDNativeKeyUtil {

    /**
     * Number of '0' characters that bring the string's length up to the next multiple of 16,
     * e.g. 6 characters need 10; a length already on a multiple of 16 needs none.
     */
    public static int getPaddingLength(String str) {
        int length = str == null ? 0 : str.length();
        int mod = length % 16;
        return mod == 0 ? 0 : 16 - mod;
    }

    /** A revoked key, or one whose expireTime has passed, is expired. */
    public static boolean isExpired(MDVirtualKey key) {
        return key == null || key.revoked || ArrayUtil.isKeyExpired(key);
    }
}
