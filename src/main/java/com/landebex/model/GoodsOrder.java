/*
 * Holds one order read from JSON by setValue, which also derives timeformat, a display string for
 * the order time, from the seconds held in ordAddTime.
 */
package com.landebex.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOrder {
	public String ordId;
	public String ordSn;
	public String ordPayStatus;
	public String ordAmount;
	public String ordName;
	public String ordAddTime;	//下单时间（秒）
	public String ordLogo;
	/**
	 * Set only by setValue or its own setter. setOrdAddTime does not recompute it, so changing the
	 * time through that setter leaves this string unchanged.
	 */
	public String timeformat;
	public String getTimeformat() {
		return timeformat;
	}
	public void setTimeformat(String timeformat) {
		this.timeformat = timeformat;
	}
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
	public String getOrdName() {
		return ordName;
	}
	public void setOrdName(String ordName) {
		this.ordName = ordName;
	}
	public String getOrdAddTime() {
		return ordAddTime;
	}
	public void setOrdAddTime(String ordAddTime) {
		this.ordAddTime = ordAddTime;
	}
	public String getOrdLogo() {
		return ordLogo;
	}
	public void setOrdLogo(String ordLogo) {
		this.ordLogo = ordLogo;
	}
	public void setValue(JSONObject list) {
		try {
			ordId = list.getString("ordId");
			ordSn = list.getString("ordSn");
			ordPayStatus = list.getString("ordPayStatus");
			ordAmount = list.getString("ordAmount");
			ordName = list.getString("ordName");
			ordAddTime =list.getString("ordAddTime");
			ordLogo = list.getString("ordLogo");
			// Seconds are multiplied by 1000 to give the milliseconds Date expects, e.g. "90"
			// becomes 90000. A value that is not a whole number throws NumberFormatException,
			// which the JSONException catch does not take, so it reaches the caller after all the
			// string fields are set.
			long time = Long.parseLong(ordAddTime)* 1000;
			// Formats in the default time zone with a 24-hour clock, so the hour shown depends on
			// the device's zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d1 = new Date(time);
			timeformat = format.format(d1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	
}
