/*
 * Holds one user in a like list, read from JSON by setValue and Serializable so it can be passed
 * whole.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodInfo implements Serializable {
	public String company_name;//公司名字
	public String true_name;//点赞的名字
	public int user_id;//用户id
	public String user_img;//用户头像
	public String user_job;//用户职位
	
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getTrue_name() {
		return true_name;
	}
	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUser_img() {
		return user_img;
	}
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
	public String getUser_job() {
		return user_job;
	}
	public void setUser_job(String user_job) {
		this.user_job = user_job;
	}
	/**
	 * Reads keys in field order. user_id uses getInt, so a value there that can't be read as a
	 * number throws and leaves user_id, user_img and user_job unset. Errors are only printed.
	 */
	public void setValue(JSONObject list){
		try {
			company_name =list.getString("company_name");
			true_name =list.getString("true_name");
			user_id =list.getInt("user_id");
			user_img =list.getString("user_img");
			user_job =list.getString("user_job");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
