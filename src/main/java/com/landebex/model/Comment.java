/*
 * Holds one comment on a topic, filled from a JSON object by setValue and Serializable so it can
 * be passed whole. It reads the same comment keys as ComListInfo without the topic fields, but
 * comment_createtime and good_comment_id are kept as Strings rather than ints. A missing key ends
 * the fill at that point, and the only trace is a printed stack trace.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable without declaring a serialVersionUID, so the runtime computes one from
 * the class shape. Adding, removing or retyping fields changes that value, and forms serialized
 * earlier no longer read back.
 */
public class Comment implements Serializable {

	public String comment_content;
	/**
	 * A String here, while ComListInfo holds the same key as an int.
	 */
	public String comment_createtime;
	public int comment_fromuser;
	public int comment_id;
	public int comment_status;
	public int comment_topic_id;
	public int comment_touser;
	public String dateStr;
	public String from_user_avatar;
	public String from_user_name;
	/**
	 * Also a String here, set through getString, while the count beside it is read with getInt.
	 */
	public String good_comment_id;
	public int good_count;
	public String to_user_avatar;
	public String to_user_name;
	public String from_user_company;//工作单位
	public String from_user_job;//职位
	
	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_createtime() {
		return comment_createtime;
	}

	public void setComment_createtime(String comment_createtime) {
		this.comment_createtime = comment_createtime;
	}

	public int getComment_fromuser() {
		return comment_fromuser;
	}

	public void setComment_fromuser(int comment_fromuser) {
		this.comment_fromuser = comment_fromuser;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public int getComment_status() {
		return comment_status;
	}

	public void setComment_status(int comment_status) {
		this.comment_status = comment_status;
	}

	public int getComment_topic_id() {
		return comment_topic_id;
	}

	public void setComment_topic_id(int comment_topic_id) {
		this.comment_topic_id = comment_topic_id;
	}

	public int getComment_touser() {
		return comment_touser;
	}

	public void setComment_touser(int comment_touser) {
		this.comment_touser = comment_touser;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getFrom_user_avatar() {
		return from_user_avatar;
	}

	public void setFrom_user_avatar(String from_user_avatar) {
		this.from_user_avatar = from_user_avatar;
	}

	public String getFrom_user_name() {
		return from_user_name;
	}

	public void setFrom_user_name(String from_user_name) {
		this.from_user_name = from_user_name;
	}

	public String getGood_comment_id() {
		return good_comment_id;
	}

	public void setGood_comment_id(String good_comment_id) {
		this.good_comment_id = good_comment_id;
	}

	public int getGood_count() {
		return good_count;
	}

	public void setGood_count(int good_count) {
		this.good_count = good_count;
	}

	public String getTo_user_avatar() {
		return to_user_avatar;
	}

	public void setTo_user_avatar(String to_user_avatar) {
		this.to_user_avatar = to_user_avatar;
	}

	public String getTo_user_name() {
		return to_user_name;
	}

	public void setTo_user_name(String to_user_name) {
		this.to_user_name = to_user_name;
	}
	
	public String getFrom_user_company() {
		return from_user_company;
	}

	public void setFrom_user_company(String from_user_company) {
		this.from_user_company = from_user_company;
	}

	public String getFrom_user_job() {
		return from_user_job;
	}

	public void setFrom_user_job(String from_user_job) {
		this.from_user_job = from_user_job;
	}

	/**
	 * Fills fields in order inside a single try block. A missing key, or a value for an int field
	 * that can't be read as a number, throws JSONException there and leaves that field and every
	 * later one unchanged. Example: without comment_status, comment_content through comment_id are
	 * set, and comment_status through from_user_job keep their earlier values.
	 */
	public void setValue(JSONObject list){
		try {
			comment_content = list.getString("comment_content");
			comment_createtime = list.getString("comment_createtime");
			comment_fromuser = list.getInt("comment_fromuser");
			comment_id = list.getInt("comment_id");
			comment_status =list.getInt("comment_status");
			comment_topic_id =list.getInt("comment_topic_id");
			comment_touser =list.getInt("comment_touser");
			dateStr =list.getString("dateStr");
			from_user_avatar =list.getString("from_user_avatar");
			from_user_name =list.getString("from_user_name"); 
			good_comment_id =list.getString("good_comment_id");
			good_count =list.getInt("good_count");
			to_user_avatar =list.getString("to_user_avatar");
			to_user_name =list.getString("to_user_name");
			
			// The company and job keys are read last, so objects lacking any earlier key never get
			// them.
			from_user_company =list.getString("from_user_company");
			from_user_job =list.getString("from_user_job");
		} catch (JSONException e) {
			// The exception is printed and swallowed, so callers see a normal return.
			e.printStackTrace();
		}
	}
	
	
}
