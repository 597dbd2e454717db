/*
 * Holds one comment entry together with the fields of the topic it belongs to. setValue fills it
 * from a JSON object, and plain getters and setters read it back. setValue reads each field by a
 * fixed key inside one try block, so a missing key, or an int value that can't be read as a
 * number, stops the fill at that key. Fields read before that key keep their new values and the
 * rest keep whatever they held. The error is only printed, so the caller gets no signal and must
 * not assume every field was set.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are public, so callers may read or write them directly and skip the accessors, which
 * add no checks of their own.
 */
public class ComListInfo {
	public String comment_content;//评论的内容
	/**
	 * Read with getInt, so the JSON value must be readable as a number, unlike Comment, which
	 * keeps this time as a String.
	 */
	public int comment_createtime;//评论的时间
	public int comment_fromuser;//评论者
	public int comment_id;//评论的ID
	public int comment_status;//点赞状态
	public int comment_topic_id;//论坛的ID
	public int comment_touser;//回复谁 的内容
	public String dateStr;//发布时间
	public String from_user_avatar;//头像
	public String from_user_name;//名字
	/**
	 * Read as an int here, while Comment reads the same key as a String.
	 */
	public int good_comment_id;//点赞评论的id
	public int good_count;//点赞数
	
	public String to_user_name; //回复人名字
	public String to_user_avatar;//回复的人头像
	public String from_user_company; //评论人所有的公司
	public String from_user_job; //评论人工作职业
	
	public String topic_content;//论坛内容
	public String topic_pic;//论坛图片
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public int getComment_createtime() {
		return comment_createtime;
	}
	public void setComment_createtime(int comment_createtime) {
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
	public String getFrom_user_name() {
		return from_user_name;
	}
	public void setFrom_user_name(String from_user_name) {
		this.from_user_name = from_user_name;
	}
	public int getGood_comment_id() {
		return good_comment_id;
	}
	public void setGood_comment_id(int good_comment_id) {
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
	public String getTopic_content() {
		return topic_content;
	}
	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}
	public String getTopic_pic() {
		return topic_pic;
	}
	public void setTopic_pic(String topic_pic) {
		this.topic_pic = topic_pic;
	}
	/**
	 * Overwrites fields in place rather than building a new object, so an instance can be
	 * refilled. On a fresh instance an early failure leaves later String fields null and int
	 * fields 0. Example: if to_user_avatar is absent, comment_content through good_count are set
	 * and to_user_avatar onward are not.
	 */
	public void setValue(JSONObject list) {
		try {
			comment_content = list.getString("comment_content");
			comment_createtime = list.getInt("comment_createtime");
			comment_fromuser = list.getInt("comment_fromuser");
			comment_id = list.getInt("comment_id");
			comment_status = list.getInt("comment_status");
			comment_topic_id = list.getInt("comment_topic_id");
			comment_touser = list.getInt("comment_touser");
			dateStr = list.getString("dateStr");
			from_user_avatar = list.getString("from_user_avatar");
			from_user_name = list.getString("from_user_name");
			good_comment_id = list.getInt("good_comment_id");
			good_count = list.getInt("good_count");
			to_user_avatar = list.getString("to_user_avatar");
			to_user_name = list.getString("to_user_name");
			from_user_company = list.getString("from_user_company");
			from_user_job = list.getString("from_user_job");
			// topic_content and topic_pic are read last, so they are the first left unset when any
			// earlier key fails.
			topic_content = list.getString("topic_content");
			topic_pic = list.getString("topic_pic");

		} catch (JSONException e) {
			// Only the stack trace is printed and the method returns normally, so partial data
			// reaches the caller unflagged.
			e.printStackTrace();
		}
	}
	
	


}
