/*
 * Gathers several kinds of order into one detail record with a shared set of string fields, so
 * callers can treat them alike. Values come from another model object through the smeetInfo
 * overloads or setOfficeOrder, or from a JSON object through setValue or setListValue. Each path
 * sets pay_price in the same call from the amount it reads. The JSON paths also build the display
 * string timeformat from add_time, which holds seconds.
 */
package com.landebex.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MeOrderDetail implements Serializable {
	public String order_amount;
	public String origin_price;
	public String package_time;
	public String package_name;
	public String user_id;
	public String order_sn;
	/**
	 * Holds seconds; the JSON setters multiply it by 1000 before building a Date.
	 */
	public long add_time;
	public String order_id;
	public String order_status;
	public String pay_status;
	/**
	 * The JSON setters fill this as "yyyy-MM-dd HH:mm" in the default time zone, while the copy
	 * methods take the source's own text.
	 */
	public String timeformat;
	public String pay_price;
	public String pay_name;

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public void setOrigin_price(String origin_price) {
		this.origin_price = origin_price;
	}

	public String getPackage_time() {
		return package_time;
	}

	public void setPackage_time(String package_time) {
		this.package_time = package_time;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getTimeformat() {
		return timeformat;
	}

	public void setTimeformat(String timeformat) {
		this.timeformat = timeformat;
	}

	/**
	 * user_id and order_status are not touched here and keep their earlier values. Long.parseLong
	 * throws NumberFormatException when ordAddTime is not a whole number, nothing catches it, and
	 * every field from add_time on stays as before.
	 */
	public void smeetInfo(GoodsOrder order) {
		this.origin_price = order.ordAmount;
		this.package_name = order.ordName;
		this.order_sn = order.ordSn;
		this.add_time = Long.parseLong(order.ordAddTime);
		this.order_id = order.ordId;
		this.pay_status = order.ordPayStatus;
		this.timeformat = order.timeformat;
		this.order_amount = order.ordAmount;
		// This must come after origin_price is assigned, because it reuses that value, so
		// origin_price, order_amount and pay_price all end up equal.
		this.pay_price = origin_price;
    }
	
	/**
	 * MeMeeting's add_time is already a long, so no parsing is needed; package_name takes the
	 * m_message text.
	 */
	public void smeetInfo(MeMeeting order) {
		this.origin_price = order.order_amount;
		this.package_name = order.m_message;
		this.user_id = order.user_id;
		this.order_sn = order.order_sn;
		this.add_time =  order.add_time;
		this.order_id = order.order_id;
		this.order_status = order.order_status;
		this.pay_status = order.pay_status;
		this.timeformat = order.timeformat;
		this.order_amount = order.order_amount;
		this.pay_price = origin_price;
    }
	
	/**
	 * Like the GoodsOrder copy, but it also sets user_id and order_status; the same uncaught
	 * NumberFormatException applies to ordAddTime.
	 */
	public void smeetInfo(WkOrder order) {
		this.origin_price = order.ordAmount;
		this.package_name = order.ordName;
		this.user_id = order.ordUid;
		this.order_sn = order.ordSn;
		this.add_time =  Long.parseLong(order.ordAddTime);
		this.order_id = order.ordId;
		this.order_status = order.ordStatus;
		this.pay_status = order.ordPayStatus;
		this.timeformat = order.timeformat;
		this.order_amount = order.ordAmount;
		this.pay_price = origin_price;
    }

	
	
	public void setOfficeOrder(OfficeOrder off){
		this.origin_price = off.order_amount+"";
		// pay price is 10% of the order amount
		this.pay_price = Float.parseFloat(off.order_amount)*0.1f+"";
		this.package_name = off.office_names;
		this.order_sn = off.order_sn;
		this.add_time =  off.add_time;
		this.order_id = off.order_id;
		this.order_status = off.order_status;
		this.pay_status = off.pay_status;
		this.timeformat = off.timeformat;
		this.order_amount = off.order_amount;
	}
	

	/**
	 * Keys are read in order. A missing key throws JSONException, which is only printed, so
	 * earlier fields change and later ones keep their old values. order_amount is not read here
	 * and keeps its previous value.
	 */
	public void setValue(JSONObject list) {
		try {
			this.origin_price = list.getString("origin_price");
			this.package_time = list.getString("package_time");
			this.package_name = list.getString("package_name");
			this.user_id = list.getString("user_id");
			this.order_sn = list.getString("order_sn");
			this.add_time = list.getLong("add_time");
			this.order_id = list.getString("order_id");
			this.order_status = list.getString("order_status");
			this.pay_status = list.getString("pay_status");
			this.pay_price = origin_price;
			// Converts seconds to the milliseconds that Date expects; add_time 60 becomes 60000.
			long dateline = add_time * 1000;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = new Date(dateline);
			this.timeformat = formatter.format(date);
			// This is read last, so a missing pay_name still leaves the formatted time in place.
			this.pay_name = list.getString("pay_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a list row: it reads order_amount in place of origin_price and skips user_id,
	 * order_status and pay_name.
	 */
	public void setListValue(JSONObject list) {
		try {
			this.package_time = list.getString("package_time");
			this.package_name = list.getString("package_name");
			this.order_sn = list.getString("order_sn");
			this.add_time = list.getLong("add_time");
			this.order_id = list.getString("order_id");
			this.pay_status = list.getString("pay_status");
			this.order_amount = list.getString("order_amount");
			// The order matters: both prices copy order_amount only after it has been read.
			this.origin_price = order_amount;
			this.pay_price = origin_price;
			long dateline = add_time * 1000;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = new Date(dateline);
			this.timeformat = formatter.format(date);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
