/*
 * Stand-in for com.gghl.view.wheelview.WheelMain of an outside wheel-picker library that can't be
 * had: date and time wheels (the NumberPickers year, month, day, hour, min of layout timepicker).
 * getTime() gives "yyyy-MM-dd" for a date, "HH:mm" for a time, "yyyy-MM-dd HH:mm" for both; the
 * time wheels show when the picker was made with hasTime or was given a time.
 */
package com.gghl.view.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import com.landebex.cowork.R;

import java.util.Calendar;
import java.util.Locale;

public class WheelMain {

	public int screenheight;
	private final boolean hasTime;
	private boolean showDate, showTime;
	private final NumberPicker year, month, day, hour, min;

	public WheelMain(View view) {
		this(view, false);
	}

	public WheelMain(View view, boolean hasTime) {
		this.hasTime = hasTime;
		year = wheel(view, R.id.year, 1900, 2100);
		month = wheel(view, R.id.month, 1, 12);
		day = wheel(view, R.id.day, 1, 31);
		hour = wheel(view, R.id.hour, 0, 23);
		min = wheel(view, R.id.min, 0, 59);
		NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar c = Calendar.getInstance();
				c.set(year.getValue(), month.getValue() - 1, 1);
				day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		year.setOnValueChangedListener(days);
		month.setOnValueChangedListener(days);
	}

	private static NumberPicker wheel(View view, int id, int from, int to) {
		NumberPicker p = (NumberPicker) view.findViewById(id);
		p.setMinValue(from);
		p.setMaxValue(to);
		p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		return p;
	}

	/** month counts from 0, as Calendar.MONTH does. */
	public void initDateTimePicker(int year, int month, int day) {
		init(true, hasTime, year, month, day, 0, 0);
	}

	public void initDateTimePicker(int h, int m) {
		init(false, true, 1900, 0, 1, h, m);
	}

	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		init(true, true, year, month, day, h, m);
	}

	private void init(boolean date, boolean time, int y, int mo, int d, int h, int m) {
		showDate = date;
		showTime = time;
		year.setValue(y);
		month.setValue(mo + 1);
		Calendar c = Calendar.getInstance();
		c.set(y, mo, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		day.setValue(d);
		hour.setValue(h);
		min.setValue(m);
		for (NumberPicker p : new NumberPicker[] { year, month, day }) {
			p.setVisibility(date ? View.VISIBLE : View.GONE);
		}
		hour.setVisibility(time ? View.VISIBLE : View.GONE);
		min.setVisibility(time ? View.VISIBLE : View.GONE);
	}

	public String getTime() {
		String date = String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
		String time = String.format(Locale.US, "%02d:%02d", hour.getValue(), min.getValue());
		return showDate ? (showTime ? date + " " + time : date) : time;
	}
}
