/*
 * Stand-in for com.gghl.view.wheelview.JudgeDate of an outside wheel-picker library that can't be
 * had: tells whether a text is a date in the given pattern.
 */
package com.gghl.view.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	public static boolean isDate(String date, String pattern) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setLenient(false);
		try {
			sdf.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
