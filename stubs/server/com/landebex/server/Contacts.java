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
 * initial of their names (pinyin for Chinese), "#" for names starting with anything else.
 */
class Contacts {

	private final CoworkServer server;
	private final JSONObject contacts;

	Contacts(CoworkServer server) throws Exception {
		this.server = server;
		contacts = server.seed.optJSONObject("contacts") != null ? server.seed.getJSONObject("contacts")
				: new JSONObject();
		server.add("/App/Found/contactList", r -> byLetter(r, false));
		server.add("/App/Contacts/personList", r -> byLetter(r, true));
	}

	/** The user's contacts, the user himself aside: {list: {letter: [entry…]}}, letters A-Z then #. */
	private Object byLetter(Request r, boolean person) throws Exception {
		JSONArray ids = contacts.optJSONArray(r.user().getString("user_id"));
		Map<String, List<JSONObject>> letters = new TreeMap<String, List<JSONObject>>(
				(a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject u = server.accounts.byId(ids.getString(i));
			if (u == null) {
				continue;
			}
			String name = u.getString("true_name").length() > 0 ? u.getString("true_name") : u.getString("user_name");
			String nameF = initial(name);
			JSONObject entry = new JSONObject();
			if (person) {
				entry.put("userId", u.getString("user_id")).put("name", name).put("companyName",
						u.getString("c_company_name"));
			} else {
				entry.put("uid", u.getString("user_id")).put("uname", name).put("comName", u.getString("c_company_name"))
						.put("userJob", u.getString("user_job")).put("industry", u.optString("industry"))
						.put("industryColor", u.optString("industryColor"));
			}
			entry.put("avatar", u.getString("user_img")).put("nameF", nameF).put("sex", u.getString("sex"))
					.put("userV", u.optString("userV", "0"));
			letters.computeIfAbsent(nameF, k -> new ArrayList<JSONObject>()).add(entry);
		}
		JSONObject list = new JSONObject();
		for (Map.Entry<String, List<JSONObject>> e : letters.entrySet()) {
			list.put(e.getKey(), new JSONArray(e.getValue()));
		}
		return new JSONObject().put("list", list);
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
