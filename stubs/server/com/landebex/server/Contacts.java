package com.landebex.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement: each user's contacts (user ids, from the seed), listed by the
 * initial of their names (pinyin for Chinese), "#" for names starting with anything else, and the
 * companies they are the contact persons of.
 */
class Contacts {

	private final CoworkServer server;
	private final JSONObject contacts;

	Contacts(CoworkServer server) throws Exception {
		this.server = server;
		contacts = server.seed.optJSONObject("contacts") != null ? server.seed.getJSONObject("contacts")
				: new JSONObject();
		server.add("/App/Found/contactList", r -> byLetter(r, mine(r)));
		server.add("/App/Contacts/personList", r -> byLetter(r, mine(r)));
		server.add("/App/Contacts/companyList", this::companyList);
	}

	/** The user's contacts' ids, the user himself aside. */
	private JSONArray mine(Request r) throws Exception {
		return of(r.user().getString("user_id"));
	}

	/** The stored ids of the user's contacts (an empty list kept on first use), which Found changes. */
	JSONArray of(String userId) throws Exception {
		if (!contacts.has(userId)) {
			contacts.put(userId, new JSONArray());
		}
		return contacts.getJSONArray(userId);
	}

	/**
	 * The users of the ids: {list: {letter: [entry…]}}, letters A-Z then #. An entry carries the keys
	 * of both the app's models, CoFriend (uid, uname, comName…) and Contacts (userId, name,
	 * companyName).
	 */
	JSONObject byLetter(Request r, JSONArray ids) throws Exception {
		Map<String, List<JSONObject>> letters = letters();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject u = server.accounts.byId(ids.getString(i));
			if (u == null) {
				continue;
			}
			String name = name(u);
			String nameF = initial(name);
			JSONObject entry = new JSONObject();
			entry.put("userId", u.getString("user_id")).put("name", name).put("companyName", u.getString("c_company_name"));
			entry.put("uid", u.getString("user_id")).put("uname", name).put("comName", u.getString("c_company_name"))
					.put("userJob", u.getString("user_job")).put("industry", u.optString("industry"))
					.put("industryColor", u.optString("industryColor"));
			entry.put("avatar", server.accounts.avatar(r, u)).put("nameF", nameF).put("sex", u.getString("sex"))
					.put("userV", u.optString("userV", "0"));
			letters.computeIfAbsent(nameF, k -> new ArrayList<JSONObject>()).add(entry);
		}
		return list(letters);
	}

	/** The companies whose contact person is one of the user's contacts, by the initial of their names. */
	private Object companyList(Request r) throws Exception {
		String ids = mine(r).toString();
		JSONArray all = server.seed.getJSONArray("companies");
		Map<String, List<JSONObject>> letters = letters();
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (ids.contains("\"" + c.getString("companyContector") + "\"")) {
				letters.computeIfAbsent(initial(c.getString("companyName")), k -> new ArrayList<JSONObject>())
						.add(new JSONObject().put("companyId", c.getString("companyId"))
								.put("companyName", c.getString("companyName")).put("companyLogo", c.getString("companyLogo")));
			}
		}
		return list(letters);
	}

	private static Map<String, List<JSONObject>> letters() {
		return new TreeMap<String, List<JSONObject>>(
				(a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
	}

	private static JSONObject list(Map<String, List<JSONObject>> letters) throws Exception {
		JSONObject list = new JSONObject();
		for (Map.Entry<String, List<JSONObject>> e : letters.entrySet()) {
			list.put(e.getKey(), new JSONArray(e.getValue()));
		}
		return new JSONObject().put("list", list);
	}

	/** The name a user is shown by: the real name, else the user name. */
	static String name(JSONObject u) throws Exception {
		return u.getString("true_name").length() > 0 ? u.getString("true_name") : u.getString("user_name");
	}

	/** "A".."Z" from the first character (its pinyin for a Chinese one), else "#". */
	static String initial(String name) {
		if (name.length() == 0) {
			return "#";
		}
		char c = name.charAt(0);
		String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
		String first = (py != null && py.length > 0 ? py[0] : String.valueOf(c)).substring(0, 1).toUpperCase();
		return first.matches("[A-Z]") ? first : "#";
	}
}
