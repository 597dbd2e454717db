/*
 * Converts a Gregorian date to its lunar month and day with ICU's ChineseCalendar, which the
 * constructor reads once, and renders them in Chinese numerals.
 */
package com.landebex.tools;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/** The Chinese lunar date of a day: toString() gives e.g. "八月十五" or "闰四月初一". */
public class DateUtil {

	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十",
			"冬", "腊" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private final int month;
	private final int day;
	private final boolean leap;

	public DateUtil(Calendar cal) {
		ChineseCalendar lunar = new ChineseCalendar(cal.getTime());
		// MONTH is zero-based here, so it indexes MONTHS directly: 0 gives 正.
		month = lunar.get(ChineseCalendar.MONTH);
		day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	@Override
	public String toString() {
		String d;
		// Example: day 15 gives 十 + DIGITS[4] = 十五, day 23 gives 廿三, and day 30 gives 三十.
		if (day <= 10) {
			d = "初" + DIGITS[day - 1];
		} else if (day < 20) {
			d = "十" + DIGITS[day - 11];
		} else if (day == 20) {
			d = "二十";
		} else if (day < 30) {
			d = "廿" + DIGITS[day - 21];
		} else {
			d = "三十";
		}
		return (leap ? "闰" : "") + MONTHS[month] + "月" + d;
	}
}
