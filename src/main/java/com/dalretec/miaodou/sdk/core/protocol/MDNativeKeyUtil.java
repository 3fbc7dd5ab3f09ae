/*
 * Static helpers for key data: the count of padding characters up to a 16-character block, and an
 * expiry check from a key's revoked flag and expireTime.
 */
package com.dalretec.miaodou.sdk.core.protocol;

import com.dalretec.miaodou.sdk.common.util.CommonUtil;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 钥匙数据的辅助计算：补齐长度与有效期判断。
 */
public class MDNativeKeyUtil {

    /** 补到 16 的整数倍所需的 '0' 个数；已对齐时为 0 */
    public static int getPaddingLength(String str) {
        int mod = str.length() % 16;
        // Length 20 gives mod 4 and 12 padding; length 32 gives 0.
        return mod == 0 ? 0 : 16 - mod;
    }

    /**
     * 钥匙已被吊销、或有效期已过时为 true。有效期可以是秒或毫秒的时间戳，或 "yyyy-MM-dd HH:mm:ss"；
     * 没有有效期视为长期有效。
     */
    public static boolean isExpired(MDVirtualKey key) {
        if (key.revoked) {
            return true;
        }
        if (!CommonUtil.isNotEmpty(key.expireTime)) {
            return false;
        }
        long expire;
        String value = key.expireTime.trim();
        if (value.matches("\\d+")) {
            expire = Long.parseLong(value);
            // Ten digits or fewer count as seconds and are scaled to ms, so "86400" becomes
            // 86400000; longer strings are taken as ms, and more than 19 digits makes parseLong
            // throw NumberFormatException, which is not caught here.
            if (value.length() <= 10) {
                expire *= 1000;
            }
        } else {
            try {
                // Parsed in the device's default time zone.
                expire = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(value).getTime();
            } catch (ParseException e) {
                // An unparseable date counts as not expired.
                return false;
            }
        }
        return expire < System.currentTimeMillis();
    }
}
