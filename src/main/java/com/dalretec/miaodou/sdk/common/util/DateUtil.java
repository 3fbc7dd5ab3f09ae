/*
 * Formats a Calendar's instant in the default time zone, building a new SimpleDateFormat per call
 * so no formatter is shared between threads.
 */
package com.dalretec.miaodou.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

    /** 格式为 yyyy-MM-dd HH:mm:ss */
    public static String format(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(calendar.getTime());
    }
}
