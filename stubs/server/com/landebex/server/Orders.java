package com.landebex.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement: the users' orders (packages, office seats, meetings, goods,
 * services) and office reservations ("reserve"), kept by order number, and the users' coupons;
 * seed-orders.json holds an example order of each kind and the coupons. The paths that create an
 * order call add(); no path marks one paid (payment can't be had here), so paid orders come only
 * from the seed data. The list paths show each
 * order in its list's keys, taking a key from the first of its other names the order holds, so an
 * order is listed whichever of them its creator gave. Service orders move through their status
 * (ordOrderStatus) by the seller's and the buyer's steps below.
 */
class Orders {

	/** Every key an order carries (the order detail's), "" unless given. */
	private static final String[] FIELDS = { "order_sn", "order_amount", "original_amount", "order_id",
			"add_time", "pay_status", "order_status", "pay_name", "office_id", "seat_num", "product_name",
			"package_id", "package_time", "deposit", "coupon_code", "user_id", "kind" };

	final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final CoworkServer server;
	private final JSONArray cities;
	private final JSONArray coupons;
	private int nextId = 1;

	/** Each list's keys, each followed by the other names its value may stand under. */
	private static final String[][] MEMBERCARD = { { "package_time" }, { "package_name", "product_name" },
			{ "order_sn" }, { "add_time" }, { "order_id" }, { "pay_status" }, { "order_amount" } };
	private static final String[][] OFFICE_SEAT = { { "order_amount" }, { "order_id" }, { "order_sn" },
			{ "duration", "package_time" }, { "add_time" }, { "pay_status" }, { "order_status" }, { "office_id" },
			{ "seat_num" }, { "address" }, { "office_names", "product_name" }, { "project_names" }, { "project_logo" },
			{ "project_area", "area" } };
	private static final String[][] MEETING = { { "order_id" }, { "order_sn" }, { "order_amount" },
			{ "m_message", "product_name" }, { "user_id" }, { "add_time" }, { "order_status" }, { "pay_status" } };
	private static final String[][] GOODS = { { "ordId", "order_id" }, { "ordSn", "order_sn" },
			{ "ordPayStatus", "pay_status" }, { "ordAmount", "order_amount" }, { "ordName", "product_name" },
			{ "ordAddTime", "add_time" }, { "ordLogo" } };
	private static final String[][] SERVICE = { { "ordId", "order_id" }, { "ordSn", "order_sn" },
			{ "ordName", "product_name" }, { "ordNumber", "seat_num" }, { "ordPayStatus", "pay_status" },
			{ "ordAmount", "order_amount" }, { "ordTime", "add_time" }, { "ordThumb" }, { "ordPrice", "order_amount" },
			{ "ordUnit" }, { "ordUnitName" }, { "selUid" }, { "selAvatar" }, { "selUname" } };
	private static final String[][] RESERVE = { { "ap_id", "order_id" }, { "ap_user", "user_id" }, { "startime" },
			{ "duration" }, { "ap_num" }, { "ap_date" }, { "ap_time" }, { "contact" }, { "phone" }, { "email" },
			{ "ap_status" }, { "create_time", "add_time" }, { "office_names" }, { "project_names" }, { "address" },
			{ "project_logo" }, { "total_seat", "seat_num" } };
	/** A service order's status and its name (the first is that of a new order). */
	private static final String[] STATUS = { "200", "待接单", "201", "已拒绝", "300", "服务中", "301", "已交付", "302",
			"已退单", "400", "已完成", "401", "已评价", "600", "退款中", "601", "仲裁中", "602", "已退款" };

	Orders(CoworkServer server) throws Exception {
		this.server = server;
		JSONObject own = new JSONObject(CoworkServer.read(getClass().getResourceAsStream("seed-orders.json")));
		for (int i = 0; i < own.getJSONArray("orders").length(); i++) {
			JSONObject order = own.getJSONArray("orders").getJSONObject(i);
			add(order.getString("kind"), order.getString("user_id"), order);
		}
		coupons = own.getJSONArray("coupons");
		cities = server.seed.optJSONArray("cities") != null ? server.seed.getJSONArray("cities") : new JSONArray();
		server.add("/App/MemberOrder/order_detail", this::detail);
		server.add("/App/MemberOrder/membercard", r -> page(r, mine(r, "membercard"), "curpage", MEMBERCARD));
		server.add("/App/MemberOrder/officeSeat", r -> page(r, mine(r, "officeSeat"), "curpage", OFFICE_SEAT));
		server.add("/App/MemberOrder/meeting", r -> page(r, mine(r, "meeting"), "curpage", MEETING));
		server.add("/App/Goods/goodsOrderList", r -> page(r, mine(r, "goods"), "p", GOODS));
		server.add("/App/MemberWitkey/wkOrderBuyerList", r -> page(r, mine(r, "service"), "p", SERVICE));
		server.add("/App/MemberWitkey/wkOrderSellerList", this::sellerList);
		server.add("/App/WitkeyOpt/getOrdSellerStatus", r -> new JSONObject().put("ordStatus", status(service(r))));
		// The seller's steps, then the buyer's: from the statuses listed, to the new one.
		server.add("/App/WitkeyOpt/wkJoin", r -> step(r, true, "200", "2".equals(r.p("wkStatus")) ? "300" : "201"));
		server.add("/App/WitkeyOpt/wkServ", r -> step(r, true, "300", "301"));
		server.add("/App/WitkeyOpt/refundOrder", r -> step(r, true, "300", "302"));
		server.add("/App/WitkeyOpt/wkAuditRefund", r -> step(r, true, "600", "602"));
		server.add("/App/WitkeyOpt/wkArbitPost", r -> step(r, true, "600", "601"));
		server.add("/App/WitkeyOpt/wkTrade", r -> step(r, false, "301", "400"));
		server.add("/App/WitkeyOpt/wkRefundPost", r -> step(r, false, "300,301", "600"));
		server.add("/App/WitkeyOpt/wkAppraise", r -> { // the review becomes a comment on the seller's profile
			Object done = step(r, false, "400", "401");
			server.found.comment(service(r).getString("selUid"), r.user().getString("user_id"), r.p("remark"), r.p("grade"));
			return done;
		});

		server.add("/App/Coupon/showList", this::coupons);
		server.add("/App/MemberOrder/appointment", r -> page(r, reservations(r), "curpage", RESERVE));
		server.add("/App/MemberOrder/appointment_detail", this::appointmentDetail);
		server.add("/App/Order/cancelReserve", this::cancelReserve);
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

	/** The token's user's orders of a kind. */
	private List<JSONObject> mine(Request r, String kind) throws Exception {
		return of(r.user().getString("user_id"), kind);
	}

	/** Page param (10 a page, from 1) of the orders as {list}, each in the keys given. */
	private Object page(Request r, List<JSONObject> all, String param, String[][] keys) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject order : CoworkServer.page(all, r.p(param), Office.PAGE)) {
			list.put(view(order, keys));
		}
		return new JSONObject().put("list", list);
	}

	/** A copy of the order with each key set from the first of its names the order holds, else "". */
	private JSONObject view(JSONObject order, String[][] keys) throws Exception {
		JSONObject view = new JSONObject(order.toString());
		for (String[] names : keys) {
			String value = "";
			for (int i = 0; i < names.length && value.length() == 0; i++) {
				value = order.optString(names[i]);
			}
			view.put(names[0], value);
		}
		if (keys == SERVICE) {
			view.put("ordOrderStatus", status(order));
			view.put("ordStatusName", STATUS[java.util.Arrays.asList(STATUS).indexOf(status(order)) + 1]);
		} else if (keys == OFFICE_SEAT && view.getString("order_amount").length() == 0) {
			view.put("order_amount", "0");
		} else if (keys == RESERVE) {
			if (view.getString("ap_status").length() == 0) {
				view.put("ap_status", "0");
			}
			String time = order.optString("ap_time");
			if (view.getString("ap_date").length() == 0 && time.matches("\\d{9,}")) {
				Date at = new Date(Long.parseLong(time) * 1000);
				view.put("ap_date", new SimpleDateFormat("yyyy-MM-dd").format(at));
				view.put("ap_time", new SimpleDateFormat("HH:mm").format(at));
			}
		}
		return view;
	}

	/** A service order's status, "200" (paid, waiting for the seller) until a step moves it. */
	private static String status(JSONObject order) {
		String status = order.optString("ordOrderStatus");
		return java.util.Arrays.asList(STATUS).indexOf(status) % 2 == 0 ? status : STATUS[0];
	}

	/** The service order orderSn of the token's user, as its seller or its buyer. */
	private JSONObject service(Request r) throws Exception {
		String uid = r.user().getString("user_id");
		JSONObject order = find(r.p("orderSn"));
		if (order == null || !order.getString("kind").equals("service")
				|| !uid.equals(order.getString("user_id")) && !uid.equals(order.optString("selUid"))) {
			throw new Fail("订单不存在");
		}
		return order;
	}

	/** 我的服务订单 as seller: the orders of the user's service wkId (of all services without one). */
	private Object sellerList(Request r) throws Exception {
		String uid = r.user().getString("user_id");
		List<JSONObject> sold = new ArrayList<JSONObject>();
		for (JSONObject order : orders.values()) {
			if (order.getString("kind").equals("service") && uid.equals(order.optString("selUid"))
					&& (r.p("wkId").length() == 0 || r.p("wkId").equals(order.optString("wkId")))) {
				JSONObject buyer = server.accounts.byId(order.getString("user_id"));
				order.put("uid", order.getString("user_id"));
				order.put("uname", buyer != null ? buyer.optString("true_name") : "");
				order.put("avatar", buyer != null ? buyer.optString("user_img") : "");
				sold.add(order);
			}
		}
		sold.sort((a, b) -> Long.compare(b.optLong("add_time"), a.optLong("add_time")));
		return page(r, sold, "p", SERVICE);
	}

	/**
	 * A step of a service order by its seller (seller true) or its buyer: allowed from the statuses
	 * in from (comma-separated), it moves the order to status to and keeps the step's reason,
	 * images, grade or remark.
	 */
	private Object step(Request r, boolean seller, String from, String to) throws Exception {
		JSONObject order = service(r);
		if (!r.user().getString("user_id").equals(order.optString(seller ? "selUid" : "user_id"))) {
			throw new Fail("无权操作此订单");
		}
		if (!("," + from + ",").contains("," + status(order) + ",")) {
			throw new Fail("订单状态已变更，请刷新");
		}
		for (String key : new String[] { "reason", "ordImgArr", "grade", "remark" }) {
			if (r.params.containsKey(key)) {
				order.put(key, r.p(key));
			}
		}
		order.put("ordOrderStatus", to);
		r.message = "提交成功";
		return new JSONObject().put("ordStatus", to);
	}

	/** 优惠券: page p (10 a page) of the user's coupons, as an array. */
	private Object coupons(Request r) throws Exception {
		String uid = r.user().getString("user_id");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = 0; i < coupons.length(); i++) {
			if (uid.equals(coupons.getJSONObject(i).getString("user_id"))) {
				mine.add(coupons.getJSONObject(i));
			}
		}
		return new JSONArray(CoworkServer.page(mine, r.p("p"), Office.PAGE));
	}

	/** The user's office reservations, newest first. */
	private List<JSONObject> reservations(Request r) throws Exception {
		return mine(r, "reserve");
	}

	/** The token's user's reservation apid (or ap_id). */
	private JSONObject reservation(Request r, String param) throws Exception {
		for (JSONObject order : reservations(r)) {
			if (r.p(param).equals(view(order, RESERVE).getString("ap_id"))) {
				return order;
			}
		}
		throw new Fail("预约不存在");
	}

	/**
	 * 预约详情: the intended seats {apinfo:[{office_name, num}]}, as stored, or paired from the
	 * reservation's office_id and seat_num (JSON-array text) and its office_names ("a,b").
	 */
	private Object appointmentDetail(Request r) throws Exception {
		JSONObject order = reservation(r, "apid");
		JSONArray info = order.optJSONArray("apinfo");
		if (info == null) {
			info = new JSONArray();
			JSONArray ids = order.optString("office_id").startsWith("[") ? new JSONArray(order.getString("office_id")) : new JSONArray();
			JSONArray nums = order.optString("seat_num").startsWith("[") ? new JSONArray(order.getString("seat_num")) : new JSONArray();
			String[] names = order.optString("office_names").split(",");
			for (int i = 0; i < ids.length(); i++) {
				info.put(new JSONObject().put("office_name", i < names.length && names[i].length() > 0 ? names[i] : ids.getString(i))
						.put("num", nums.optString(i, "0")));
			}
		}
		return new JSONObject().put("apinfo", info);
	}

	/** 取消预约: the reservation ap_id becomes cancelled (ap_status "2"). */
	private Object cancelReserve(Request r) throws Exception {
		reservation(r, "ap_id").put("ap_status", "2");
		r.message = "已取消";
		return "";
	}
}
