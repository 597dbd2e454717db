/*
 * Holds one reservation record as plain strings, filled from a JSON object by setValue or one
 * field at a time through the accessors. setValue maps the JSON object's snake_case keys onto the
 * camelCase fields without parsing or converting any value. Numbers, dates and times therefore
 * stay exactly as the text received, and callers must parse them if they need arithmetic or
 * comparison.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MeReserveRecord implements Serializable{
	
	/**
	 * setValue does not fill timef1 or timef2; they change only through their setters or direct
	 * field access.
	 */
	public String timef1;
	public String timef2;
	public String apId;
	public String apUser;
	public String startTime;
	public String duration;
	public String apNum;
	public String apDate;
	public String apTime;
	public String contact;
	public String phone;
	public String email;
	public String apStatus;
	public String createTime;
	/**
	 * Filled from "total_seat", the last key setValue reads, so any missing key before it leaves
	 * this field unchanged.
	 */
	public String totalSeat;
	public String officeNames;
	public String projectNames;
	public String address;
	public String projectLogo;
	
	public String getTimef1() {
		return timef1;
	}
	public void setTimef1(String timef1) {
		this.timef1 = timef1;
	}
	public String getTimef2() {
		return timef2;
	}
	public void setTimef2(String timef2) {
		this.timef2 = timef2;
	}
	
	public String getApId() {
		return apId;
	}
	public void setApId(String apId) {
		this.apId = apId;
	}
	public String getApUser() {
		return apUser;
	}
	public void setApUser(String apUser) {
		this.apUser = apUser;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getApNum() {
		return apNum;
	}
	public void setApNum(String apNum) {
		this.apNum = apNum;
	}
	public String getApDate() {
		return apDate;
	}
	public void setApDate(String apDate) {
		this.apDate = apDate;
	}
	public String getApTime() {
		return apTime;
	}
	public void setApTime(String apTime) {
		this.apTime = apTime;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getApStatus() {
		return apStatus;
	}
	public void setApStatus(String apStatus) {
		this.apStatus = apStatus;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getOfficeNames() {
		return officeNames;
	}
	public void setOfficeNames(String officeNames) {
		this.officeNames = officeNames;
	}
	public String getProjectNames() {
		return projectNames;
	}
	public void setProjectNames(String projectNames) {
		this.projectNames = projectNames;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getProjectLogo() {
		return projectLogo;
	}
	public void setProjectLogo(String projectLogo) {
		this.projectLogo = projectLogo;
	}
	public String getTotalSeat() {
		return totalSeat;
	}
	public void setTotalSeat(String totalSeat) {
		this.totalSeat = totalSeat;
	}
	

	/**
	 * Reads seventeen keys in a fixed order with getString. A missing key raises JSONException,
	 * which is caught and only printed. The object is then left partly updated: keys before the
	 * missing one have new values and the rest keep their old ones. Callers get no signal that the
	 * parse stopped early.
	 */
	public void setValue(JSONObject list) {
		try {
			this.apId = list.getString("ap_id");
			this.apUser = list.getString("ap_user");
			// The key is read as "startime", exactly as written, so a payload must use that name
			// or the parse stops at this step.
			this.startTime = list.getString("startime");
			this.duration = list.getString("duration");
			this.apNum = list.getString("ap_num");
			this.apDate = list.getString("ap_date");
			this.apTime = list.getString("ap_time");
			this.contact = list.getString("contact");
			this.phone = list.getString("phone");
			this.email = list.getString("email");
			this.apStatus = list.getString("ap_status");
			this.createTime = list.getString("create_time");
			this.officeNames = list.getString("office_names");
			this.projectNames = list.getString("project_names");
			this.address = list.getString("address");
			this.projectLogo = list.getString("project_logo");
			// totalSeat stays a string, so a seat count must be parsed before any arithmetic.
			this.totalSeat = list.getString("total_seat");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
