package com.landebex.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement: users, their tokens and SMS codes, and the account paths.
 * SMS can't be sent here: sendMsg keeps a random code for the phone and prints it on the console,
 * as a test SMS gateway would; register, autologin, the password reset and the password and phone
 * changes accept only that code.
 * A user's record also holds "work_history" and "skills" (chosen from seed-skills.json), read by
 * other areas through byId. Notices: the operator's (seed-notices.json) and each user's own,
 * written on account events. A user without a picture is shown with a default one (avatar()),
 * from seed.json's "avatar".
 */
class Accounts {

	/** Every key a user record carries, so that the app's models find each one. */
	private static final String[] FIELDS = { "user_id", "rand_id", "true_name", "user_img", "user_name",
			"mobile_phone", "password", "utoken", "rongToken", "sex", "birthday", "user_job", "email",
			"introduce", "c_company_name", "c_tel", "c_logo", "c_phone", "c_address", "c_website" };

	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	final Map<String, String> codes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1000;
	private final JSONArray skillTypes;
	private final JSONArray broadcasts;
	private final Map<String, JSONArray> notices = new HashMap<String, JSONArray>();
	private final CoworkServer server;
	private String avatar;

	Accounts(CoworkServer server) throws Exception {
		this.server = server;
		JSONArray seeded = server.seed.optJSONArray("users");
		for (int i = 0; seeded != null && i < seeded.length(); i++) {
			keep(seeded.getJSONObject(i));
		}
		server.add("/App/Common/sendMsg", this::sendMsg);
		server.add("/App/Common/register", this::register);
		server.add("/App/Common/login", this::login);
		server.add("/App/Common/autologin", this::autologin);
		server.add("/App/Common/checkPhoneBeforeFindPwd", r -> {
			userOf(r.p("phone"));
			code(r, "checkcode", false);
			return null;
		});
		server.add("/App/Common/setNewPwd", this::setNewPwd);
		server.add("/App/Common/forceDoUpdatePeosonInfo", this::updateProfile);
		server.add("/App/MemberInfo/index", r -> view(r.user()));
		server.add("/App/MemberInfo/editinfo_one", this::editOne);
		server.add("/App/MemberInfo/change_sex", r -> {
			r.user().put("sex", r.need("sex", "请选择性别"));
			return null;
		});
		server.add("/App/MemberInfo/update_password", this::updatePassword);
		server.add("/App/MemberInfo/check_mobile", r -> {
			if (!r.p("phone").equals(r.user().getString("mobile_phone"))) {
				throw new Fail("不是当前绑定的手机号");
			}
			code(r, "checkcode", true);
			return null;
		});
		server.add("/App/MemberInfo/update_mobile_phone", this::updatePhone);
		server.add("/App/WitkeyInfo/addWorkHistory", this::addWorkHistory);
		skillTypes = new JSONObject(CoworkServer.read(getClass().getResourceAsStream("seed-skills.json")))
				.getJSONArray("list");
		server.add("/App/WitkeyInfo/getAllSkill310",
				r -> new JSONObject().put("list", skillTypes).put("myList", r.user().getJSONArray("skills")));
		server.add("/App/WitkeyInfo/updSkillTag", this::updateSkills);
		broadcasts = new JSONObject(CoworkServer.read(getClass().getResourceAsStream("seed-notices.json")))
				.getJSONArray("notices");
		server.add("/App/MemberMessage/index", this::noticePage);
	}

	/** The user of a token, or null. */
	JSONObject byToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	/** The user with this id, or null. */
	JSONObject byId(String id) {
		return users.get(id);
	}

	/** Every user, in the order they came. */
	java.util.Collection<JSONObject> all() {
		return users.values();
	}

	/** The user's picture, or the default one (stored and served on first use). */
	String avatar(Request r, JSONObject user) throws Exception {
		if (user.getString("user_img").length() > 0) {
			return user.getString("user_img");
		}
		if (avatar == null) {
			byte[] png = Base64.getDecoder().decode(server.seed.getString("avatar"));
			avatar = server.images.urls(server.images.store(r, new Request.Upload("avatar.png", png))).getString(0);
		}
		return avatar;
	}

	/** Adds a notice to the user's messages (MeNoticeActivity). */
	void notice(String userId, String title, String content) throws Exception {
		JSONArray list = notices.get(userId);
		if (list == null) {
			notices.put(userId, list = new JSONArray());
		}
		list.put(new JSONObject().put("title", title).put("content", content)
				.put("add_time", System.currentTimeMillis() / 1000));
	}

