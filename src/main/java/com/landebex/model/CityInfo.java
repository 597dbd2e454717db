/*
 * Holds a city id and area name read from JSON by setValue, which prints and swallows the error if
 * a key is missing.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市
 * 
 */
public class CityInfo {
	public String id;
	public String area;

	public void setValue(JSONObject list) {
		try {
			this.id = list.getString("id");
			this.area = list.getString("area");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
