package com.landebex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租用意向的一项：租期，或某类工位的数量
 */
public class OfficeIntention {
	/**
	 * "duration" for the rental period; otherwise the id of the office whose seats are counted.
	 */
	public String oid;
	public String title;
	/**
	 * The hint shown while nothing is picked.
	 */
	public String text;
	/**
	 * The choices as shown, and the values sent for them, index for index.
	 */
	public List<String> duration = new ArrayList<String>();
	public List<String> value = new ArrayList<String>();
	/**
	 * The picked index; -1 while nothing is picked.
	 */
	public int selectindex = -1;

	public String getOid() {
		return oid;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public List<String> getDuration() {
		return duration;
	}

	public List<String> getValue() {
		return value;
	}

	public int getSelectindex() {
		return selectindex;
	}

	public void setSelectindex(int selectindex) {
		this.selectindex = selectindex;
	}

	public void setValue(JSONObject list) {
		try {
			this.oid = list.getString("oid");
			this.title = list.getString("title");
			this.text = list.getString("text");
			JSONArray durations = list.getJSONArray("duration");
			JSONArray values = list.getJSONArray("value");
			for (int i = 0; i < durations.length(); i++) {
				duration.add(durations.getString(i));
				value.add(values.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
