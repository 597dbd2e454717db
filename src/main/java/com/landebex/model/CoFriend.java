/*
 * A friend entry parsed from JSON by setValue, with getters and setters for each field except
 * select. sortLetters and the select flag hold list state next to the server data.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我邀请的朋友
 * 
 */
public class CoFriend {
	public String uid;
	public String uname;
	public String avatar;
	public String sex;
	public String userJob;
	public String nameF;
	public String industry;
	public String industryColor;
	public String comName;
	public String userV;
	public String sortLetters;
	/**
	 * Not read from JSON: it starts false and setValue never touches it, so parsing again keeps
	 * the current selection.
	 */
	public boolean select = false;
	
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getNameF() {
		return nameF;
	}

	public void setNameF(String nameF) {
		this.nameF = nameF;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserJob() {
		return userJob;
	}

	public void setUserJob(String userJob) {
		this.userJob = userJob;
	}
	
	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}
	
	public String getIndustryColor() {
		return industryColor;
	}

	public void setIndustryColor(String industryColor) {
		this.industryColor = industryColor;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getUserV() {
		return userV;
	}

	public void setUserV(String userV) {
		this.userV = userV;
	}

	/**
	 * Keys are read in order and the first missing one stops parsing, leaving the later fields
	 * unchanged. Parsing does not read the "sortLetters" key.
	 */
	public void setValue(JSONObject list) {
		try {
			this.uid = list.getString("uid");
			this.uname = list.getString("uname");
			this.avatar = list.getString("avatar");
			this.nameF = list.getString("nameF");
			this.sex = list.getString("sex");
			this.userJob = list.getString("userJob");
			this.industry = list.getString("industry");
			this.industryColor = list.getString("industryColor");
			this.comName = list.getString("comName");
			this.userV = list.getString("userV");
			// sortLetters is filled from the same "nameF" key as nameF, so both start equal.
			// setSortLetters can later change sortLetters alone.
			this.sortLetters = list.getString("nameF");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
