package com.landebex.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement: the users' orders (packages, office seats, meetings, goods,
 * services), kept by order number. The paths that create an order call add(); no path marks one
 * paid (payment can't be had here), so paid orders come only from seed.json's "orders".
 */
class Orders {

	/** Every key an order carries (the order detail's), "" unless given. */
	private static final String[] FIELDS = { "order_sn", "order_amount", "original_amount", "order_id",
			"add_time", "pay_status", "order_status", "pay_name", "office_id", "seat_num", "product_name",
			"package_id", "package_time", "deposit", "coupon_code", "user_id", "kind" };

	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final JSONArray cities;
	private int nextId = 1;

	Orders(CoworkServer server) throws Exception {
		JSONArray seeded = server.seed.optJSONArray("orders");
		for (int i = 0; seeded != null && i < seeded.length(); i++) {
			JSONObject order = seeded.getJSONObject(i);
			add(order.getString("kind"), order.getString("user_id"), order);
		}
		cities = server.seed.optJSONArray("cities") != null ? server.seed.getJSONArray("cities") : new JSONArray();
		server.add("/App/MemberOrder/order_detail", this::detail);
		server.add("/App/MemberOrder/membercard", r -> page(r, "membercard", "curpage"));
	}

	/**
	 * Stores a new order of a kind ("membercard", "officeSeat", "meeting", "goods", "service") for
	 * a user: fields gives its amount, name and the rest; unless given, it gets an id, an order
	 * number, the time now, and unpaid status "0". Returns the stored order.
	 */
	JSONObject add(String kind, String userId, JSONObject fields) throws Exception {
		JSONObject order = new JSONObject(fields.toString());
		int id = nextId++;
		order.put("kind", kind);
		order.put("user_id", userId);
		if (!order.has("order_id")) {
			order.put("order_id", String.valueOf(id));
		}
		if (!order.has("order_sn")) {
			order.put("order_sn", String.format("%d%06d", System.currentTimeMillis() / 1000, id));
		}
		if (!order.has("add_time")) {
			order.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
		}
		if (!order.has("pay_status")) {
			order.put("pay_status", "0");
		}
		if (!order.has("original_amount")) {
			order.put("original_amount", order.optString("order_amount"));
		}
		for (String key : FIELDS) {
			if (!order.has(key)) {
				order.put(key, "");
			}
		}
		nextId = Math.max(nextId, order.optInt("order_id") + 1);
		orders.put(order.getString("order_sn"), order);
		return order;
	}

	/** The order with this number, or null. */
	JSONObject find(String orderSn) {
		return orders.get(orderSn);
	}

	/** A user's orders of a kind, newest first. */
	List<JSONObject> of(String userId, String kind) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject order : orders.values()) {
			if (order.optString("user_id").equals(userId) && order.optString("kind").equals(kind)) {
				list.add(order);
			}
		}
		list.sort((a, b) -> Long.compare(b.optLong("add_time"), a.optLong("add_time")));
		return list;
	}

	/** 订单详情: the user's order by its number (order_number) or its id (id), with the cities. */
	private Object detail(Request r) throws Exception {
		String userId = r.user().getString("user_id");
		JSONObject order = find(r.p("order_number"));
		for (JSONObject o : orders.values()) {
			if (order == null && r.p("id").length() > 0 && r.p("id").equals(o.getString("order_id"))) {
				order = o;
			}
		}
		if (order == null || !order.getString("user_id").equals(userId)) {
			throw new Fail("订单不存在");
		}
		JSONObject view = new JSONObject(order.toString());
		view.put("city", cities);
		return view;
	}

	/** One page (10 orders, the page number in param from 1) of the user's orders of a kind, as {list}. */
	private Object page(Request r, String kind, String param) throws Exception {
		List<JSONObject> all = of(r.user().getString("user_id"), kind);
		int page = Math.max(1, r.p(param).length() > 0 ? Integer.parseInt(r.p(param)) : 1);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
			JSONObject view = new JSONObject(all.get(i).toString());
			view.put("package_name", view.getString("product_name"));
			list.put(view);
		}
		return new JSONObject().put("list", list);
	}
}
