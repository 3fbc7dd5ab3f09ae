/*
 * Holds static Calendar-based date helpers for the calendar views, each building a fresh Calendar
 * per call. Months are passed and returned as 1–12 and shifted to Calendar's 0-based months
 * inside.
 */
package com.torvavel.cdservice.ui.views.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日历计算工具。月份参数都从 1 开始；超出 1–12 的月份按 Calendar 的宽松规则进位到相邻年份。
 */
public class CalendarUtil {

    /**
     * 今天的 {年, 月(1-12), 日}
     */
    public static int[] getYMD() {
        return getYMD(new Date());
    }

    /**
     * date 的 {年, 月(1-12), 日}
     */
    public static int[] getYMD(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * 某天是星期几，取 Calendar.DAY_OF_WEEK 的值：星期日为 1，星期一为 2 … 星期六为 7
     */
    public static int getDayOfWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets the time fields, so the result does not depend on the current time of
        // day.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 某月的天数
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月最后一天在星期一开头的周里的列号加 1：星期一为 2 … 星期六为 7，星期日为 8。
     * 8 减去它就是月末后要补的下月天数，月末是星期日时不补。
     */
    public static int getMonthEndWeekday(int year, int month) {
        int dayOfWeek = getDayOfWeek(year, month, getMonthDays(year, month));
        // Example: a month ending on a Wednesday gives 4, so 8 - 4 = 4 days of the next month fill
        // Thursday to Sunday.
        return dayOfWeek == Calendar.SUNDAY ? 8 : dayOfWeek;
    }

    /**
     * 当前时间加上 offset 个月
     */
    public static Calendar getCalendarByMonthOffset(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add keeps the day in range, so the 31st plus one month becomes the 30th of a
        // 30-day month.
        calendar.add(Calendar.MONTH, offset);
        return calendar;
    }

    /**
     * 标题用的日期文字，例如 2019年5月8日 星期三
     */
    public static String formatDate(Calendar calendar) {
        // Locale.CHINA makes EEEE a Chinese weekday name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA);
        return format.format(calendar.getTime());
    }
}
