package com.landebex.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement (see CoworkServer): the IM groups and chats. Groups belong to a
 * project (prjName) and come from seed-groups.json, as only an operator creates them; anyone may
 * join one while it has room. Chats (discussion groups) are made by users from their contacts and
 * joined by invitation. Both keep their owner and their members' user ids; groups and chats share
 * one id space, as the app opens both as IM groups.
 */
class Groups {

	private static final int PAGE = 5;
	/** The keys of a group the detail passes on as they are stored. */
	private static final String[] DETAIL = { "grpId", "grpName", "grpLogo", "grpLimitNum", "grpCtime",
			"grpLongitude", "grpLatitude", "grpType", "grpAnnouncement" };

	private final CoworkServer server;
	/** grpId → {grpId, grpName, grpLogo, grpType, grpAnnouncement, prjName (groups only), citySpace, grpLimitNum, grpLongitude, grpLatitude, grpCtime, owner, members:[uid…], chat}. */
	private final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
	private int nextId = 5001;

	Groups(CoworkServer server) throws Exception {
		this.server = server;
		JSONArray seeded = new JSONObject(CoworkServer.read(getClass().getResourceAsStream("seed-groups.json")))
				.getJSONArray("groups");
		for (int i = 0; i < seeded.length(); i++) {
			groups.put(seeded.getJSONObject(i).getString("grpId"), seeded.getJSONObject(i));
		}
		server.add("/App/ImGroup/getAllGroupList", this::all);
		server.add("/App/Im/getGroupDetailById", this::detail);
		server.add("/App/Im/getUserGroupList", r -> mine(r, false));
		server.add("/App/Im/getUserChatList", r -> mine(r, true));
		server.add("/App/Im/joinGroup", this::join);
		server.add("/App/Im/quitGroup", r -> quit(r, "grpId"));
		server.add("/App/Im/quitChat", r -> quit(r, "chatId"));
		server.add("/App/Im/createChatAndJoinUser", this::createChat);
		server.add("/App/Im/groupInvitation", this::invite);
		server.add("/App/Im/getGroupUsersList", r -> server.contacts.byLetter(r, group(r.p("grpId")).getJSONArray("members")));
		server.add("/App/Im/groupReject", this::reject);
	}

