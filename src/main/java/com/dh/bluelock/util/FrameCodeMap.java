/*
 * Maps the lowercase hex string of a code to its integer value, one entry.
 */
package com.dh.bluelock.util;

import java.util.HashMap;

/**
 * 帧中设备代码（十六进制字符串）到其数值的对照表
 */
final class FrameCodeMap extends HashMap<String, Integer> {

    FrameCodeMap() {
        put("ffa8", Integer.valueOf(0xffa8));
    }
}
