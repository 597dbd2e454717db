/*
 * Holds one topic record and fills it from a JSON object through setValue, which copies scalar
 * fields by key and turns each element of the good_users array into a GoodInfo appended to the
 * list. The constructor creates that list, so setValue can add to it without a null check. The
 * getters and setters only read or replace single fields and do not interact with each other.
 */
package com.landebex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//广场中的话题
public class TopicInfo implements Serializable{
    public String address;
    public int comment_count;
    public int company_id;
    public String company_name;
    public String dateStr;
    public int good_count;
    /**
     * Starts as an empty ArrayList from the constructor; setValue appends to whatever list is held
     * here, so a list passed to setGood_users receives the parsed entries.
     */
    public List<GoodInfo> good_users;
    public String topic_content;
    public int topic_createtime;
    public int topic_createuser;
    public int topic_good;
    public int topic_id;
    public String topic_pic;
    public int topic_pic_height;
    public int topic_pic_width;
    public int topic_status;
    public int aready_good;//是否已点赞
    public String true_name;
    public String user_img;
    public String user_job;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public List<GoodInfo> getGood_users() {
        return good_users;
    }

    public void setGood_users(List<GoodInfo> good_users) {
        this.good_users = good_users;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    public int getTopic_createtime() {
        return topic_createtime;
    }

    public void setTopic_createtime(int topic_createtime) {
        this.topic_createtime = topic_createtime;
    }

    public int getTopic_createuser() {
        return topic_createuser;
    }

    public void setTopic_createuser(int topic_createuser) {
        this.topic_createuser = topic_createuser;
    }

    public int getTopic_good() {
        return topic_good;
    }

    public void setTopic_good(int topic_good) {
        this.topic_good = topic_good;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_pic() {
        return topic_pic;
    }

    public void setTopic_pic(String topic_pic) {
        this.topic_pic = topic_pic;
    }

    public int getTopic_pic_height() {
        return topic_pic_height;
    }

    public void setTopic_pic_height(int topic_pic_height) {
        this.topic_pic_height = topic_pic_height;
    }

    public int getTopic_pic_width() {
        return topic_pic_width;
    }

    public void setTopic_pic_width(int topic_pic_width) {
        this.topic_pic_width = topic_pic_width;
    }

    public int getTopic_status() {
        return topic_status;
    }

    public void setTopic_status(int topic_status) {
        this.topic_status = topic_status;
    }

    public int getAready_good() {
        return aready_good;
    }

    public void setAready_good(int aready_good) {
        this.aready_good = aready_good;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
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

    public TopicInfo(){
        // setValue calls add on this list directly, so it must be non-null before parsing;
        // replacing it with null through setGood_users would make that call throw.
        good_users= new ArrayList<>();
    }

    /**
     * Reads keys in a fixed order, and the first missing or mistyped key throws JSONException,
     * which ends the method: fields assigned before it keep their new values and the rest keep
     * their old ones. For example, if topic_pic is absent, address through topic_id and the
     * good_users entries are set, but topic_pic, both sizes, status, the user fields and
     * aready_good are not.
     */
    public void setValue(JSONObject list) {
        try {
            // The array is fetched before any assignment, so a topic without good_users leaves the
            // whole object unchanged.
            JSONArray gulist=list.getJSONArray("good_users");
            this.address=list.getString("address");
            this.comment_count=list.getInt("comment_count");
            this.company_id=list.getInt("company_id");
            this.company_name=list.getString("company_name");
            this.dateStr=list.getString("dateStr");
            this.good_count=list.getInt("good_count");

            JSONObject gu;
            GoodInfo goodInfo;
            // Each element becomes its own GoodInfo, filled by that class's setValue; entries are
            // appended without clearing, so calling setValue twice on one instance keeps the
            // earlier entries in the list as well.
            for(int i=0;i<gulist.length();i++){
                goodInfo=new GoodInfo();
                gu=gulist.getJSONObject(i);
                goodInfo.setValue(gu);
                good_users.add(goodInfo);
            }

            this.topic_content=list.getString("topic_content");
            this.topic_createtime=list.getInt("topic_createtime");
            this.topic_createuser=list.getInt("topic_createuser");
            this.topic_good=list.getInt("topic_good");
            this.topic_id=list.getInt("topic_id");
            this.topic_pic=list.getString("topic_pic");
            this.topic_pic_height=list.getInt("topic_pic_height");
            this.topic_pic_width=list.getInt("topic_pic_width");
            this.topic_status=list.getInt("topic_status");
            this.true_name=list.getString("true_name");
            this.user_img=list.getString("user_img");
            this.user_job=list.getString("user_job");
            // Read last, so it is only assigned when every earlier key was present.
            this.aready_good=list.getInt("aready_good");
       } catch (JSONException e) {
           // The error is only printed, so callers get no signal that the object may be partly
           // filled.
           e.printStackTrace();
        }
    }
}
