/*
 * Resolves the text shown for a failed API call by reading a single string resource through
 * StringUtils.getStringById, without any lookup table.
 */
package com.torvavel.cdservice.utils;

import com.torvavel.cdservice.R;

/**
 * 接口错误码对应的提示文字
 */
public class ErrorCodeUtils {

    private ErrorCodeUtils() {
    }

    /**
     * 错误码对应的本地提示。客户端没有单独的错误码表，所有错误码都返回 "未知错误" 文字
     * （R.string.unkown_error），调用方据此改用服务端返回的 msg。
     */
    public static String getErrorMessage(int errorCode) {
        return StringUtils.getStringById(R.string.unkown_error);
    }
}
