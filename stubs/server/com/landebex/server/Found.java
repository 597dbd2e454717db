package com.landebex.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement (see CoworkServer): the Found tab. It keeps the activities with
 * their sign-ups, the services, resources and skills users offer (with owner, pictures and price),
 * the comments on users and each user's last position; seed-found.json gives the first ones,
 * Release publishes more through add() and a service order's review (Orders) comments on its seller.
 * The paths list them, show a user's profile (skills and work history from the user's record, topics
 * from Community), sign up for activities, buy services and skills (orders
 * of kind "service") and add or remove contacts (Contacts' store).
 * A user with no avatar is shown with Accounts' default picture.
 */
class Found {

	private static final int PAGE = 10;
	/** itemType of each kind of item, as the app reads it: a skill "3", a bookable service "4". */
	private static final Map<String, String> TYPES = Map.of("resource", "1", "skill", "3", "service", "4");

	final CoworkServer server;
	final JSONObject seed;
	/** Newest first: itemId, userId, title, content, imgs[], time, projectId, limit, signed[], attrId. */
	final List<JSONObject> activities = new ArrayList<JSONObject>();
	/** Newest first: itemId, uid, kind, title, intro, imgs[], price, unitId, typeId, cooperateWay, projectId, skId, time. */
	final List<JSONObject> items = new ArrayList<JSONObject>();
	/** uid (about whom), from, content, grade. */
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final Map<String, double[]> places = new HashMap<String, double[]>();
	private int nextId = 100;

	Found(CoworkServer server) throws Exception {
		this.server = server;
		seed = new JSONObject(CoworkServer.read(getClass().getResourceAsStream("seed-found.json")));
		for (String key : new String[] { "activities", "items", "comments" }) {
			JSONArray a = seed.getJSONArray(key);
			for (int i = 0; i < a.length(); i++) {
				(key.equals("activities") ? activities : key.equals("items") ? items : comments).add(a.getJSONObject(i));
			}
		}
		JSONObject profiles = seed.getJSONObject("profiles");
		for (java.util.Iterator<String> ids = profiles.keys(); ids.hasNext();) {
			String id = ids.next();
			JSONObject user = server.accounts.byId(id);
			for (String key : new String[] { "skills", "work_history" }) {
				if (user != null && (!user.has(key) || user.getJSONArray(key).length() == 0)) {
					user.put(key, profiles.getJSONObject(id).getJSONArray(key));
				}
			}
		}
		server.add("/App/Activity/activityPage3", this::activityPage);
		server.add("/App/MemberActivity/activityInfo3", r -> {
			JSONObject act = activity(r.p("id"));
			return new JSONObject().put("act_limit", act.getInt("limit")).put("sign_num", act.getJSONArray("signed").length())
					.put("is_sign", signed(act, r.user().getString("user_id")) >= 0);
		});
		server.add("/App/Activity/activitySignUp", this::signUp);
		server.add("/App/Activity/cancelActivity", this::cancel);
		server.add("/App/MemberWitkey/getWkServiceList", r -> itemPage(r, "service"));
		server.add("/App/MemberWitkey/getWkResourceList", r -> itemPage(r, "resource"));
		server.add("/App/Found/coolFriendList", this::friends);
		server.add("/App/Public/witkeyInfo31", this::profile);
		server.add("/App/Contacts/doContact", this::doContact);
		server.add("/App/MemberWitkey/getCommentsAll310", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : CoworkServer.page(commentsOf(r, r.p("wkUid")), r.p("p"), PAGE)) {
				list.put(c);
			}
			return new JSONObject().put("list", list);
		});
	}

	/** Keeps a comment on a user (uid) by another (from) with a grade 1-5, newest first. */
	void comment(String uid, String from, String content, String grade) throws Exception {
		comments.add(0, new JSONObject().put("uid", uid).put("from", from).put("content", content).put("grade", grade));
	}

	/** Keeps a new activity or item (newest first), giving it an id and, unless it has one (an activity's start), the time; returns it. */
	JSONObject add(List<JSONObject> to, JSONObject post) throws Exception {
		post.put("itemId", String.valueOf(nextId++)).put("time", post.has("time") ? post.get("time") : System.currentTimeMillis() / 1000);
		to.add(0, post);
		return post;
	}

	/** p, actTopId (the first item of page 1; "0" for page 1), optional attrId: {list}. */
	private Object activityPage(Request r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		double top = CoworkServer.number(r.p("actTopId"));
		for (JSONObject a : activities) {
			if ((top == 0 || CoworkServer.number(a.getString("itemId")) <= top)
					&& (r.p("attrId").length() == 0 || r.p("attrId").equals(a.optString("attrId")))) {
				found.add(a);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject a : CoworkServer.page(found, r.p("p"), PAGE)) {
			JSONObject u = server.accounts.byId(a.getString("userId"));
			list.put(person(r, u, new JSONObject()).put("itemId", a.getString("itemId")).put("userId", a.getString("userId"))
					.put("itemImg", first(a.getJSONArray("imgs"))).put("itemTitle", a.getString("title"))
					.put("itemTime", a.getString("time")).put("itemAddress", project(a.optString("projectId")))
					.put("itemNum", String.valueOf(a.getJSONArray("signed").length())));
		}
		return new JSONObject().put("list", list);
	}

	/** token, act_id: signs the user up while there is room. */
	private Object signUp(Request r) throws Exception {
		JSONObject act = activity(r.p("act_id"));
		String uid = r.user().getString("user_id");
		if (signed(act, uid) >= 0) {
			throw new Fail("您已参加该活动");
		}
		if (act.getJSONArray("signed").length() >= act.getInt("limit")) {
			throw new Fail("活动人数已满");
		}
		act.getJSONArray("signed").put(uid);
		r.message = "报名成功";
		return null;
	}

	/** token, act_id: takes the user's sign-up back. */
	private Object cancel(Request r) throws Exception {
		JSONObject act = activity(r.p("act_id"));
		int at = signed(act, r.user().getString("user_id"));
		if (at < 0) {
			throw new Fail("您未参加该活动");
		}
		act.getJSONArray("signed").remove(at);
		r.message = "已取消";
		return null;
	}

	/** p, wkUid ("0" everyone's), sinceId (items older than it; "0" for p), optional attrId (the type): {list}. */
	private Object itemPage(Request r, String kind) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		double since = CoworkServer.number(r.p("sinceId"));
		for (JSONObject item : items) {
			if (item.getString("kind").equals(kind) && (since == 0 || CoworkServer.number(item.getString("itemId")) < since)
					&& (CoworkServer.number(r.p("wkUid")) == 0 || r.p("wkUid").equals(item.getString("uid")))
					&& (r.p("attrId").length() == 0 || r.p("attrId").equals(item.optString("typeId")))) {
				found.add(item);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject item : CoworkServer.page(found, since == 0 ? r.p("p") : "1", PAGE)) {
			list.put(itemView(r, item));
		}
		return new JSONObject().put("list", list);
	}

	/** An item as WkService reads it. */
	JSONObject itemView(Request r, JSONObject item) throws Exception {
		String unit = item.getString("kind").equals("skill") ? "小时" : "";
		JSONArray units = seed.getJSONArray("wkUnits");
		for (int i = 0; i < units.length(); i++) {
			if (units.getJSONObject(i).getString("utId").equals(item.optString("unitId"))) {
				unit = units.getJSONObject(i).getString("utName");
			}
		}
		return person(r, server.accounts.byId(item.getString("uid")), new JSONObject()).put("itemId", item.getString("itemId"))
				.put("itemImg", first(item.getJSONArray("imgs"))).put("itemTitle", item.getString("title"))
				.put("itemTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.getLong("time") * 1000)))
				.put("itemAddr", project(item.optString("projectId"))).put("itemNum", item.optString("price", "0"))
				.put("itemUnit", unit).put("itemType", TYPES.get(item.getString("kind")));
	}

	/**
	 * token, orderType "witkey" (wkId, wkNumber, tradeDays: days to deliver) or "skill" (skId,
	 * tradeDays: the start in epoch seconds, tradeHours): stores an unpaid order of kind "service";
	 * replies it as WkOrder reads it.
	 */
	Object orderSubmit(Request r) throws Exception {
		JSONObject buyer = r.user();
		boolean skill = r.p("orderType").equals("skill");
		JSONObject item = null;
		for (JSONObject i : items) {
			if (i.getString("itemId").equals(r.p(skill ? "skId" : "wkId"))
					&& i.getString("kind").equals(skill ? "skill" : "service")) {
				item = i;
			}
		}
		if (item == null) {
			throw new Fail("该服务不存在");
		}
		String number = r.need(skill ? "tradeHours" : "wkNumber", "请选择数量");
		String amount = String.format("%.2f", Double.parseDouble(item.optString("price", "0")) * Double.parseDouble(number));
		JSONObject view = itemView(r, item);
		JSONObject seller = server.accounts.byId(item.getString("uid"));
		JSONObject order = server.orders.add("service", buyer.getString("user_id"), new JSONObject()
				.put("order_amount", amount).put("product_name", item.getString("title")).put("order_status", "0")
				.put("wkId", item.getString("itemId")).put("orderType", r.p("orderType")).put("tradeDays", r.p("tradeDays"))
				.put("ordName", item.getString("title")).put("ordNumber", number).put("ordAmount", amount)
				.put("ordOriginalAmount", amount).put("ordPrice", view.getString("itemNum")).put("ordThumb", view.getString("itemImg"))
				.put("ordUnit", view.getString("itemUnit")).put("ordUnitName", view.getString("itemUnit"))
				.put("ordPayStatus", "0").put("ordStatus", "0").put("ordOrderStatus", "100").put("ordStatusName", "待付款")
				.put("selUid", seller.getString("user_id")).put("selUname", view.getString("uname"))
				.put("selAvatar", view.getString("avatar")).put("uid", buyer.getString("user_id"))
				.put("uname", Contacts.name(buyer)).put("avatar", server.accounts.avatar(r, buyer)).put("ordUid", buyer.getString("user_id")));
		order.put("ordId", order.getString("order_id")).put("ordSn", order.getString("order_sn"))
				.put("ordAddCtime", order.getString("add_time")).put("ordTime", order.getString("add_time"));
		r.message = "下单成功";
		return order;
	}

	/** token, p, longitude, latitude ("0" unknown): the other users, with the distance when both places are known. */
	private Object friends(Request r) throws Exception {
		String me = r.user().getString("user_id");
		double[] here = { CoworkServer.number(r.p("latitude")), CoworkServer.number(r.p("longitude")) };
		if (here[0] != 0 || here[1] != 0) {
			places.put(me, here);
		}
		List<JSONObject> others = new ArrayList<JSONObject>();
		for (JSONObject u : server.accounts.all()) {
			if (!u.getString("user_id").equals(me)) {
				others.add(u);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject u : CoworkServer.page(others, r.p("p"), PAGE)) {
			double[] there = places.get(u.getString("user_id"));
			String distance = places.containsKey(me) && there != null
					? String.format("%.1fkm", CoworkServer.km(here[0], here[1], there[0], there[1])) : "";
			list.put(person(r, u, new JSONObject()).put("userJob", u.getString("user_job")).put("coordDistance", distance)
					.put("distanceNow", distance));
		}
		return new JSONObject().put("list", list);
	}

	/** token, userId: the user's profile, skills, work history, offers, comments and topics (those with a picture, and the count), as CoKeInfo2 reads them. */
	private Object profile(Request r) throws Exception {
		JSONObject u = server.accounts.byId(r.p("userId"));
		if (u == null) {
			throw new Fail("该用户不存在");
		}
		JSONObject me = r.userOrNull();
		JSONArray mine = me == null ? null : server.contacts.of(me.getString("user_id"));
		JSONArray skills = new JSONArray(), history = new JSONArray(), offers = new JSONArray(), priced = new JSONArray();
		JSONArray had = u.optJSONArray("skills");
		for (int i = 0; had != null && i < had.length(); i++) {
			JSONObject s = had.getJSONObject(i);
			skills.put(new JSONObject().put("skillName", s.optString("skillName", s.optString("wkSkillName"))));
		}
		had = u.optJSONArray("work_history");
		for (int i = 0; had != null && i < had.length(); i++) {
			JSONObject w = new JSONObject(had.getJSONObject(i).toString());
			String end = w.optString("wkWorkEndDate");
			w.put("wkWorkId", w.optString("wkWorkId", String.valueOf(i + 1)));
			w.put("wkWorkStr", w.optString("wkWorkStr", w.optString("wkWorkStartDate") + " 至 "
					+ (end.length() == 0 || end.equals("0") ? "今" : end) + "  " + w.optString("wkWorkJob")));
			history.put(w);
		}
		for (JSONObject item : items) {
			if (item.getString("uid").equals(u.getString("user_id"))) {
				JSONObject v = itemView(r, item);
				offers.put(v);
				if (!item.getString("kind").equals("resource") && CoworkServer.number(v.getString("itemNum")) > 0) {
					priced.put(v);
				}
			}
		}
		List<JSONObject> said = commentsOf(r, u.getString("user_id")), posted = server.community.topicsOf(u.getString("user_id"));
		JSONArray topics = new JSONArray();
		for (JSONObject t : posted) {
			if (t.getString("pic").length() > 0) {
				topics.put(new JSONObject().put("topic_id", t.getInt("topic_id")).put("topic_pic", t.getString("pic")));
			}
		}
		int stars = 0;
		for (JSONObject c : said) {
			stars += CoworkServer.number(c.getString("itemGrade"));
		}
		return person(r, u, new JSONObject()).put("userJob", u.getString("user_job")).put("birthday", u.getString("birthday"))
				.put("introduce", u.getString("introduce")).put("topics", topics).put("topicsCount", String.valueOf(posted.size()))
				.put("appraiseStr", said.isEmpty() ? "暂无评价" : said.size() + "次交易，满意度" + stars * 20 / said.size() + "%")
				.put("contactUser", mine != null && CoworkServer.index(mine, u.getString("user_id")) >= 0 ? "1" : "0")
				.put("wkSkill", skills).put("wkWorkHistory", history).put("wkList", offers).put("wkPriceList", priced)
				.put("comments", new JSONArray(said));
	}

	/** token, contactUid, type 1 (add) or 2 (remove): changes the user's contacts. */
	private Object doContact(Request r) throws Exception {
		String me = r.user().getString("user_id");
		String other = r.p("contactUid");
		if (server.accounts.byId(other) == null || other.equals(me)) {
			throw new Fail("该用户不存在");
		}
		JSONArray mine = server.contacts.of(me);
		int at = CoworkServer.index(mine, other);
		if (r.p("type").equals("1") && at < 0) {
			mine.put(other);
		} else if (r.p("type").equals("2") && at >= 0) {
			mine.remove(at);
		}
		r.message = r.p("type").equals("1") ? "已添加为联系人" : "已取消联系人";
		return null;
	}

	/** The comments on a user as SevComment reads them, newest first. */
	private List<JSONObject> commentsOf(Request r, String uid) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : comments) {
			JSONObject from = server.accounts.byId(c.getString("from"));
			if (c.getString("uid").equals(uid) && from != null) {
				list.add(person(r, from, new JSONObject()).put("uJob", from.getString("user_job"))
						.put("itemContent", c.getString("content")).put("itemGrade", c.getString("grade")));
			}
		}
		return list;
	}

	/** Puts the user's uid, uname, avatar, sex, comName and uJob into the view. */
	JSONObject person(Request r, JSONObject u, JSONObject view) throws Exception {
		return view.put("uid", u.getString("user_id")).put("uname", Contacts.name(u)).put("avatar", server.accounts.avatar(r, u))
				.put("sex", u.getString("sex")).put("comName", u.getString("c_company_name")).put("uJob", u.getString("user_job"));
	}

	/** The name of an office (Office's) by its project_id. */
	String project(String id) throws Exception {
		JSONObject office = server.office.offices.get(id);
		return office == null ? "" : office.getString("project_name");
	}

	JSONObject activity(String id) throws Fail {
		for (JSONObject a : activities) {
			if (a.optString("itemId").equals(id)) {
				return a;
			}
		}
		throw new Fail("该活动不存在");
	}

	static int signed(JSONObject act, String uid) throws Exception {
		return CoworkServer.index(act.getJSONArray("signed"), uid);
	}

	private static String first(JSONArray a) throws Exception {
		return a.length() > 0 ? a.getString(0) : "";
	}
}