	/** p (from 1), longitude, latitude ("0" when unknown): a page of the groups, with the owner and the distance. */
	private Object all(Request r) throws Exception {
		List<JSONObject> open = new ArrayList<JSONObject>();
		for (JSONObject g : groups.values()) {
			if (!g.optBoolean("chat")) {
				open.add(g);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject g : CoworkServer.page(open, r.p("p"), PAGE)) {
			JSONObject owner = server.accounts.byId(g.getString("owner"));
			list.put(new JSONObject().put("grpId", g.getString("grpId")).put("grpName", g.getString("grpName"))
					.put("grpLogo", g.getString("grpLogo")).put("uid", g.getString("owner"))
					.put("uname", Contacts.name(owner)).put("avatar", owner.getString("user_img"))
					.put("citySpace", g.getString("citySpace")).put("grpAnnou", g.getString("grpAnnouncement"))
					.put("coordDistance", distance(r, g)));
		}
		return new JSONObject().put("list", list);
	}

	/** The distance from the request's place to the group's, "" when the place is unknown. */
	private static String distance(Request r, JSONObject g) throws Exception {
		double lon = CoworkServer.number(r.p("longitude")), lat = CoworkServer.number(r.p("latitude"));
		if (lon == 0 && lat == 0) {
			return "";
		}
		return String.format("%.1fkm",
				CoworkServer.km(lat, lon, g.getDouble("grpLatitude"), g.getDouble("grpLongitude")));
	}

	/** A group or chat as its page shows it to the request's user (a guest has joined none). */
	private Object detail(Request r) throws Exception {
		JSONObject g = group(r.p("grpId"));
		JSONObject user = r.userOrNull();
		String uid = user == null ? "" : user.getString("user_id");
		JSONObject d = new JSONObject();
		for (String key : DETAIL) {
			d.put(key, g.getString(key));
		}
		if (g.has("prjName")) {
			d.put("prjName", g.getString("prjName"));
		}
		JSONArray members = g.getJSONArray("members");
		JSONArray userList = new JSONArray();
		for (int i = 0; i < members.length(); i++) {
			userList.put(new JSONObject().put("avatar", server.accounts.byId(members.getString(i)).getString("user_img")));
		}
		return d.put("isOwner", uid.equals(g.getString("owner")) ? "1" : "0").put("isJoined", member(g, uid) >= 0 ? "1" : "0")
				.put("grpJoinNum", members.length()).put("userList", userList);
	}

	/** The user's groups {grpId, grpName, grpLogo}, or chats {chatId, chatName}. */
	private Object mine(Request r, boolean chats) throws Exception {
		String uid = r.user().getString("user_id");
		JSONArray list = new JSONArray();
		for (JSONObject g : groups.values()) {
			if (g.optBoolean("chat") == chats && member(g, uid) >= 0) {
				list.put(chats ? new JSONObject().put("chatId", g.getString("grpId")).put("chatName", g.getString("grpName"))
						: new JSONObject().put("grpId", g.getString("grpId")).put("grpName", g.getString("grpName"))
								.put("grpLogo", g.getString("grpLogo")));
			}
		}
		return new JSONObject().put("list", list);
	}

	private Object join(Request r) throws Exception {
		String uid = r.user().getString("user_id");
		JSONObject g = group(r.p("grpId"));
		if (g.optBoolean("chat")) {
			throw new Fail("讨论组只能由成员邀请加入");
		}
		if (member(g, uid) >= 0) {
			throw new Fail("你已在该群组中");
		}
		add(g, uid);
		r.message = "加入成功";
		return null;
	}

	/** Leaves the group or chat whose id is in the parameter; its owner can't leave it. */
	private Object quit(Request r, String param) throws Exception {
		String uid = r.user().getString("user_id");
		JSONObject g = group(r.p(param));
		int at = member(g, uid);
		if (at < 0) {
			throw new Fail("你不在该群组中");
		}
		if (uid.equals(g.getString("owner"))) {
			throw new Fail("群主不能退出");
		}
		g.getJSONArray("members").remove(at);
		r.message = "已退出";
		return null;
	}

	/** uids (comma-separated): a chat of the user and those users, named after its members. */
	private Object createChat(Request r) throws Exception {
		JSONObject user = r.user();
		JSONObject chat = new JSONObject().put("grpId", String.valueOf(nextId++)).put("grpName", "").put("grpLogo", "")
				.put("grpType", "2").put("grpAnnouncement", "").put("citySpace", "").put("grpLimitNum", "100")
				.put("grpLongitude", "0").put("grpLatitude", "0").put("grpCtime", String.valueOf(System.currentTimeMillis() / 1000))
				.put("owner", user.getString("user_id")).put("members", new JSONArray().put(user.getString("user_id")))
				.put("chat", true);
		if (addAll(chat, r.p("uids")) == 0) {
			throw new Fail("请选择群成员");
		}
		List<String> names = new ArrayList<String>();
		JSONArray members = chat.getJSONArray("members");
		for (int i = 0; i < members.length() && i < 4; i++) {
			names.add(Contacts.name(server.accounts.byId(members.getString(i))));
		}
		chat.put("grpName", String.join("、", names));
		groups.put(chat.getString("grpId"), chat);
		r.message = "创建成功";
		return new JSONObject().put("chatId", chat.getString("grpId")).put("chatName", chat.getString("grpName"));
	}

	/** uid (comma-separated), grpId: a member adds those users who are not in yet. */
	private Object invite(Request r) throws Exception {
		JSONObject g = group(r.p("grpId"));
		if (member(g, r.user().getString("user_id")) < 0) {
			throw new Fail("你不在该群组中");
		}
		if (addAll(g, r.p("uid")) == 0) {
			throw new Fail("请选择不在群里的联系人");
		}
		r.message = "添加成功";
		return null;
	}

	/** uid, grpId: the owner removes a member other than himself. */
	private Object reject(Request r) throws Exception {
		JSONObject g = group(r.p("grpId"));
		if (!r.user().getString("user_id").equals(g.getString("owner"))) {
			throw new Fail("只有群主可以删除成员");
		}
		int at = member(g, r.p("uid"));
		if (at < 0 || r.p("uid").equals(g.getString("owner"))) {
			throw new Fail("不能删除该成员");
		}
		g.getJSONArray("members").remove(at);
		r.message = "已删除";
		return null;
	}

	private JSONObject group(String id) throws Fail {
		JSONObject g = groups.get(id);
		if (g == null) {
			throw new Fail("群组不存在");
		}
		return g;
	}

	/** The index of the user among the members, or -1. */
	private static int member(JSONObject g, String uid) throws Exception {
		return CoworkServer.index(g.getJSONArray("members"), uid);
	}

	/** Adds the known users of the comma-separated ids who are not members yet; returns how many. */
	private int addAll(JSONObject g, String ids) throws Exception {
		int added = 0;
		for (String id : ids.split(",")) {
			if (server.accounts.byId(id.trim()) != null && member(g, id.trim()) < 0) {
				add(g, id.trim());
				added++;
			}
		}
		return added;
	}

	private static void add(JSONObject g, String uid) throws Exception {
		if (g.getJSONArray("members").length() >= g.getInt("grpLimitNum")) {
			throw new Fail("群组人数已满");
		}
		g.getJSONArray("members").put(uid);
	}
}
