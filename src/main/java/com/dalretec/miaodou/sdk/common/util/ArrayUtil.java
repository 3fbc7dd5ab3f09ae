/*
 * Static helpers that join byte arrays and copy a slice of one, both tolerating null input.
 */
package com.dalretec.miaodou.sdk.common.util;

/**
 * 字节数组工具
 */
public class ArrayUtil {

    /**
     * 依次拼接各数组，null 的数组跳过；全部为 null 时返回 null
     */
    public static byte[] concat(byte[]... arrays) {
        // Two passes: the first sums the lengths so the result is allocated once at its exact
        // size, the second copies. For example concat({1,2}, null, {3}) gives {1,2,3}.
        int total = 0;
        boolean any = false;
        for (byte[] a : arrays) {
            if (a != null) {
                total += a.length;
                any = true;
            }
        }
        if (!any) {
            // The any flag tells all-null input apart from empty arrays: concat(new byte[0])
            // returns an empty array, not null.
            return null;
        }
        byte[] result = new byte[total];
        int pos = 0;
        for (byte[] a : arrays) {
            if (a != null) {
                System.arraycopy(a, 0, result, pos, a.length);
                pos += a.length;
            }
        }
        return result;
    }

    /**
     * 从 start 起取 length 个字节。超出数组末尾的部分截掉；数组为 null 或范围无效时返回 null
     */
    public static byte[] subArray(byte[] data, int start, int length) {
        // start equal to data.length passes this check and yields an empty array.
        if (data == null || start < 0 || length < 0 || start > data.length) {
            return null;
        }
        // Clamps to the bytes available: length 5, start 3, length 10 gives len 2.
        int len = Math.min(length, data.length - start);
        byte[] result = new byte[len];
        System.arraycopy(data, start, result, 0, len);
        return result;
    }
}
