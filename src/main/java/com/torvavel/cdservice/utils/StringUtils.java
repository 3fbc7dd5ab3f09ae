/*
 * Validates passwords, masks names for display and fetches strings through the application
 * context.
 */
package com.torvavel.cdservice.utils;

import android.text.TextUtils;

import com.torvavel.cdservice.ZJHPropertyApplication;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 6-20 位，只含数字与字母，且两者都有
     */
    private static final Pattern PASSWORD_PATTERN =
            Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");

    private StringUtils() {
    }

    /**
     * 是否为 6-20 位数字、字母组合的密码
     */
    public static boolean isValidPassword(String password) {
        // The two lookaheads reject input that is all digits or all letters. So "abc123" passes
        // and "123456" fails, and any other character, such as "_", fails the character class.
        return !TextUtils.isEmpty(password) && PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * 保留首字，其余每个字替换为 *，如 "张小明" 为 "张**"；一个字的名字显示为 "*"
     */
    public static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() == 1) {
            return "*";
        }
        // Two-character names keep the first character, so "李四" becomes "李*".
        StringBuilder builder = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            builder.append('*');
        }
        return builder.toString();
    }

    /**
     * 首字替换为 *，如 "张小明" 为 "*小明"
     */
    public static String maskFirstChar(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // A one-character text becomes just "*".
        return "*" + text.substring(1);
    }

    /**
     * 按资源 id 取字符串
     */
    public static String getStringById(int resId) {
        // Resolved through the application object, so no other context is needed.
        return ZJHPropertyApplication.getInstance().getString(resId);
    }
}
