/*
 * Holds one contact read from JSON by setValue, with sortLetters seeded from the name's
 * first-letter field for sorted display.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Contacts {
	public String userId; // 用户ID
	public String avatar; // 头像
	public String name; // 名字
	public String nameF; // 名字拼音首字母
	public String companyName; // 公司名
	public String userV; // 认证
	public String sex; // 性别

	public String sortLetters; // 显示首字母

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setValue(JSONObject list) {
		try {
			userId = list.getString("userId");
			name = list.getString("name");
			avatar = list.getString("avatar");
			nameF = list.getString("nameF");
			sex = list.getString("sex");
			userV = list.getString("userV");
			companyName = list.getString("companyName");

			// Runs only after every key above was read. If any read fails, sortLetters keeps its
			// old value, which is null on a fresh instance.
			this.sortLetters = this.nameF;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