	/** The user record as the app reads it: every key, no password, need_update "1" until named. */
	JSONObject view(JSONObject user) throws Exception {
		JSONObject v = new JSONObject(user.toString());
		v.remove("password");
		v.put("need_update", user.getString("true_name").length() == 0 ? "1" : "0");
		return v;
	}

	private Object sendMsg(Request r) throws Exception {
		String phone = r.need("phone", "请输入手机号");
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		System.out.println("[cowork server] SMS to " + phone + ": 验证码 " + code);
		r.message = "验证码已发送";
		return null;
	}

	private Object register(Request r) throws Exception {
		String phone = r.need("phone", "请输入手机号");
		String password = r.need("password", "请输入密码");
		if (find(phone) != null) {
			throw new Fail("该手机号已注册");
		}
		code(r, "smscode", true);
		JSONObject user = create(phone);
		user.put("password", password);
		notice(user.getString("user_id"), "欢迎加入酷窝", "注册成功，完善资料后即可预订工位和会议室。");
		r.message = "注册成功";
		return view(user);
	}

	private Object login(Request r) throws Exception {
		JSONObject user = find(r.p("phone"));
		if (user == null || r.p("password").length() == 0
				|| !r.p("password").equals(user.getString("password"))) {
			throw new Fail("手机号或密码错误");
		}
		r.message = "登录成功";
		return view(user);
	}

	/** Logs in with an SMS code; a phone not yet known gets an account. */
	private Object autologin(Request r) throws Exception {
		String phone = r.need("phone", "请输入手机号");
		code(r, "smscode", true);
		JSONObject user = find(phone);
		r.message = "登录成功";
		return view(user != null ? user : create(phone));
	}

	private Object setNewPwd(Request r) throws Exception {
		JSONObject user = userOf(r.p("phone"));
		String password = r.need("newpwd1", "密码不能为空");
		if (!password.equals(r.p("newpwd2"))) {
			throw new Fail("两次输入的密码不一致");
		}
		code(r, "checkcode", true);
		user.put("password", password);
		notice(user.getString("user_id"), "密码已修改", "你的登录密码已通过找回密码重新设置。");
		r.message = "密码已重置";
		return null;
	}

	private Object updateProfile(Request r) throws Exception {
		JSONObject user = r.user();
		user.put("user_img", r.p("avatar"));
		user.put("sex", r.p("sex"));
		user.put("birthday", r.p("birthday"));
		user.put("true_name", r.p("truename"));
		user.put("introduce", r.p("comment"));
		return view(user);
	}

	/** editinfo_one: one field of the profile, named as the app sends it; replies {curuser}. */
	private Object editOne(Request r) throws Exception {
		JSONObject user = r.user();
		String[][] names = { { "birthday", "birthday" }, { "true_name", "true_name" }, { "introduce", "introduce" },
				{ "user_job", "user_job" }, { "company_name", "c_company_name" }, { "tel", "c_tel" },
				{ "address", "c_address" }, { "website", "c_website" } };
		boolean any = false;
		for (String[] name : names) {
			if (r.params.containsKey(name[0])) {
				user.put(name[1], r.p(name[0]));
				any = true;
			}
		}
		if (!any) {
			throw new Fail("没有要修改的内容");
		}
		r.message = "保存成功";
		return new JSONObject().put("curuser", view(user));
	}

	private Object updatePassword(Request r) throws Exception {
		JSONObject user = r.user();
		if (!r.p("phone").equals(user.getString("mobile_phone"))) {
			throw new Fail("不是当前绑定的手机号");
		}
		String password = r.need("new_password", "密码不能为空");
		code(r, "checkcode", true);
		user.put("password", password);
		notice(user.getString("user_id"), "密码已修改", "你的登录密码已修改。");
		r.message = "修改密码成功";
		return null;
	}

	/** The new phone, checked with the code sent to it. */
	private Object updatePhone(Request r) throws Exception {
		JSONObject user = r.user();
		String phone = r.need("new_mobile", "请输入手机号");
		if (find(phone) != null) {
			throw new Fail("该手机号已注册");
		}
		code(phone, r.p("checkcode"), true);
		user.put("mobile_phone", phone);
		notice(user.getString("user_id"), "手机号已更换", "你的账号已绑定新手机号 " + phone + "。");
		r.message = "修改成功";
		return null;
	}

