/*
 * Converts a possibly null boxed number to float, treating null as zero.
 */
package com.torvavel.cdservice.utils;

/**
 * 数字转换工具类
 */
public class NumberUtils {

    private NumberUtils() {
    }

    /**
     * 转为 float，null 为 0
     */
    public static float toFloat(Number value) {
        return value == null ? 0f : value.floatValue();
    }
}
