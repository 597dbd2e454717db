/*
 * Serializable attendance record filled from a JSON object by setValue. Besides the raw fields it
 * derives sduration, a display string of duration. Getters and setters cover the fields except
 * time_str.
 */
package com.landebex.model;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceRecord implements Serializable {
	public String attendance_id;
	public String attendance_user;
	public long attendance_start_time;
	public long attendance_end_time;
	public String attendance_status;
	public String attendance_place;
	public String attendance_address;
	public String attendance_date;
	public String week;
	/**
	 * Read from JSON as a double and used only as the source of sduration.
	 */
	public double duration;
	public String percent;
	public String time_str;
	public String sduration;
	
	public String getSduration() {
		return sduration;
	}

	public void setSduration(String sduration) {
		this.sduration = sduration;
	}

	public String getAttendance_id() {
		return attendance_id;
	}

	public void setAttendance_id(String attendance_id) {
		this.attendance_id = attendance_id;
	}

	public String getAttendance_user() {
		return attendance_user;
	}

	public void setAttendance_user(String attendance_user) {
		this.attendance_user = attendance_user;
	}

	public long getAttendance_start_time() {
		return attendance_start_time;
	}

	public void setAttendance_start_time(long attendance_start_time) {
		this.attendance_start_time = attendance_start_time;
	}

	public long getAttendance_end_time() {
		return attendance_end_time;
	}

	public void setAttendance_end_time(long attendance_end_time) {
		this.attendance_end_time = attendance_end_time;
	}

	public String getAttendance_status() {
		return attendance_status;
	}

	public void setAttendance_status(String attendance_status) {
		this.attendance_status = attendance_status;
	}
	
	public String getAttendance_place() {
		return attendance_place;
	}

	public void setAttendance_place(String attendance_place) {
		this.attendance_place = attendance_place;
	}

	public String getAttendance_address() {
		return attendance_address;
	}

	public void setAttendance_address(String attendance_address) {
		this.attendance_address = attendance_address;
	}
	
	public String getAttendance_date() {
		return attendance_date;
	}

	public void setAttendance_date(String attendance_date) {
		this.attendance_date = attendance_date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	/**
	 * The keys are read in order and a missing one stops parsing there, with the exception printed
	 * and swallowed. time_str is read just before sduration is computed, so if time_str is
	 * missing, sduration keeps its old value even when duration parsed.
	 */
	public void setValue(JSONObject list) {
		try {
			this.attendance_id = list.getString("attendance_id");
			this.attendance_user = list.getString("attendance_user");
			this.attendance_start_time = list.getLong("attendance_start_time");
			this.attendance_end_time = list.getLong("attendance_end_time");
			this.attendance_status = list.getString("attendance_status");
			this.attendance_place = list.getString("attendance_place");
			this.attendance_address = list.getString("attendance_address");
			this.attendance_date = list.getString("attendance_date");
			this.week = list.getString("week");
			this.duration = list.getDouble("duration");
			this.percent = list.getString("percent");
			this.time_str=list.getString("time_str");
			// Zero is shown as "0". Any other value goes through a pattern that always prints one
			// decimal place, so 3 becomes "3.0" and 7.26 becomes "7.3".
			if(duration==0){
				sduration="0";
			}else{
				DecimalFormat   df=new   DecimalFormat("######0.0"); 
				sduration=df.format(duration); 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
