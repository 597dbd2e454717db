/*
 * Holds one entry of a meeting room list parsed from a JSON object. It reads the same twelve keys
 * that MeetingAddTwo reads for its room fields, but it has no project name and no nested
 * meetingData list. The class implements Serializable and all its fields are Strings, so a whole
 * instance can be serialized. The getter and setter pairs are plain reads and writes. setValue
 * fills all twelve fields from one JSONObject and prints and swallows any JSONException.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室列表对象
 */
public class MeetingRoomList implements Serializable {

    public String m_id;
    public String m_name;
    public String img;
    public String project_id;
    public String m_status;
    public String price;
    public String admin_user;
    public String m_num;
    public String m_comment;
    public String max_price;
    public String hour_num;
    public String original_price;

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getM_status() {
        return m_status;
    }

    public void setM_status(String m_status) {
        this.m_status = m_status;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAdmin_user() {
        return admin_user;
    }

    public void setAdmin_user(String admin_user) {
        this.admin_user = admin_user;
    }

    public String getM_num() {
        return m_num;
    }

    public void setM_num(String m_num) {
        this.m_num = m_num;
    }

    public String getM_comment() {
        return m_comment;
    }

    public void setM_comment(String m_comment) {
        this.m_comment = m_comment;
    }

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public String getHour_num() {
        return hour_num;
    }

    public void setHour_num(String hour_num) {
        this.hour_num = hour_num;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    /**
     * Keys are read in declaration order inside one try block, so the first absent key stops the
     * copy. Earlier fields hold the new values, later ones keep their old values, and the caller
     * gets no signal beyond the printed stack trace. For example, if "max_price" is absent, m_id
     * through m_comment are set, while max_price, hour_num and original_price keep what they held.
     */
    public void setValue(JSONObject city) {
        try {
            this.m_id = city.getString("m_id");
            this.m_name = city.getString("m_name");
            this.img = city.getString("img");
            this.project_id = city.getString("project_id");
            this.m_status = city.getString("m_status");
            this.price = city.getString("price");
            this.admin_user = city.getString("admin_user");
            this.m_num = city.getString("m_num");
            this.m_comment = city.getString("m_comment");
            this.max_price = city.getString("max_price");
            this.hour_num = city.getString("hour_num");
            this.original_price = city.getString("original_price");//原价
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
