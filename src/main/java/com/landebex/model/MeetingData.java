package com.landebex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室某一天的时段
 */
public class MeetingData {
	/**
	 * yyyy-MM-dd
	 */
	public String day;
	/**
	 * One entry per half-hour slot: "0" free, "1" booked; MeetingTimeSelectView sets "2" for the
	 * slots being chosen.
	 */
	public List<String> data = new ArrayList<String>();

	public void setValue(JSONObject list) {
		try {
			this.day = list.getString("day");
			JSONArray slots = list.getJSONArray("data");
			for (int i = 0; i < slots.length(); i++) {
				data.add(slots.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
