/*
 * Holds one review of a service; setValue requires all six keys and stops at the first missing
 * one.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务评价
 */
public class SevComment {
	public String avatar;
	public String uname;
	public String comName;
	public String uJob;
	public String itemContent;
	/**
	 * The number of stars, 0 to 5, as integer text.
	 */
	public String itemGrade;

	public void setValue(JSONObject list) {
		try {
			this.avatar = list.getString("avatar");
			this.uname = list.getString("uname");
			this.comName = list.getString("comName");
			this.uJob = list.getString("uJob");
			this.itemContent = list.getString("itemContent");
			// Read last, so any missing earlier key also leaves itemGrade null; a reader must
			// parse the text to get the star count.
			this.itemGrade = list.getString("itemGrade");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