	/** Appends a work history entry, with the line profiles show (wkWorkStr). */
	private Object addWorkHistory(Request r) throws Exception {
		JSONObject user = r.user();
		JSONArray list = user.getJSONArray("work_history");
		String end = r.p("wkWorkEndDate").length() == 0 ? "0" : r.p("wkWorkEndDate");
		list.put(new JSONObject().put("wkWorkId", String.valueOf(list.length() + 1))
				.put("wkWorkCompany", r.need("wkWorkCompany", "请输入公司名称"))
				.put("wkWorkJob", r.need("wkWorkJob", "请输入你的职位"))
				.put("wkWorkStartDate", r.need("wkWorkStartDate", "请选择入职时间")).put("wkWorkEndDate", end)
				.put("wkWorkSummary", r.p("wkWorkSummary")).put("wkWorkStr", r.p("wkWorkJob") + " "
						+ r.p("wkWorkStartDate") + " 至 " + (end.equals("0") ? "今" : end)));
		r.message = "保存成功";
		return null;
	}

	/** updSkillTag: the user's skills become the catalogue's ones of skillIds ("1,2"), at most 10. */
	private Object updateSkills(Request r) throws Exception {
		JSONObject user = r.user();
		JSONArray mine = new JSONArray();
		for (String id : r.p("skillIds").split(",")) {
			for (int i = 0; i < skillTypes.length(); i++) {
				JSONArray label = skillTypes.getJSONObject(i).getJSONArray("label");
				for (int j = 0; j < label.length(); j++) {
					JSONObject skill = label.getJSONObject(j);
					if (skill.getString("wkSkillId").equals(id)) {
						mine.put(new JSONObject(skill.toString()).put("skillName", skill.getString("wkSkillName")));
					}
				}
			}
		}
		if (mine.length() > 10) {
			throw new Fail("最多选择10个技能");
		}
		user.put("skills", mine);
		r.message = "保存成功";
		return null;
	}

	/** The user's notices and the operator's, newest first, 10 a page (curpage from 1). */
	private Object noticePage(Request r) throws Exception {
		JSONObject user = r.user();
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray own = notices.get(user.getString("user_id"));
		for (JSONArray list : new JSONArray[] { broadcasts, own == null ? new JSONArray() : own }) {
			for (int i = 0; i < list.length(); i++) {
				all.add(list.getJSONObject(i));
			}
		}
		all.sort((a, b) -> Long.compare(b.optLong("add_time"), a.optLong("add_time")));
		return new JSONObject().put("list", new JSONArray(CoworkServer.page(all, r.p("curpage"), 10)));
	}

	/** Checks the SMS code sent to the request's phone; used codes are dropped. */
	private void code(Request r, String param, boolean use) throws Fail {
		code(r.p("phone"), r.p(param), use);
	}

	private void code(String phone, String given, boolean use) throws Fail {
		String code = codes.get(phone);
		if (code == null || !code.equals(given)) {
			throw new Fail("验证码错误");
		}
		if (use) {
			codes.remove(phone);
		}
	}

	private JSONObject userOf(String phone) throws Fail {
		JSONObject user = find(phone);
		if (user == null) {
			throw new Fail("该手机号未注册");
		}
		return user;
	}

	private JSONObject find(String phone) {
		for (JSONObject user : users.values()) {
			if (phone.length() > 0 && phone.equals(user.optString("mobile_phone"))) {
				return user;
			}
		}
		return null;
	}

	private JSONObject create(String phone) throws Exception {
		JSONObject user = new JSONObject();
		user.put("user_id", String.valueOf(nextId));
		user.put("user_name", phone);
		user.put("mobile_phone", phone);
		return keep(user);
	}

	/** Fills the keys a record lacks, gives it a token, and keeps it. */
	private JSONObject keep(JSONObject user) throws Exception {
		for (String key : FIELDS) {
			if (!user.has(key)) {
				user.put(key, "");
			}
		}
		for (String key : new String[] { "work_history", "skills" }) {
			if (!user.has(key)) {
				user.put(key, new JSONArray());
			}
		}
		if (!user.has("type_id")) {
			user.put("type_id", 1);
		}
		if (user.getString("rand_id").length() == 0) {
			user.put("rand_id", UUID.randomUUID().toString().substring(0, 8));
		}
		if (user.getString("utoken").length() == 0) {
			user.put("utoken", UUID.randomUUID().toString().replace("-", ""));
		}
		String id = user.getString("user_id");
		nextId = Math.max(nextId, Integer.parseInt(id) + 1);
		users.put(id, user);
		tokens.put(user.getString("utoken"), user);
		return user;
	}
}
