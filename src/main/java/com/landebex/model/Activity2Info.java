/*
 * Holds one activity as the server's JSON describes it: setValue fills eight required fields and
 * three optional ones from a single object, and the class is Serializable with only String fields.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动
 */
public class Activity2Info implements Serializable {
	public String itemId;
	public String userId;
	public String uname;
	public String avatar;
	public String comName;
	public String uJob;
	public String itemImg;
	public String itemTitle;
	public String itemTime;
	public String itemAddress;
	public String itemNum;

	public void setValue(JSONObject list) {
		try {
			// Required keys are read first, in this order; the first missing one makes getString
			// throw, the catch only prints it, and every field after it keeps its earlier value
			// (null on a new object).
			this.itemId = list.getString("itemId");
			this.uname = list.getString("uname");
			this.avatar = list.getString("avatar");
			this.itemImg = list.getString("itemImg");
			this.itemTitle = list.getString("itemTitle");
			this.itemTime = list.getString("itemTime");
			this.itemAddress = list.getString("itemAddress");
			this.itemNum = list.getString("itemNum");
			// userId, comName and uJob may be absent or JSON null; they are skipped then instead
			// of throwing and abandoning the remaining keys.
			if (!list.isNull("userId")) {
				this.userId = list.getString("userId");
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
