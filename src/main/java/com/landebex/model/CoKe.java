/*
 * A Serializable nearby-user record, filled from JSON by setValue or copied from a CoFriend or a
 * Contacts entry by the two makeCoke overloads. The makeCoke paths leave coordDistance and
 * distanceNow unchanged and turn null sex, userJob and comName into empty strings. setValue stores
 * the values as given.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的客
 */
public class CoKe implements Serializable{

	public String uid;
	public String uname;
	public String avatar;
	public String sex;
	public String userJob;
	public String comName;
	public String coordDistance;
	public String distanceNow;
	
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

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getCoordDistance() {
		return coordDistance;
	}

	public void setCoordDistance(String coordDistance) {
		this.coordDistance = coordDistance;
	}
	
	public String getDistanceNow() {
		return distanceNow;
	}

	public void setDistanceNow(String distanceNow) {
		this.distanceNow = distanceNow;
	}
	/*
	 * 创建蝌客对象从 我邀请的联系人
	 */
	public void makeCoke(CoFriend fr){
		// Copies six fields from the friend entry; uid, uname and avatar are copied as they are,
		// even if null.
		this.uid=fr.uid;
		this.uname=fr.uname;
		this.avatar=fr.avatar;
		this.sex=fr.sex;
		this.userJob=fr.userJob;
		this.comName=fr.comName;
		
		// After the copy, null sex, userJob and comName become empty strings, so callers get ""
		// rather than null for these three.
		if(this.sex==null)this.sex="";
		if(this.userJob==null)this.userJob="";
		if(this.comName==null)this.comName="";
	}
	/*
	 * 创建蝌客对象从 我的联系人
	 */
	public void makeCoke(Contacts fr){
		// Maps the contact's userId, name and companyName onto uid, uname and comName.
		this.uid=fr.userId;
		this.uname=fr.name;
		this.avatar=fr.avatar;
		this.sex=fr.sex;
		// A contact carries no job here, so userJob is always the empty string on this path.
		this.userJob="";
		this.comName=fr.companyName;
		
		if(this.sex==null)this.sex="";
		if(this.userJob==null)this.userJob="";
		if(this.comName==null)this.comName="";
	}
	
	/**
	 * coordDistance is read first, so if it is missing, no field is set. Otherwise parsing stops
	 * at the first missing key and the error is printed.
	 */
	public void setValue(JSONObject list) {
		try {
			this.coordDistance = list.getString("coordDistance");
			this.uid = list.getString("uid");
			this.uname = list.getString("uname");
			this.avatar = list.getString("avatar");
			this.sex = list.getString("sex");
			this.userJob = list.getString("userJob");
			this.distanceNow = list.getString("distanceNow");
			this.comName = list.getString("comName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
