/*
 * Holds one entry of the user's activity list; setValue copies nine keys from one JSON object, all
 * required.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的活动
 */
public class OfficeActivityListInfo {
	public String act_id;
	public String act_name;
	public String act_img_url;
	public String project_name;
	/**
	 * 1 starts today, 2 has ended; any other value shows no mark.
	 */
	public int act_status;
	public String day;
	public String month;
	public String week;
	public String date_str;

	public void setValue(JSONObject list) {
		try {
			this.act_id = list.getString("act_id");
			this.act_name = list.getString("act_name");
			this.act_img_url = list.getString("act_img_url");
			this.project_name = list.getString("project_name");
			// Read with getInt, so a value that is not a number throws here and leaves day, month,
			// week and date_str unset; act_status itself then stays 0, which shows no mark.
			this.act_status = list.getInt("act_status");
			this.day = list.getString("day");
			this.month = list.getString("month");
			this.week = list.getString("week");
			this.date_str = list.getString("date_str");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
