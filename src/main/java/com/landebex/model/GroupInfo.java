/*
 * Holds one group's summary, read from JSON by setValue and written back in part by getJson. The
 * two directions differ: setValue reads nine keys, while getJson writes only id, name and logo.
 * Feeding getJson's output to setValue therefore sets those three fields and stops at the missing
 * uid key.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 堂馆信息实体
 * 
 */
public class GroupInfo implements Serializable {

	/** 堂馆id **/
	public String grpId;
	/** 堂馆名称 **/
	public String grpName;
	/** 堂馆logo **/
	public String grpLogo;
	/** 堂馆会员id **/
	public String uid;
	/** 堂馆会员名称 **/
	public String uname;
	/** 堂馆会员头像 **/
	public String avatar;
	/** 堂馆空间 **/
	public String citySpace;
	/** 堂馆简介 **/
	public String grpAnnou;
	/** 堂馆距离 **/
	public String coordDistance;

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

	public String getGrpLogo() {
		return grpLogo;
	}

	public void setGrpLogo(String grpLogo) {
		this.grpLogo = grpLogo;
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

	public String getCitySpace() {
		return citySpace;
	}

	public void setCitySpace(String citySpace) {
		this.citySpace = citySpace;
	}

	public String getGrpAnnou() {
		return grpAnnou;
	}

	public void setGrpAnnou(String grpAnnou) {
		this.grpAnnou = grpAnnou;
	}

	public String getCoordDistance() {
		return coordDistance;
	}

	public void setCoordDistance(String coordDistance) {
		this.coordDistance = coordDistance;
	}

	/**
	 * Builds a new object on each call. org.json's put removes the key when the value is null, so
	 * unset fields are left out of the result rather than written as JSON null.
	 */
	public JSONObject getJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("grpId", grpId);
			object.put("grpName", grpName);
			object.put("grpLogo", grpLogo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Every field is read with getString in a single try. The first missing key ends the fill, and
	 * the remaining fields keep their earlier values.
	 */
	public void setValue(JSONObject list) {
		try {
			grpId = list.getString("grpId");
			grpName = list.getString("grpName");
			grpLogo = list.getString("grpLogo");
			uid = list.getString("uid");
			uname = list.getString("uname");
			avatar = list.getString("avatar");
			citySpace = list.getString("citySpace");
			grpAnnou = list.getString("grpAnnou");
			coordDistance = list.getString("coordDistance");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
