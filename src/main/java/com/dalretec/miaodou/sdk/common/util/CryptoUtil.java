/*
 * encrypt never returns a value: every call throws GeneralSecurityException, so callers must
 * handle that path.
 */
package com.dalretec.miaodou.sdk.common.util;

import java.security.GeneralSecurityException;

/**
 * 上传数据（postdata）的加密。
 * 上报服务器使用的共享密钥不在本工程中，所以这里不做加密而是抛出异常；
 * 调用方（RegOpenLogTask、SdkServiceTask）捕获后按原文上传。
 */
public class CryptoUtil {

    public static String encrypt(String content) throws GeneralSecurityException {
        throw new GeneralSecurityException("upload key is not configured");
    }
}
