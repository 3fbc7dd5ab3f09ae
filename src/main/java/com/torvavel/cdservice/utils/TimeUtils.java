/*
 * Formats millisecond timestamps into fixed Chinese-style patterns, relative day labels and "time
 * ago" text, and compares two instants by day or by month. Every formatter ends in
 * formatTime(long, String). All calendar work uses the device's default time zone, so results
 * shift with it.
 */
package com.torvavel.cdservice.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类
 * <p>
 * 除 {@link #formatUnixTime(long)} 外，所有时间参数都是毫秒。
 */
public class TimeUtils {

    /**
     * Fixed-length units, used only by formatTimeAgo; a day here is always 24 hours.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeUtils() {
    }

    /**
     * 按指定格式格式化时间
     *
     * @param time    毫秒
     * @param pattern 格式，如 "yyyy-MM"
     */
    public static String formatTime(long time, String pattern) {
        // A new SimpleDateFormat each call, since one instance can't be shared safely across
        // threads. Locale.CHINA makes names such as weekdays come out in Chinese.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String formatTime(long time) {
        return formatTime(time, "yyyy-MM-dd HH:mm");
    }


    /**
     * yyyyMMdd，本地任务记录按这个格式的日期存取
     */
    public static String formatCompactDate(long time) {
        return formatTime(time, "yyyyMMdd");
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long time) {
        return formatTime(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * yyyy-MM-dd
     */
    public static String formatDay(long time) {
        return formatTime(time, "yyyy-MM-dd");
    }

    /**
     * 星期几，如 "星期一"
     */
    public static String formatDayOfWeek(long time) {
        // Under Locale.CHINA, EEEE gives the full weekday name, for example "星期三".
        return formatTime(time, "EEEE");
    }

    /**
     * MM-dd HH:mm
     */
    public static String formatDayTime(long time) {
        return formatTime(time, "MM-dd HH:mm");
    }

    /**
     * HH:mm
     */
    public static String formatHourMinute(long time) {
        return formatTime(time, "HH:mm");
    }

    /**
     * "MM月dd日 HH:mm"，日期与时间之间用一个空格分开
     */
    public static String formatMonthDayTime(long time) {
        return formatTime(time, "MM月dd日 HH:mm");
    }

    /**
     * 今天的显示 "今天 HH:mm"，昨天的显示 "昨天 HH:mm"，今年其余日子显示 "MM-dd HH:mm"，
     * 更早的显示 "yyyy-MM-dd HH:mm"
     */
    public static String formatRelativeDate(long time) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        // Order matters: today is checked first, then yesterday, and both take priority over the
        // same-year rule.
        if (isSameDay(now.getTimeInMillis(), time)) {
            return "今天 " + formatHourMinute(time);
        }
        Calendar yesterday = Calendar.getInstance();
        // Calendar arithmetic crosses month and year edges. On the first day of a year, yesterday
        // falls in the previous year and still gives "昨天".
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(yesterday.getTimeInMillis(), time)) {
            return "昨天 " + formatHourMinute(time);
        }
        // Future times on other days fall through to these year-based formats.
        if (now.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
            return formatDayTime(time);
        }
        return formatTime(time);
    }

    /**
     * 距现在多久：一分钟内为 "刚刚"，一小时内为 "N分钟前"，一天内为 "N小时前"，
     * 一周内为 "N天前"，再早则为 yyyy-MM-dd
     */
    public static String formatTimeAgo(long time) {
        // A future time makes diff negative, which shows "刚刚". Integer division truncates: 90
        // minutes shows "1小时前", and six days 23 hours shows "6天前".
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return formatDay(time);
    }

    /**
     * Unix 时间戳（秒）格式化为 yyyy-MM-dd HH:mm
     */
    public static String formatUnixTime(long seconds) {
        // Seconds are converted to milliseconds before formatting.
        return formatTime(seconds * 1000L);
    }

    /**
     * 今天的日期，yyyy年MM月dd日
     */
    public static String getStartWorkDate() {
        return formatTime(System.currentTimeMillis(), "yyyy年MM月dd日");
    }

    /**
     * 当前时段：早上、上午、中午、下午、晚上
     */
    public static String getTimeOfDay() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 0-4 and 18-23 both fall through to the final "晚上".
        if (hour >= 5 && hour < 9) {
            return "早上";
        } else if (hour >= 9 && hour < 12) {
            return "上午";
        } else if (hour >= 12 && hour < 14) {
            return "中午";
        } else if (hour >= 14 && hour < 18) {
            return "下午";
        }
        return "晚上";
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Year plus day-of-year identifies a calendar day, so 23:59 and 00:01 the next day differ
        // even though they are two minutes apart.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameMonth(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // MONTH is zero-based, but here it is only compared, never shown.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }
}
