/*
 * Holds one activity read from a JSON object by setValue. timef is a display string derived from
 * the start time.
 */
package com.landebex.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动
 */
public class ActivityInfo {
	public String act_id;
	public String act_name;
	public String act_place;
	public long act_start_date;
	public long act_end_date;
	public String project_name;
	public String url;
	public String timef;
	
	public String getTimef() {
		return timef;
	}

	public void setTimef(String timef) {
		this.timef = timef;
	}

	public String getAct_id() {
		return act_id;
	}

	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}

	public String getAct_name() {
		return act_name;
	}

	public void setAct_name(String act_name) {
		this.act_name = act_name;
	}

	public String getAct_place() {
		return act_place;
	}

	public void setAct_place(String act_place) {
		this.act_place = act_place;
	}

	public long getAct_start_date() {
		return act_start_date;
	}

	public void setAct_start_date(long act_start_date) {
		this.act_start_date = act_start_date;
	}

	public long getAct_end_date() {
		return act_end_date;
	}

	public void setAct_end_date(long act_end_date) {
		this.act_end_date = act_end_date;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Every key must be present. The first missing or mistyped key raises a JSONException, which
	 * is printed and swallowed, so earlier fields keep their new values while later fields and
	 * timef keep their old ones.
	 */
	public void setValue(JSONObject list) {
		try {
			this.act_id = list.getString("act_id");
			this.act_name = list.getString("act_name");
			this.act_place = list.getString("act_place");
			this.act_start_date = list.getLong("act_start_date");
			this.act_end_date = list.getLong("act_end_date");
			this.project_name = list.getString("project_name");
			this.url = list.getString("url");
		
		// The start date is taken as seconds and scaled to the milliseconds Date expects; for
		// example 1500000000 becomes 1500000000000. It is then formatted as a two-digit month and
		// day plus 24-hour time in the device's default time zone.
		long time = this.act_start_date * 1000;
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
		Date d1 = new Date(time); //根据long类型的毫秒数生命一个date类型的时间
		timef = format.format(d1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
