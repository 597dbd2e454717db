package com.landebex.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement: users, their tokens and SMS codes, and the account paths.
 * SMS can't be sent here: sendMsg keeps a random code for the phone and prints it on the console,
 * as a test SMS gateway would; register, autologin and the password reset accept only that code.
 */
class Accounts {

	/** Every key a user record carries, so that the app's models find each one. */
	private static final String[] FIELDS = { "user_id", "rand_id", "true_name", "user_img", "user_name",
			"mobile_phone", "password", "utoken", "rongToken", "sex", "birthday", "user_job", "email",
			"introduce", "c_company_name", "c_tel", "c_logo", "c_phone", "c_address", "c_website" };

	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1000;

	Accounts(CoworkServer server) throws Exception {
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
	java.util.Collection<JSONObject> all() { return users.values(); }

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

	/** Checks the SMS code sent to the request's phone; used codes are dropped. */
	private void code(Request r, String param, boolean use) throws Fail {
		String phone = r.p("phone");
		String code = codes.get(phone);
		if (code == null || !code.equals(r.p(param))) {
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
