/*
 * Creating an instance makes one LockFrameCodec.logDebug call and nothing else.
 */
package com.dh.bluelock.util;

/**
 * LockFrameCodec 类加载时创建，打印调试开关状态
 */
final class UtilInitializer {

    UtilInitializer() {
        LockFrameCodec.logDebug("LockFrameCodec loaded");
    }
}
