package com.landebex.model;

import com.landebex.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室预订订单
 */
public class MeMeeting {
	public String order_id;
	public String order_sn;
	public String order_amount;
	/**
	 * The booking's description (room and time), shown as the order's name.
	 */
	public String m_message;
	public String user_id;
	/**
	 * Seconds since the epoch; timeformat is derived from it.
	 */
	public long add_time;
	public String order_status;
	public String pay_status;
	public String timeformat;

	public void setValue(JSONObject list) {
		try {
			this.order_id = list.getString("order_id");
			this.order_sn = list.getString("order_sn");
			this.order_amount = list.getString("order_amount");
			this.m_message = list.getString("m_message");
			this.user_id = list.getString("user_id");
			this.add_time = list.getLong("add_time");
			this.order_status = list.getString("order_status");
			this.pay_status = list.getString("pay_status");
			timeformat = Tools.timeFormat(add_time + "", "yyyy-MM-dd HH:mm");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
