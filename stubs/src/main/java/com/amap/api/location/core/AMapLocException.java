/* Stand-in for the AMap (高德) location SDK 1.x (not served by any registry): error state of a location result. */
package com.amap.api.location.core;

/**
 * 定位结果的错误信息，错误码 0 表示定位成功。
 */
public class AMapLocException extends Exception {

    public static final int ERROR_CODE_NONE = 0;

    private final int errorCode;

    public AMapLocException() {
        this(ERROR_CODE_NONE, "success");
    }

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
