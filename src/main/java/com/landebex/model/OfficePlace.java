/*
 * Holds a visitor place's project name, read by setValue from one JSON object.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访客地点（项目）
 */
public class OfficePlace {
	public String project_name;

	public void setValue(JSONObject list) {
		try {
			this.project_name = list.getString("project_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
