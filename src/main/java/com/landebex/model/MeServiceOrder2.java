/*
 * Holds a service order parsed from a JSON object whose keys match the field names, including the
 * sel-prefixed fields. Besides copying strings, setValue turns the ordTime value in seconds into
 * the display string timeformat. MeServiceOrder.setValue(MeServiceOrder2) later copies a subset of
 * these fields into the other order type, leaving out ordTime, timeformat and the sel-prefixed
 * fields.
 */
package com.landebex.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MeServiceOrder2 implements Serializable{
	public String ordId;
	public String ordSn;
	public String ordName;
	public String ordNumber;
	public String ordPayStatus;
	public String ordAmount;
	/**
	 * Expected to hold whole seconds as text, because setValue parses it with Long.parseLong and
	 * multiplies by 1000.
	 */
	public String ordTime;
	public String ordThumb;
	public String ordPrice;
	public String ordOrderStatus;
	public String ordStatusName;
	public String ordUnitName;
	public String selUid;
	public String selAvatar;
	public String selUname;
	/**
	 * Derived in setValue from ordTime, or set directly through the setter.
	 */
	public String timeformat;
	
	public String getOrdId() {
		return ordId;
	}
	public String getTimeformat() {
		return timeformat;
	}
	public void setTimeformat(String timeformat) {
		this.timeformat = timeformat;
	}
	public String getSelUid() {
		return selUid;
	}
	public void setSelUid(String selUid) {
		this.selUid = selUid;
	}
	public String getSelAvatar() {
		return selAvatar;
	}
	public void setSelAvatar(String selAvatar) {
		this.selAvatar = selAvatar;
	}
	public String getSelUname() {
		return selUname;
	}
	public void setSelUname(String selUname) {
		this.selUname = selUname;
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
	public String getOrdPayStatus() {
		return ordPayStatus;
	}
	public void setOrdPayStatus(String ordPayStatus) {
		this.ordPayStatus = ordPayStatus;
	}
	public String getOrdAmount() {
		return ordAmount;
	}
	public void setOrdAmount(String ordAmount) {
		this.ordAmount = ordAmount;
	}
	public String getOrdTime() {
		return ordTime;
	}
	public void setOrdTime(String ordTime) {
		this.ordTime = ordTime;
	}
	public String getOrdThumb() {
		return ordThumb;
	}
	public void setOrdThumb(String ordThumb) {
		this.ordThumb = ordThumb;
	}
	public String getOrdPrice() {
		return ordPrice;
	}
	public void setOrdPrice(String ordPrice) {
		this.ordPrice = ordPrice;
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
	
	

	/**
	 * Reads fifteen keys in order, then derives timeformat. A missing key throws JSONException,
	 * which is caught and printed, leaving the object partly updated and timeformat unchanged.
	 */
	public void setValue(JSONObject list) {
		try {
			this.ordId = list .getString("ordId");
			this.ordSn = list .getString("ordSn");
			this.ordName = list .getString("ordName");
			this.ordNumber = list .getString("ordNumber");
			this.ordPayStatus = list .getString("ordPayStatus");
			this.ordAmount = list .getString("ordAmount");
			this.ordTime = list .getString("ordTime");
			this.ordThumb = list .getString("ordThumb");
			this.ordPrice = list .getString("ordPrice");
			this.ordOrderStatus = list .getString("ordOrderStatus");
			this.ordStatusName = list .getString("ordStatusName");
			this.ordUnitName = list .getString("ordUnitName");
			this.selUid = list .getString("selUid");
			this.selAvatar = list .getString("selAvatar");
			this.selUname = list .getString("selUname");
			// Long.parseLong throws NumberFormatException for an empty or non-numeric ordTime.
			// That is not a JSONException, so it leaves this method uncaught. Multiplying by 1000
			// turns seconds into milliseconds; for example, "120" becomes 120000.
			long dateline = Long.parseLong(ordTime)*1000;
			// Formats in the JVM's default time zone, so the same ordTime can show differently
			// under other settings. A new formatter is built on every call, so no instance is
			// shared between threads.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = new Date(dateline);
			this.timeformat = formatter.format(date);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

}
