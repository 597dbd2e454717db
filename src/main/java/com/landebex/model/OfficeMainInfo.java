package com.landebex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 办公首页
 */
public class OfficeMainInfo {
	/**
	 * The server's date, yyyy-MM-dd.
	 */
	public String date;
	public String city;
	public String weatherLogo;
	public String l_tmp;
	public String h_tmp;
	/**
	 * Clock-in and clock-out of today, epoch seconds as text; "0" when there is none.
	 */
	public String attendance_start_time;
	public String attendance_end_time;
	/**
	 * The adapter reads this list directly, so it exists from the start and setValue refills it.
	 */
	public List<OfficeItemInfo> itemlist = new ArrayList<OfficeItemInfo>();

	public void setValue(JSONObject list) {
		try {
			itemlist.clear();
			JSONArray items = list.getJSONArray("itemlist");
			for (int i = 0; i < items.length(); i++) {
				OfficeItemInfo info = new OfficeItemInfo();
				info.setValue(items.getJSONObject(i));
				itemlist.add(info);
			}
			this.date = list.getString("date");
			this.city = list.getString("city");
			this.weatherLogo = list.getString("weatherLogo");
			this.l_tmp = list.getString("l_tmp");
			this.h_tmp = list.getString("h_tmp");
			if (!list.isNull("attendance_start_time")) {
				this.attendance_start_time = list.getString("attendance_start_time");
			}
			if (!list.isNull("attendance_end_time")) {
				this.attendance_end_time = list.getString("attendance_end_time");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
