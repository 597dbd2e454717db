/*
 * Holds a user profile plus company contact fields as strings. Every field starts with a value, so
 * a new object can be shown before any data arrives. setValue fills it from a JSON object and
 * rewrites the sex code into display text. changeValue copies every field from another instance,
 * including introduce, which setValue never reads.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MeUserInfo implements Serializable {
	public String user_id = "";
	public String user_name = "";
	public String true_name = "";
	public String mobile_phone = "";
	public String user_img = "";
	public String rand_id = "";
	public String sex = "";
	/**
	 * The only field that does not start empty: it holds this placeholder until a real value is
	 * set.
	 */
	public String birthday = "0000-00-00";
	public String user_job = "";
	public String email = "";
	public String c_company_name = "";
	public String c_tel = "";
	public String c_logo = "";
	public String c_phone = "";
	public String c_address = "";
	public String c_website = "";
	/**
	 * introduce has no accessor, is not read by setValue, and changes only through changeValue or
	 * direct access.
	 */
	public String introduce = "";

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getRand_id() {
		return rand_id;
	}

	public void setRand_id(String rand_id) {
		this.rand_id = rand_id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getUser_job() {
		return user_job;
	}

	public void setUser_job(String user_job) {
		this.user_job = user_job;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getC_company_name() {
		return c_company_name;
	}

	public void setC_company_name(String c_company_name) {
		this.c_company_name = c_company_name;
	}

	public String getC_tel() {
		return c_tel;
	}

	public void setC_tel(String c_tel) {
		this.c_tel = c_tel;
	}

	public String getC_logo() {
		return c_logo;
	}

	public void setC_logo(String c_logo) {
		this.c_logo = c_logo;
	}

	public String getC_phone() {
		return c_phone;
	}

	public void setC_phone(String c_phone) {
		this.c_phone = c_phone;
	}

	public String getC_address() {
		return c_address;
	}

	public void setC_address(String c_address) {
		this.c_address = c_address;
	}

	public String getC_website() {
		return c_website;
	}

	public void setC_website(String c_website) {
		this.c_website = c_website;
	}

	/**
	 * Copies all seventeen fields, so this instance matches info field for field. sex arrives
	 * already mapped and is not mapped again. A null info throws NullPointerException at the first
	 * read.
	 */
	public void changeValue(MeUserInfo info) {
		this.user_id = info.user_id;
		this.user_name = info.user_name;
		this.true_name = info.true_name;
		this.mobile_phone = info.mobile_phone;
		this.user_img = info.user_img;
		this.rand_id = info.rand_id;
		this.sex = info.sex;
		this.birthday = info.birthday;
		this.user_job = info.user_job;
		this.email = info.email;
		this.c_company_name = info.c_company_name;
		this.c_tel = info.c_tel;
		this.c_logo = info.c_logo;
		this.c_phone = info.c_phone;
		this.c_address = info.c_address;
		this.c_website = info.c_website;
		this.introduce = info.introduce;
	}

	/**
	 * Reads sixteen keys, and introduce is not among them. A missing key throws JSONException,
	 * which is caught and printed. Earlier fields are then updated, later ones unchanged, and the
	 * sex mapping below is skipped.
	 */
	public void setValue(JSONObject list) {
		try {
			this.user_id = list.getString("user_id");
			this.user_name = list.getString("user_name");
			this.true_name = list.getString("true_name");
			this.mobile_phone = list.getString("mobile_phone");
			this.user_img = list.getString("user_img");
			this.rand_id = list.getString("rand_id");
			this.sex = list.getString("sex");
			this.birthday = list.getString("birthday");
			this.user_job = list.getString("user_job");
			this.email = list.getString("email");
			this.c_company_name = list.getString("c_company_name");
			this.c_tel = list.getString("c_tel");
			this.c_logo = list.getString("c_logo");
			this.c_phone = list.getString("c_phone");
			this.c_address = list.getString("c_address");
			this.c_website = list.getString("c_website");
			// Runs only after every key is read. "0" becomes empty and "1" and "2" become the
			// characters below. Any other value is kept as received, so "3" stays "3".
			if (this.sex.equals("0")) {
				this.sex = "";
			} else if (this.sex.equals("1")) {
				this.sex = "男";// male
			} else if (this.sex.equals("2")) {
				this.sex = "女";// female
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
