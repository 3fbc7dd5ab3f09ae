/*
 * Compares the runtime simple class name with the literal "ProguardChecker" and reports whether
 * they differ.
 */
package com.dalretec.miaodou.sdk.common.util;

/**
 * 检查 SDK 类是否被混淆：混淆后本类的类名不再是 ProguardChecker
 */
public class ProguardChecker {

    public boolean isObfuscated() {
        return !"ProguardChecker".equals(getClass().getSimpleName());
    }
}
