/*
 * Holds one entry of the office home schedule: setValue requires type and the four date strings
 * and reads the six other keys only when present and not JSON null.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 办公首页的一条日程：会议、活动或访客
 */
public class OfficeItemInfo {
	/**
	 * "meeting", "activity" or "visitor".
	 */
	public String type;
	public String day;
	public String month;
	public String week;
	public String date_str;
	public String img;
	/**
	 * 1 when the item is today.
	 */
	public int is_today;
	public String address;
	public String name;
	/**
	 * "1" 先生, anything else 女士 (visitors).
	 */
	public String sex;
	public String phone;

	public void setValue(JSONObject list) {
		try {
			this.type = list.getString("type");
			this.day = list.getString("day");
			this.month = list.getString("month");
			this.week = list.getString("week");
			this.date_str = list.getString("date_str");
			// An absent or null optional key keeps the field's prior value, null for the strings,
			// so a meeting or activity without visitor keys simply leaves name, sex and phone
			// null.
			if (!list.isNull("img")) {
				this.img = list.getString("img");
			}
			if (!list.isNull("is_today")) {
				// Left at 0 when the key is missing, which the item treats as not today.
				this.is_today = list.getInt("is_today");
			}
			if (!list.isNull("address")) {
				this.address = list.getString("address");
			}
			if (!list.isNull("name")) {
				this.name = list.getString("name");
			}
			if (!list.isNull("sex")) {
				this.sex = list.getString("sex");
			}
			if (!list.isNull("phone")) {
				this.phone = list.getString("phone");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
