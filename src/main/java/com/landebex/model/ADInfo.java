package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告图
 */
public class ADInfo {
	public String url;
	/**
	 * "0" a link (jump_url), "1" an event, "2" a service, "3" a skill, "4" a resource; parasId is
	 * the id of the event or item, app_user_id and app_user_name its owner.
	 */
	public String app_jump_type;
	public String jump_url;
	public String parasId;
	public String app_user_id;
	public String app_user_name;
	/** For "3", the skill as WkService reads it. */
	public JSONObject item = new JSONObject();

	public void setValue(JSONObject list) {
		try {
			this.url = list.getString("url");
			this.app_jump_type = list.getString("app_jump_type");
			if (!list.isNull("jump_url")) {
				this.jump_url = list.getString("jump_url");
			}
			if (!list.isNull("parasId")) {
				this.parasId = list.getString("parasId");
			}
			if (!list.isNull("app_user_id")) {
				this.app_user_id = list.getString("app_user_id");
			}
			if (!list.isNull("app_user_name")) {
				this.app_user_name = list.getString("app_user_name");
			}
			if (!list.isNull("item")) {
				this.item = list.getJSONObject("item");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
