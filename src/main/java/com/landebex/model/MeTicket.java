package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class MeTicket {
	public String logo;
	/**
	 * "0" no longer usable, "1" to "3" the coupon's state as its badge shows it.
	 */
	public String useful;
	/**
	 * "1" cash (money 元), "2" 换购, "3" a discount (discount 折).
	 */
	public String coupon_way;
	public String money;
	public String discount;
	public String coupon_name;
	public String coupon_code;
	public String coupon_desc;
	public String end_time;

	public void setValue(JSONObject list) {
		try {
			this.logo = list.getString("logo");
			this.useful = list.getString("useful");
			this.coupon_way = list.getString("coupon_way");
			this.money = list.getString("money");
			this.discount = list.getString("discount");
			this.coupon_name = list.getString("coupon_name");
			this.coupon_code = list.getString("coupon_code");
			this.coupon_desc = list.getString("coupon_desc");
			this.end_time = list.getString("end_time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
