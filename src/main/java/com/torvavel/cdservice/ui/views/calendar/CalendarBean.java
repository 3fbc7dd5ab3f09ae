/*
 * Value object for one calendar day: year, 1-based month, day, weekday, whether the day belongs to
 * the shown month, and whether it lies before, on or after today. It offers ordering, a string
 * key, and conversions to Calendar and to epoch millis. Equality covers the date, the weekday and
 * the month flag.
 */
package com.torvavel.cdservice.ui.views.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarBean {
	public int year;
	public int month;
	public int day;
	public int week;
	public int monthFlag = 0; // -1:上一个月  0:当前月 1:下一个月
	public int dayType = -1;// -1:今天以前 0:今天 1:今天以后
	/**
	 * The pattern matches the string toMillis builds, and toMillis is the only user.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

	public CalendarBean(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		// dayType is computed once against the current date, so it does not follow later field
		// changes or a change of day.
		this.dayType = computeDayType();
	}

	/**
	 * Orders by year, then month, then day, ignoring week and the flags. The result is always 1,
	 * -1 or 0.
	 */
	public static int compare(CalendarBean b1, CalendarBean b2) {
		if (b1.year > b2.year) {
			return 1;
		}
		if (b1.year < b2.year) {
			return -1;
		}
		if (b1.month > b2.month) {
			return 1;
		}
		if (b1.month < b2.month) {
			return -1;
		}
		if (b1.day > b2.day) {
			return 1;
		}
		if (b1.day < b2.day) {
			return -1;
		}
		return 0;
	}

	public String toKey() {
		// The fields are joined with underscores and not padded, so two different dates never
		// share a key.
		return year + "_" + month + "_" + day;
	}

	public int computeDayType() {
		int[] today = CalendarUtil.getYMD();
		int d = 0;
		if (this.year > today[0]) {
			d = 1;
		} else if (this.year < today[0]) {
			d = -1;
		} else {
			if (this.month > today[1]) {
				d = 1;
			} else if (this.month < today[1]) {
				d = -1;
			} else {
				if (this.day > today[2]) {
					d = 1;
				} else if (this.day < today[2]) {
					d = -1;
				} else {
					d = 0;
				}
			}
		}
		return d;
	}

	/**
	 * Maps week 1 to 6 and weeks 2 to 7 to 0 to 5, which is a Monday-first column under Calendar's
	 * numbering, where 1 is Sunday. Any other value, including the default 0, gives -1.
	 */
	public int getWeekIndex(){
		int result = -1;
		switch (week){
			case 1:
				result = 6;
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				result = week - 2;
				break;
		}
		return result;
	}

	public Calendar toCalendar(){
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence month - 1. The time of day stays at the moment
		// getInstance was called.
		calendar.set(year,month - 1,day);
		return calendar;
	}

	public long toMillis(){
		try{
			// Builds a noon timestamp in the default time zone and parses it. For example, year 5,
			// month 3, day 7 becomes 00050307 12:00:00. Any parse failure is rethrown unchecked.
			return dateFormat.parse(String.format("%1$04d%2$02d%3$02d 12:00:00", year, month, day)).getTime();
		}catch (Exception e){
			e.printStackTrace();
			throw new RuntimeException("Don't ask my why!");
		}
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null || CalendarBean.class != obj.getClass()) {
			return false;
		}
		CalendarBean bean = (CalendarBean) obj;
		if (this.year != bean.year) {
			return false;
		}
		if (this.month != bean.month) {
			return false;
		}
		if (this.day != bean.day) {
			return false;
		}
		// Because week and monthFlag are compared too, a date shown as a padding cell and the same
		// date in its own month are not equal. dayType is ignored.
		if (this.week != bean.week) {
			return false;
		}
		if (this.monthFlag != bean.monthFlag) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "CalendarBean{" +
				"year=" + year +
				", moth=" + month +
				", day=" + day +
				", week=" + week +
				", mothFlag=" + monthFlag +
				", dayType=" + dayType +
				'}';
	}
}
