package com.landebex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技能
 */
public class SkillInfo implements Serializable {
	/**
	 * A skill to publish (setValue): its id, its name and the prices that may be asked for it.
	 */
	public String id;
	public String skill_name;
	public List<String> priceList = new ArrayList<String>();
	/**
	 * A skill tag of the user's profile (setValue2).
	 */
	public String wkSkillId;
	public String wkSkillName;
	/**
	 * A skill shown on a profile page (setValue3).
	 */
	public String skillName;

	public String getWkSkillId() {
		return wkSkillId;
	}

	public void setValue(JSONObject list) {
		try {
			this.id = list.getString("id");
			this.skill_name = list.getString("skill_name");
			JSONArray prices = list.getJSONArray("priceList");
			for (int i = 0; i < prices.length(); i++) {
				priceList.add(prices.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setValue2(JSONObject list) {
		try {
			this.wkSkillId = list.getString("wkSkillId");
			this.wkSkillName = list.getString("wkSkillName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setValue3(JSONObject list) {
		try {
			this.skillName = list.getString("skillName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
