/*
 * Holds the detail of one group, read from JSON by setValue, including a list of member avatar
 * strings taken from the nested userList array. setValue appends to userList rather than replacing
 * it, so the list grows across repeated calls on one instance. Field reads stop at the first
 * missing key, and the error is only printed.
 */
package com.landebex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetail {
	/**
	 * Starts at 1 and is never set by setValue, so it stays 1 unless a caller writes it.
	 */
	public int isGroup = 1; // 每个item数据的布局是否使人脉布局
	// 组合id grpId
	public String grpId;
	// 组合名称 grpName
	public String grpName;
	// 组合类别 grpType
	public String grpType;
	// 组合宣传语 grpAnnouncement
	public String grpAnnouncement;
	// 组合logo grpLogo
	public String grpLogo;
	// 项目名称 prjName
	public String prjName;
	// 是否是组合发起人 1是，0否 isOwner
	public String isOwner;
	// 是否已加组 1是，0否 isJoined
	public String isJoined;
	// 人脉用户肖像 userList
	public List<String> userList = new ArrayList<String>();
	// 组合最大人数 grpLimitNum
	public String grpLimitNum;
	// 组合成员数 grpJoinNum
	public String grpJoinNum;
	// 组合中心经纬度 grpLongitude
	public String grpLongitude;
	public String grpLatitude;// grpLatitude
	// 组合创建时间 grpCtime
	public String grpCtime;

	public String getGrpId() {
		return grpId;
	}

	public void setGrpId(String grpId) {
		this.grpId = grpId;
	}

	public String getGrpName() {
		return grpName;
	}

	public void setGrpName(String grpName) {
		this.grpName = grpName;
	}

	public String getGrpType() {
		return grpType;
	}

	public void setGrpType(String grpType) {
		this.grpType = grpType;
	}

	public String getGrpAnnouncement() {
		return grpAnnouncement;
	}

	public void setGrpAnnouncement(String grpAnnouncement) {
		this.grpAnnouncement = grpAnnouncement;
	}

	public String getGrpLogo() {
		return grpLogo;
	}

	public void setGrpLogo(String grpLogo) {
		this.grpLogo = grpLogo;
	}

	public String getPrjName() {
		return prjName;
	}

	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}

	public String getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}

	public String getIsJoined() {
		return isJoined;
	}

	public void setIsJoined(String isJoined) {
		this.isJoined = isJoined;
	}

	public String getGrpLimitNum() {
		return grpLimitNum;
	}

	public void setGrpLimitNum(String grpLimitNum) {
		this.grpLimitNum = grpLimitNum;
	}

	public String getGrpJoinNum() {
		return grpJoinNum;
	}

	public void setGrpJoinNum(String grpJoinNum) {
		this.grpJoinNum = grpJoinNum;
	}

	public String getGrpLongitude() {
		return grpLongitude;
	}

	public void setGrpLongitude(String grpLongitude) {
		this.grpLongitude = grpLongitude;
	}

	public String getGrpLatitude() {
		return grpLatitude;
	}

	public void setGrpLatitude(String grpLatitude) {
		this.grpLatitude = grpLatitude;
	}

	public String getGrpCtime() {
		return grpCtime;
	}

	public void setGrpCtime(String grpCtime) {
		this.grpCtime = grpCtime;
	}

	public List<String> getUserList() {
		return userList;
	}

	/**
	 * Replaces the list reference, so later setValue calls append to the caller's list.
	 */
	public void setUserList(List<String> userList) {
		this.userList = userList;
	}

	public void setValue(JSONObject list) {
		try {
			grpId = list.getString("grpId");
			grpName = list.getString("grpName");
			grpLogo = list.getString("grpLogo");
			isOwner = list.getString("isOwner");
			isJoined = list.getString("isJoined");
			grpLimitNum = list.getString("grpLimitNum");
			grpJoinNum = list.getString("grpJoinNum");
			grpCtime = list.getString("grpCtime");
			// A missing userList key throws here, after the first eight fields are set, leaving
			// the coordinates, prjName, grpType and grpAnnouncement unset.
			JSONArray jsonArray = list.getJSONArray("userList");
			// Each element must be an object with an avatar key. If element 2 of 4 lacks it,
			// elements 0 and 1 are already added and the loop ends.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobject = jsonArray.getJSONObject(i);
				// Only the avatar string is kept; any other keys in the element are ignored.
				userList.add(jobject.getString("avatar"));
			}
			// These five keys are read after the array, so any failure inside the array also
			// leaves them unset.
			grpLongitude = list.getString("grpLongitude");
			grpLatitude = list.getString("grpLatitude");
			prjName = list.getString("prjName");
			grpType = list.getString("grpType");
			grpAnnouncement = list.getString("grpAnnouncement");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
