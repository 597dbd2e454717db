/*
 * Holds a course's name, link and image read from JSON by setValue; a missing key stops the fill
 * and leaves later fields unset.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseInfo {
	public String wkName;
	public String url;
	public String img;
	public void setValue(JSONObject list) {
		try {
			wkName = list.getString("wkName");
			url = list.getString("url");
			img = list.getString("img");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
