/*
 * Holds one notification; setValue reads title, content and add_time, then formats the time for
 * display.
 */
package com.landebex.model;

import com.landebex.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知
 */
public class MeMessage {
	public String title;
	public String content;
	/**
	 * Seconds since the epoch; timeformat is derived from it.
	 */
	public long add_time;
	public String timeformat;

	public void setValue(JSONObject list) {
		try {
			this.title = list.getString("title");
			this.content = list.getString("content");
			this.add_time = list.getLong("add_time");
			// Formatted only after add_time parsed; a missing key throws earlier and leaves
			// timeformat null.
			timeformat = Tools.timeFormat(add_time + "", "yyyy-MM-dd HH:mm");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
