/*
 * Holds one service order line as strings. It is filled either from a JSON object whose keys match
 * the field names exactly, or by copying from a MeServiceOrder2. The two sources overlap only in
 * part: the JSON path also sets ordUnit, avatar, uid and uname, and the copy path leaves those
 * four alone.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MeServiceOrder implements Serializable{
	
	public String ordId;
	public String ordSn;
	public String ordName;
	public String ordNumber;
	public String ordUnit;
	public String ordPrice;
	public String ordAmount;
	public String ordOrderStatus;
	public String ordStatusName;
	/**
	 * ordUnitName sits beside ordUnit; both are read from JSON, but only ordUnitName is copied
	 * from MeServiceOrder2.
	 */
	public String ordUnitName;
	public String avatar;
	public String uid;
	public String uname;
	public String getOrdId() {
		return ordId;
	}
	public void setOrdId(String ordId) {
		this.ordId = ordId;
	}
	public String getOrdSn() {
		return ordSn;
	}
	public void setOrdSn(String ordSn) {
		this.ordSn = ordSn;
	}
	public String getOrdName() {
		return ordName;
	}
	public void setOrdName(String ordName) {
		this.ordName = ordName;
	}
	public String getOrdNumber() {
		return ordNumber;
	}
	public void setOrdNumber(String ordNumber) {
		this.ordNumber = ordNumber;
	}
	public String getOrdUnit() {
		return ordUnit;
	}
	public void setOrdUnit(String ordUnit) {
		this.ordUnit = ordUnit;
	}
	public String getOrdPrice() {
		return ordPrice;
	}
	public void setOrdPrice(String ordPrice) {
		this.ordPrice = ordPrice;
	}
	public String getOrdAmount() {
		return ordAmount;
	}
	public void setOrdAmount(String ordAmount) {
		this.ordAmount = ordAmount;
	}
	public String getOrdOrderStatus() {
		return ordOrderStatus;
	}
	public void setOrdOrderStatus(String ordOrderStatus) {
		this.ordOrderStatus = ordOrderStatus;
	}
	public String getOrdStatusName() {
		return ordStatusName;
	}
	public void setOrdStatusName(String ordStatusName) {
		this.ordStatusName = ordStatusName;
	}
	public String getOrdUnitName() {
		return ordUnitName;
	}
	public void setOrdUnitName(String ordUnitName) {
		this.ordUnitName = ordUnitName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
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
	/**
	 * Copies nine fields that share names with MeServiceOrder2. ordUnit, avatar, uid and uname
	 * keep their previous values, and the source's sel-prefixed fields, ordPayStatus, ordTime,
	 * ordThumb and timeformat are not carried over. A null order throws NullPointerException on
	 * the first read.
	 */
	public void setValue(MeServiceOrder2 order) {
		this.ordId = order.ordId;
		this.ordSn = order.ordSn;
		this.ordName = order.ordName;
		this.ordNumber = order.ordNumber;
		this.ordPrice = order.ordPrice;
		this.ordAmount = order.ordAmount;
		this.ordOrderStatus = order.ordOrderStatus;
		this.ordStatusName = order.ordStatusName;
		this.ordUnitName = order.ordUnitName;
	}

	/**
	 * Reads thirteen camelCase keys identical to the field names. A missing key throws
	 * JSONException, which is caught and printed, so fields read before that key hold new values
	 * and the rest keep old ones.
	 */
	public void setValue(JSONObject list) {
		try {
			this.ordId = list .getString("ordId");
			this.ordSn = list .getString("ordSn");
			this.ordName = list .getString("ordName");
			this.ordNumber = list .getString("ordNumber");
			this.ordUnit = list .getString("ordUnit");
			this.ordPrice = list .getString("ordPrice");
			this.ordAmount = list .getString("ordAmount");
			this.ordOrderStatus = list .getString("ordOrderStatus");
			this.ordStatusName = list .getString("ordStatusName");
			this.ordUnitName = list .getString("ordUnitName");
			this.avatar = list .getString("avatar");
			this.uid = list .getString("uid");
			this.uname = list .getString("uname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

}
