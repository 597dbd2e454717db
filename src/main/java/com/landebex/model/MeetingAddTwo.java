/*
 * Holds one meeting room's details parsed from a JSON object, including its project name and a
 * nested list of MeetingData entries. The public fields can be read directly or through the getter
 * and setter pairs, which only read and write them. setValue fills the object from JSON: it copies
 * thirteen string keys, then walks the "meetingData" array and hands each element to
 * MeetingData.setValue. Any JSONException is printed and swallowed, so callers get a partly filled
 * object rather than an error.
 */
package com.landebex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室详情对象
 */
public class MeetingAddTwo {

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
    public String project_name;
    /**
     * Starts as an empty list, so setValue can append without a null check; if setMeetingData has
     * put null here, a later setValue throws a NullPointerException at the first array element.
     */
    public List<MeetingData> meetingData = new ArrayList<MeetingData>();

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

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public List<MeetingData> getMeetingData() {
        return meetingData;
    }

    /**
     * Stores the caller's list object itself, so later appends from setValue go into that same
     * list.
     */
    public void setMeetingData(List<MeetingData> meetingData) {
        this.meetingData = meetingData;
    }

    /**
     * Keys are read in order inside one try block, so a missing key stops the copy there: fields
     * before it hold the new values and the rest keep what they held. Entries are appended to the
     * current meetingData list, not replacing it, so calling this twice on one object yields each
     * entry twice.
     */
    public void setValue(JSONObject list) {
        try {
            this.m_id = list.getString("m_id");
            this.m_name = list.getString("m_name");
            this.img = list.getString("img");
            this.project_id = list.getString("project_id");
            this.m_status = list.getString("m_status");
            this.price = list.getString("price");
            this.admin_user = list.getString("admin_user");
            this.m_num = list.getString("m_num");
            this.m_comment = list.getString("m_comment");
            this.max_price = list.getString("max_price");
            this.hour_num = list.getString("hour_num");
            this.original_price = list.getString("original_price");
            this.project_name = list.getString("project_name");
            // A missing or non-array "meetingData" throws here, after every scalar field is set,
            // and leaves the list unchanged.
            JSONArray city = list.getJSONArray("meetingData");
            for (int i = 0; i < city.length(); i++) {
                JSONObject list1 = city.getJSONObject(i);
                MeetingData mDa = new MeetingData();
                mDa.setValue(list1);
                meetingData.add(mDa);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
