package com.dh.bluelock.util;

/**
 * 蓝牙锁工具的常量
 */
final class Constants {

    /** 打开后 LockFrameCodec.logDebug 输出帧日志 */
    static final boolean DEBUG = false;

    private Constants() {
    }
}
