package com.landebex.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement (see CoworkServer): the home tab. From seed-home.json, what only
 * an operator makes: the banner, the menu (at most 3 entries of 4 sub-entries, the slots of
 * tab_main_head), the courses, the industry news and the rooms to rent; the activities are Found's;
 * "酷朋友" lists the skills users published (Found's store) joined with their accounts. Room orders
 * are stored with server.orders.add ("officeSeat"); a room's stock goes down by the number ordered.
 */
class Home {

	private static final int PAGE = 10;
	private static final String[] SKILL_TYPES = { "", "线下陪伴", "线上技能", "专业技能", "教育培训" };

	private final CoworkServer server;
	private final JSONObject seed;
	private final Map<String, JSONObject> rooms = new LinkedHashMap<String, JSONObject>();

	Home(CoworkServer server) throws Exception {
		this.server = server;
		seed = new JSONObject(CoworkServer.read(getClass().getResourceAsStream("seed-home.json")));
		JSONArray seeded = seed.getJSONArray("rooms");
		for (int i = 0; i < seeded.length(); i++) {
			rooms.put(seeded.getJSONObject(i).getString("stationId"), seeded.getJSONObject(i));
		}
		server.add("/App/Index/showApp33Index", this::index);
		List<Object> cms = new ArrayList<Object>();
		for (int i = 0; i < seed.getJSONArray("cms").length(); i++) {
			cms.add(seed.getJSONArray("cms").get(i));
		}
		server.add("/App/Cms/showList", r -> new JSONObject().put("list",
				new JSONArray(CoworkServer.page(cms, r.p("p"), PAGE))));
		server.add("/App/Found/showWkUserList", this::witkeys);
		server.add("/App/Office/officeDetail", r -> room(r.p("id")));
		server.add("/App/Dingdan/orderSubmit", this::orderSubmit);
	}

	/** The home page: banner and menu (with their switches), 3 courses, the latest 4 news, activities. */
	private Object index(Request r) throws Exception {
		JSONArray courses = new JSONArray(), news = new JSONArray(), activities = new JSONArray(), banners = seed.getJSONArray("banners");
		for (int i = 0; i < banners.length(); i++) { // a skill's banner carries the skill as WkService reads it
			for (JSONObject wk : server.found.items) {
				if (banners.getJSONObject(i).getString("app_jump_type").equals("3")
						&& wk.getString("itemId").equals(banners.getJSONObject(i).getString("parasId"))) {
					banners.getJSONObject(i).put("item", server.found.itemView(r, wk));
				}
			}
		}
		for (int i = 0; i < Math.min(3, seed.getJSONArray("courses").length()); i++) {
			courses.put(seed.getJSONArray("courses").get(i));
		}
		for (int i = 0; i < Math.min(4, seed.getJSONArray("cms").length()); i++) {
			news.put(seed.getJSONArray("cms").get(i));
		}
		for (JSONObject a : server.found.activities) {
			String start = String.valueOf(Office.parse(a.getString("time")).getTime() / 1000);
			activities.put(new JSONObject().put("actId", a.getString("itemId")).put("actName", a.getString("title"))
					.put("actImg", a.getJSONArray("imgs").optString(0)).put("actAdr", server.found.project(a.optString("projectId")))
					.put("actSTime", start).put("actETime", start));
		}
		return new JSONObject().put("menuOpen", seed.getInt("menuOpen")).put("headImgOpen", seed.getInt("headImgOpen"))
				.put("headImgList", seed.getJSONArray("banners")).put("menuList", seed.getJSONArray("menus"))
				.put("coCourseList", courses).put("cmsList", news).put("coActivityList", activities);
	}

	/**
	 * 酷朋友: the skills users published (Found's items of kind "skill", newest first; of skilltype
	 * 1..4 when given, that of the skill's group in seed-found.json's skillAttr) with their users,
	 * the paid orders of each, and the distance from longitude/latitude.
	 */
	private Object witkeys(Request r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		double lon = CoworkServer.number(r.p("longitude")), lat = CoworkServer.number(r.p("latitude"));
		for (JSONObject wk : server.found.items) {
			JSONObject user = server.accounts.byId(wk.getString("uid"));
			String type = skillType(wk.optString("skId"));
			if (user == null || !wk.getString("kind").equals("skill")
					|| r.p("skilltype").length() > 0 && !r.p("skilltype").equals(type)) {
				continue;
			}
			int times = 0;
			for (JSONObject order : server.orders.orders.values()) {
				if (order.optString("wkId").equals(wk.getString("itemId")) && order.optString("pay_status").equals("1")) {
					times++;
				}
			}
			double wkLon = CoworkServer.number(wk.optString("lon")), wkLat = CoworkServer.number(wk.optString("lat"));
			String birthday = user.optString("birthday");
			String age = birthday.matches("\\d{4}-.*") ? String.valueOf(java.time.Year.now().getValue()
					- Integer.parseInt(birthday.substring(0, 4))) : "";
			String km = lon == 0 && lat == 0 || wkLon == 0 && wkLat == 0 ? ""
					: String.format("%.1fkm", CoworkServer.km(lat, lon, wkLat, wkLon));
			found.add(new JSONObject().put("uid", wk.getString("uid")).put("uname", user.optString("true_name"))
					.put("avatar", server.accounts.avatar(r, user)).put("sex", user.optString("sex", "1")).put("age", age)
					.put("logintime", "").put("wkName", SKILL_TYPES[Integer.parseInt(type)] + "·" + wk.getString("title"))
					.put("job", user.optString("user_job")).put("wkTimes", String.valueOf(times))
					.put("coordDistance", user.optString("c_company_name")).put("distanceNow", km));
		}
		return new JSONObject().put("list", new JSONArray(CoworkServer.page(found, r.p("p"), PAGE)));
	}

	/** The skilltype ("1".."4") of the skillAttr group that holds the skill skId, "0" for none. */
	private String skillType(String skId) throws Exception {
		JSONArray groups = server.found.seed.getJSONArray("skillAttr");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray label = groups.getJSONObject(i).getJSONArray("label");
			for (int j = 0; j < label.length(); j++) {
				if (label.getJSONObject(j).getString("id").equals(skId)) {
					return groups.getJSONObject(i).getString("skilltype");
				}
			}
		}
		return "0";
	}

	/** A room with its pictures, stock and rental plans (plansPrice a month, per place). */
	private JSONObject room(String id) throws Fail {
		JSONObject room = rooms.get(id);
		if (room == null) {
			throw new Fail("该房间不存在");
		}
		return room;
	}

	/**
	 * orderType office: id, num, duration (a plan's plansDays), name, idcard, phone; the amount is
	 * num × plansPrice × months, of which the deposit (a tenth) is paid now. Goods orders are
	 * Kuke's, witkey and skill orders Found's. Answers the order as WkOrder reads it.
	 */
	private Object orderSubmit(Request r) throws Exception {
		String uid = r.user().getString("user_id");
		JSONObject fields = new JSONObject();
		double amount = 0;
		String name;
		int num;
		if (r.p("orderType").equals("office")) {
			JSONObject room = room(r.p("id")), plan = null;
			for (int i = 0; i < room.getJSONArray("monthPrice").length(); i++) {
				if (room.getJSONArray("monthPrice").getJSONObject(i).getString("plansDays").equals(r.p("duration"))) {
					plan = room.getJSONArray("monthPrice").getJSONObject(i);
				}
			}
			if (plan == null) {
				throw new Fail("请选择租期");
			}
			r.need("name", "请输入联系人");
			r.need("idcard", "请输入身份证");
			num = Integer.parseInt(r.need("num", "请选择数量"));
			int stock = room.getInt("stationStorage");
			if (num < 1 || num > stock) {
				throw new Fail("库存不足");
			}
			room.put("stationStorage", String.valueOf(stock - num));
			amount = num * plan.getDouble("plansPrice") * plan.getInt("plansDays") / 30;
			name = room.getString("stationName");
			JSONObject office = server.office.offices.get(room.getString("project_id"));
			fields.put("office_id", room.getString("stationId")).put("seat_num", String.valueOf(num))
					.put("duration", plan.getString("plansDays")).put("package_time", plan.getString("plansDays"))
					.put("office_names", name).put("project_names", office == null ? "" : office.getString("project_name"))
					.put("project_area", office == null ? "" : office.getString("area")).put("address", "")
					.put("project_logo", "").put("deposit", String.format("%.2f", amount / 10))
					.put("contact", r.p("name")).put("idcard", r.p("idcard")).put("phone", r.p("phone"));
		} else if (r.p("orderType").equals("goods")) {
			return server.kuke.goods(r);
		} else if (r.p("orderType").equals("witkey") || r.p("orderType").equals("skill")) {
			return server.found.orderSubmit(r);
		} else {
			throw new Fail("不支持的订单类型");
		}
		String total = String.format("%.2f", amount);
		fields.put("order_amount", total).put("original_amount", total).put("origin_price", total)
				.put("product_name", name).put("package_name", name).put("order_status", "0");
		JSONObject order = server.orders.add("officeSeat", uid, fields);
		order.put("ordId", order.getString("order_id")).put("ordSn", order.getString("order_sn"))
				.put("ordPayStatus", order.getString("pay_status")).put("ordAmount", total).put("ordName", name)
				.put("ordAddTime", order.getString("add_time"));
		return new JSONObject().put("ordId", order.getString("order_id")).put("ordSn", order.getString("order_sn"))
				.put("ordUid", uid).put("ordOriginalAmount", total).put("ordAmount", total)
				.put("ordPayStatus", order.getString("pay_status")).put("ordStatus", "0").put("ordName", name)
				.put("ordAddCtime", order.getString("add_time")).put("ordNumber", String.valueOf(num));
	}
}
