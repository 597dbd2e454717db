package com.landebex.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement (see CoworkServer): the space tab's data from seed-kuke.json
 * (the projects of each city with their offices, rental periods, member packages and goods, which
 * only an operator enters), all activities (Found's store), and what users order there: member
 * packages ("membercard"), goods ("goods") and office reservations ("reserve"), kept by Orders.
 */
class Kuke {

	private static final int PAGE = 5;
	/** The keys the app's Office model reads. */
	private static final String[] OFFICE = { "project_id", "project_name", "project_flag", "area", "area_flag",
			"coordinate", "address", "content", "tel", "coname", "pic", "project_logo", "project_openseat" };

	private final CoworkServer server;
	private final JSONObject seed;

	Kuke(CoworkServer server) throws Exception {
		this.server = server;
		seed = new JSONObject(CoworkServer.read(getClass().getResourceAsStream("seed-kuke.json")));
		server.add("/App/Activity/activityList", r -> page(activities(), r, null));
		server.add("/App/Office/cityOfficeList", r -> page(seed.getJSONArray("projects"), r, r.p("area_flag")));
		server.add("/App/Office/getOfficeSetInfo", this::setInfo);
		server.add("/App/Order/newOfficeReserveOrder", this::reserve);
		server.add("/App/Order/newEMOrder", this::memberCard);
	}

	/** Page curpage (from 1) of the rows, of one area_flag unless area is null; projects as Office reads them. */
	private Object page(JSONArray rows, Request r, String area) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			if (area == null || area.equals(rows.getJSONObject(i).getString("area_flag"))) {
				found.add(rows.getJSONObject(i));
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : CoworkServer.page(found, r.p("curpage"), PAGE)) {
			JSONObject view = new JSONObject(row.toString());
			view.remove("offices");
			list.put(view);
		}
		return list;
	}

	/** Found's activities, newest first, as ActivityInfo reads them (an activity has a start alone). */
	private JSONArray activities() throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject a : server.found.activities) {
			long start = Office.parse(a.getString("time")).getTime() / 1000;
			JSONObject office = server.office.offices.get(a.optString("projectId"));
			rows.put(new JSONObject().put("act_id", a.getString("itemId")).put("act_name", a.getString("title"))
					.put("act_place", office == null ? "" : office.getString("area")).put("act_start_date", start)
					.put("act_end_date", start).put("project_name", server.found.project(a.optString("projectId"))).put("url", ""));
		}
		return rows;
	}

	private JSONObject project(String id) throws Exception {
		JSONArray all = seed.getJSONArray("projects");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("project_id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		throw new Fail("该空间不存在");
	}

	/**
	 * The rental choices of a project in two groups, as OfficeIntention reads them: the period
	 * (oid "duration"), then one row per office with its seat counts from 0 (oid the office's id).
	 */
	private Object setInfo(Request r) throws Exception {
		JSONObject period = row("duration", "租期", "请选择租期");
		JSONArray durations = seed.getJSONArray("durations");
		for (int i = 0; i < durations.length(); i++) {
			period.getJSONArray("duration").put(durations.getJSONArray(i).getString(0));
			period.getJSONArray("value").put(durations.getJSONArray(i).getString(1));
		}
		JSONArray seats = new JSONArray();
		JSONArray offices = project(r.p("project_id")).getJSONArray("offices");
		for (int i = 0; i < offices.length(); i++) {
			JSONArray office = offices.getJSONArray(i);
			JSONObject row = row(office.getString(0), office.getString(1), "请选择工位数");
			for (int n = 0; n <= office.getInt(2); n++) {
				row.getJSONArray("duration").put(n + "个");
				row.getJSONArray("value").put(String.valueOf(n));
			}
			seats.put(row);
		}
		return new JSONArray().put(new JSONArray().put(period)).put(seats);
	}

	private static JSONObject row(String oid, String title, String text) throws Exception {
		return new JSONObject().put("oid", oid).put("title", title).put("text", text)
				.put("duration", new JSONArray()).put("value", new JSONArray());
	}

	/**
	 * A visit to rent offices: project_id, duration, office_id and seat_num (JSON arrays, index
	 * for index), ap_time (Unix seconds), ap_num, contact, phone, email. Kept as an order of kind
	 * "reserve" with the keys MeReserveRecord reads, and apinfo [{office_name, num}], status "0".
	 */
	private Object reserve(Request r) throws Exception {
		JSONObject user = r.user();
		JSONObject project = project(r.p("project_id"));
		String contact = r.need("contact", "请输入联系人");
		String phone = r.need("phone", "请输入电话");
		String email = r.need("email", "请输入邮箱");
		JSONArray ids = new JSONArray(r.p("office_id").length() > 0 ? r.p("office_id") : "[]");
		JSONArray nums = new JSONArray(r.p("seat_num").length() > 0 ? r.p("seat_num") : "[]");
		JSONArray offices = project.getJSONArray("offices");
		JSONArray apinfo = new JSONArray();
		List<String> names = new ArrayList<String>();
		int total = 0;
		for (int i = 0; i < ids.length(); i++) {
			String name = null;
			for (int j = 0; j < offices.length(); j++) {
				if (offices.getJSONArray(j).getString(0).equals(ids.getString(i))) {
					name = offices.getJSONArray(j).getString(1);
				}
			}
			if (name == null || i >= nums.length()) {
				throw new Fail("请选择办公室");
			}
			if (nums.getInt(i) > 0) {
				apinfo.put(new JSONObject().put("office_name", name).put("num", String.valueOf(nums.getInt(i))));
				names.add(name);
				total += nums.getInt(i);
			}
		}
		if (total == 0) {
			throw new Fail("请选择工位数");
		}
		Date at = new Date(Long.parseLong("0" + r.p("ap_time").replaceAll("\\D", "")) * 1000);
		JSONObject fields = new JSONObject().put("project_id", project.getString("project_id"))
				.put("office_id", ids.toString()).put("seat_num", nums.toString())
				.put("ap_user", user.getString("user_id")).put("startime", String.valueOf(at.getTime() / 1000))
				.put("duration", r.p("duration")).put("ap_num", r.p("ap_num"))
				.put("ap_date", new SimpleDateFormat("yyyy-MM-dd").format(at))
				.put("ap_time", new SimpleDateFormat("HH:mm").format(at)).put("contact", contact)
				.put("phone", phone).put("email", email).put("ap_status", "0")
				.put("create_time", String.valueOf(System.currentTimeMillis() / 1000))
				.put("office_names", String.join(",", names)).put("project_names", project.getString("project_name"))
				.put("address", project.getString("address")).put("project_logo", project.getString("project_logo"))
				.put("total_seat", String.valueOf(total)).put("apinfo", apinfo);
		JSONObject order = server.orders.add("reserve", user.getString("user_id"), fields);
		order.put("ap_id", order.getString("order_id"));
		r.message = "预约成功";
		return new JSONObject().put("ap_id", order.getString("ap_id"));
	}

	/** Buys a member package (package_id): an unpaid "membercard" order, answered as MeOrderDetail reads it. */
	private Object memberCard(Request r) throws Exception {
		JSONObject user = r.user();
		JSONArray packages = seed.getJSONArray("packages");
		for (int i = 0; i < packages.length(); i++) {
			JSONObject p = packages.getJSONObject(i);
			if (p.getString("package_id").equals(r.p("package_id"))) {
				JSONObject order = server.orders.add("membercard", user.getString("user_id"), new JSONObject()
						.put("product_name", p.getString("package_name")).put("package_id", p.getString("package_id"))
						.put("package_time", p.getString("package_time")).put("order_amount", p.getString("price"))
						.put("original_amount", p.getString("origin_price")).put("order_status", "0"));
				return new JSONObject(order.toString()).put("origin_price", order.getString("order_amount"))
						.put("package_name", order.getString("product_name"));
			}
		}
		throw new Fail("套餐不存在");
	}

	/**
	 * The coffee shop's order (orderType "goods"): gdsInfo lists "id:count" pairs joined by ","
	 * (as the goods page puts them in its link). An unpaid "goods" order, answered as WkOrder reads it.
	 */
	Object goods(Request r) throws Exception {
		JSONObject user = r.user();
		JSONArray goods = seed.getJSONArray("goods");
		List<String> names = new ArrayList<String>();
		double amount = 0;
		int count = 0;
		String logo = "";
		for (String item : java.net.URLDecoder.decode(r.need("gdsInfo", "请选择商品"), "UTF-8").split(",")) {
			String[] pair = item.trim().split(":");
			JSONObject good = null;
			for (int i = 0; i < goods.length(); i++) {
				if (goods.getJSONObject(i).getString("id").equals(pair[0])) {
					good = goods.getJSONObject(i);
				}
			}
			int n = pair.length > 1 ? Integer.parseInt(pair[1].trim()) : 1;
			if (good == null || n < 1) {
				throw new Fail("商品不存在");
			}
			names.add(good.getString("name") + "×" + n);
			amount += n * Double.parseDouble(good.getString("price"));
			count += n;
			logo = logo.length() > 0 ? logo : good.getString("logo");
		}
		String total = String.format("%.2f", amount);
		JSONObject order = server.orders.add("goods", user.getString("user_id"), new JSONObject()
				.put("product_name", String.join("，", names)).put("order_amount", total).put("order_status", "0"));
		JSONObject view = new JSONObject().put("ordId", order.getString("order_id")).put("ordSn", order.getString("order_sn"))
				.put("ordUid", user.getString("user_id")).put("ordOriginalAmount", total).put("ordAmount", total)
				.put("ordPayStatus", "0").put("ordStatus", "0").put("ordName", order.getString("product_name"))
				.put("ordAddCtime", order.getString("add_time")).put("ordAddTime", order.getString("add_time"))
				.put("ordNumber", String.valueOf(count)).put("ordLogo", logo);
		for (java.util.Iterator<String> keys = view.keys(); keys.hasNext();) {
			String key = keys.next();
			order.put(key, view.get(key));
		}
		return view;
	}
}
