/*
 * Holds one resource, service or skill entry: setValue requires itemId, uid, uname and itemTitle
 * and reads every other key only when present and not JSON null, so an absent key keeps the
 * field's current value.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源/服务/技能条目
 */
public class WkService implements Serializable {
	/**
	 * Every field is a String, so Serializable needs no further code.
	 */
	public String itemId;
	public String uid;
	public String uname;
	public String avatar;
	public String itemImg;
	public String itemTitle;
	public String itemTime;
	public String itemAddr;
	/**
	 * The price; "0" means 面议. A service or resource built from an ad carries none and keeps "0".
	 */
	public String itemNum = "0";
	public String itemUnit;
	/**
	 * "3" a skill service, "4" a bookable one.
	 */
	public String itemType;
	public String comName;
	public String uJob;

	public void setValue(JSONObject list) {
		try {
			this.itemId = list.getString("itemId");
			this.uid = list.getString("uid");
			this.uname = list.getString("uname");
			this.itemTitle = list.getString("itemTitle");
			// Skipping an absent itemNum is what keeps the initial "0"; reading it unconditionally
			// would throw and abandon all optional keys after it.
			if (!list.isNull("itemNum")) {
				this.itemNum = list.getString("itemNum");
			}
			if (!list.isNull("avatar")) {
				this.avatar = list.getString("avatar");
			}
			if (!list.isNull("itemImg")) {
				this.itemImg = list.getString("itemImg");
			}
			if (!list.isNull("itemUnit")) {
				this.itemUnit = list.getString("itemUnit");
			}
			if (!list.isNull("itemType")) {
				this.itemType = list.getString("itemType");
			}
			if (!list.isNull("itemTime")) {
				this.itemTime = list.getString("itemTime");
			}
			if (!list.isNull("itemAddr")) {
				this.itemAddr = list.getString("itemAddr");
			}
			if (!list.isNull("comName")) {
				this.comName = list.getString("comName");
			}
			if (!list.isNull("uJob")) {
				this.uJob = list.getString("uJob");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
