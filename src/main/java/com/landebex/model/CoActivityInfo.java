/*
 * Holds one activity parsed from JSON by setValue, with start and end times stored as month-day
 * strings from Tools.timeFormat. If actSTime is missing, actETime is not assigned, since parsing
 * stops at the first missing key.
 */
package com.landebex.model;

import com.landebex.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动
 */
public class CoActivityInfo {
	public String actId;
	public String actName;
	public String actImg;
	public String actAdr;
	public String actSTime;
	public String actETime;

	public void setValue(JSONObject list) {
		try {
			this.actId = list.getString("actId");
			this.actName = list.getString("actName");
			this.actImg = list.getString("actImg");
			this.actAdr = list.getString("actAdr");
			this.actSTime = Tools.timeFormat(list.getString("actSTime"),"MM月dd日");
			this.actETime = Tools.timeFormat(list.getString("actETime"),"MM月dd日");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
