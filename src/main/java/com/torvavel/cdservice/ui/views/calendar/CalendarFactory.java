/*
 * Builds CalendarBeans for a single day, for a month grid padded with days from the neighbouring
 * months, and for a seven-day week. Month and week lists share one static map whose values are
 * weak references. A list is reused while something still references it and rebuilt after it has
 * been collected.
 */
package com.torvavel.cdservice.ui.views.calendar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarFactory {

	private static HashMap<String, WeakReference<List<CalendarBean>>> cache = new HashMap<String, WeakReference<List<CalendarBean>>>();

	public static CalendarBean getToday() {
		int[] today = CalendarUtil.getYMD();
		return createBean(today[0], today[1], today[2]);
	}

	public static CalendarBean createBean(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Calendar normalises out-of-range fields, so day 0 becomes the previous month's last day
		// and day 32 of a 31-day month becomes the next month's 1st. The bean stores the
		// normalised values.
		calendar.set(year, month - 1, day);

		int dy = calendar.get(Calendar.YEAR);
		int dm = calendar.get(Calendar.MONTH) + 1;
		int dd = calendar.get(Calendar.DAY_OF_MONTH);

		CalendarBean bean = new CalendarBean(dy, dm, dd);
		bean.week = CalendarUtil.getDayOfWeek(dy, dm, dd);
		return bean;
	}

	public static CalendarBean fromCalendar(Calendar calendar) {
		int dy = calendar.get(Calendar.YEAR);
		int dm = calendar.get(Calendar.MONTH) + 1;
		int dd = calendar.get(Calendar.DAY_OF_MONTH);
		CalendarBean bean = new CalendarBean(dy, dm, dd);
		bean.week = CalendarUtil.getDayOfWeek(dy, dm, dd);
		return bean;
	}

	public static List<CalendarBean> getMonthBeans(int year, int month) {
		String key = "" + year + month;
		if (cache.containsKey(key)) {
			WeakReference<List<CalendarBean>> ref = cache.get(key);
			List<CalendarBean> data = null;
			if (ref != null) {
				data = ref.get();
			}
			if (data != null) {
				return data;
			} else {
				// A collected list leaves a stale entry, which is removed here before the list is
				// rebuilt.
				cache.remove(key);
			}
		}

		List<CalendarBean> beans = new ArrayList<CalendarBean>();

		// The list is cached before it is filled. The same object is filled afterwards, so the
		// cache ends up holding the complete grid.
		cache.put(key, new WeakReference<List<CalendarBean>>(beans));

		// 返回年月的第一天是星期几
		int fWeek = CalendarUtil.getDayOfWeek(year, month, 1);
		// 返回年月的一共有多少天
		int fMaxDay = CalendarUtil.getMonthDays(year, month);

		int days = fMaxDay;

		// 当月开头补上一个月的日期
		for (int i = fWeek - 2; i > 0; i--) {
			// Adds fWeek − 2 leading days, oldest first. For example, fWeek 5 gives days −2, −1
			// and 0, which createBean turns into the previous month's last three days.
			CalendarBean bean = CalendarFactory.createBean(year, month,
					1 - i);
			bean.monthFlag = -1;
			beans.add(bean);
		}

		// Adds the shown month's days 1 to days, each flagged 0.
		for (int i = 0; i < days; i++) {
			CalendarBean bean = CalendarFactory.createBean(year, month, i + 1);
			bean.monthFlag = 0;
			beans.add(bean);
		}

		int monthEndWeekday = CalendarUtil.getMonthEndWeekday(year, month);

		// 当月结尾补下一个月的日期
		int start = monthEndWeekday;
		// Adds 8 − monthEndWeekday trailing days: monthEndWeekday 5 gives days+1 to days+3, which are the next
		// month's 1st to 3rd.
		for (int i = start; i <= 7; i++) {
			CalendarBean bean = CalendarFactory.createBean(year, month, days + i
					- start + 1);
			bean.monthFlag = 1;
			beans.add(bean);
		}
		
		return beans;
	}
	
	
	
	
	public static List<CalendarBean> getWeekBeans(CalendarBean beanToDay, int index){
		 
		// Week lists share the month cache, and the week_ prefix with underscores keeps their keys
		// apart.
		String key = "week_" + beanToDay.year + "_" + beanToDay.month + "_" + beanToDay.day + "_" + index;
		if(cache.containsKey(key)){
			WeakReference<List<CalendarBean>> weakReference = cache.get(key);
			
			List<CalendarBean> beans = null;
			if(weakReference != null){
				beans = weakReference.get();
			}
			if(beans != null){
				return beans;
			}else{
				cache.remove(key);
			}
		}
		
		List<CalendarBean> beans = new ArrayList<CalendarBean>();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, beanToDay.year);
		calendar.set(Calendar.MONTH,beanToDay.month - 1);
		calendar.set(Calendar.DAY_OF_MONTH,beanToDay.day);
		// Steps back to the Monday of the anchor's week. DAY_OF_WEEK is 1 for Sunday, so (dow + 5)
		// % 7 is 0 on Monday and 6 on Sunday; a Wednesday (4) moves back 2 days.
		calendar.add(Calendar.DATE,-((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		// index counts whole weeks from that Monday and is negative for earlier weeks.
		calendar.add(Calendar.DATE,index * 7);
		System.out.println(calendar.getTime().toString());
		
		for(int i = 0; i < 7; i++){
			int y = calendar.get(Calendar.YEAR);
			int m = calendar.get(Calendar.MONTH);
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			// The month is converted back to 1-based. week is not set here, so it stays 0 and
			// getWeekIndex returns -1; monthFlag stays 0.
			CalendarBean bean = new CalendarBean(y,m + 1,d);
			beans.add(bean);
			calendar.add(Calendar.DATE,1);
		}
		// Cached after filling, under the key built from the anchor day and the index.
		cache.put(key, new WeakReference<List<CalendarBean>>(beans));
		return beans;
	}
	
	
}
