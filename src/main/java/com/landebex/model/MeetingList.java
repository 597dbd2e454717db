/*
 * Holds one booked meeting room entry parsed from a JSON object: identifiers, the booking's start
 * and end, card and company values, a message and remark, separate month, day and week strings, a
 * display date string and a room image. Seventeen values are kept as strings and is_today alone as
 * an int. The getter and setter pairs only read and write the public fields. setValue fills all of
 * them from one JSONObject and prints and discards any JSONException, so a bad payload yields a
 * partly filled object instead of an error. Nothing in the class relates the fields to each other;
 * for example, the end value is never compared with the start.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约会议室详情对象
 */
public class MeetingList {

    public String meeting_id;
    public String m_id;
    public String user_id;
    public String meeting_num;
    public String is_meeting;
    public String meeting_start_date;
    public String meeting_end_date;
    public String use_card;
    public String company;
    public String order_id;
    public String m_message;
    /**
     * The only int field, so it defaults to 0; if parsing stops at or before its key it stays 0,
     * which cannot be told apart from a real 0 sent by the server.
     */
    public int is_today;
    public String meeting_remark;
    public String meeting_month;
    public String meeting_day;
    public String meeting_week;
    public String meeting_date_str;
    public String room_img;

    public String getMeeting_id() {
        return meeting_id;
    }

    public void setMeeting_id(String meeting_id) {
        this.meeting_id = meeting_id;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMeeting_num() {
        return meeting_num;
    }

    public void setMeeting_num(String meeting_num) {
        this.meeting_num = meeting_num;
    }

    public String getIs_meeting() {
        return is_meeting;
    }

    public void setIs_meeting(String is_meeting) {
        this.is_meeting = is_meeting;
    }

    public String getMeeting_start_date() {
        return meeting_start_date;
    }

    public void setMeeting_start_date(String meeting_start_date) {
        this.meeting_start_date = meeting_start_date;
    }

    public String getMeeting_end_date() {
        return meeting_end_date;
    }

    public void setMeeting_end_date(String meeting_end_date) {
        this.meeting_end_date = meeting_end_date;
    }

    public String getUse_card() {
        return use_card;
    }

    public void setUse_card(String use_card) {
        this.use_card = use_card;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getM_message() {
        return m_message;
    }

    public void setM_message(String m_message) {
        this.m_message = m_message;
    }

    public int getIs_today() {
        return is_today;
    }

    public void setIs_today(int is_today) {
        this.is_today = is_today;
    }

    public String getMeeting_remark() {
        return meeting_remark;
    }

    public void setMeeting_remark(String meeting_remark) {
        this.meeting_remark = meeting_remark;
    }

    public String getMeeting_month() {
        return meeting_month;
    }

    public void setMeeting_month(String meeting_month) {
        this.meeting_month = meeting_month;
    }

    public String getMeeting_day() {
        return meeting_day;
    }

    public void setMeeting_day(String meeting_day) {
        this.meeting_day = meeting_day;
    }

    public String getMeeting_week() {
        return meeting_week;
    }

    public void setMeeting_week(String meeting_week) {
        this.meeting_week = meeting_week;
    }

    public String getMeeting_date_str() {
        return meeting_date_str;
    }

    public void setMeeting_date_str(String meeting_date_str) {
        this.meeting_date_str = meeting_date_str;
    }

    public String getRoom_img() {
        return room_img;
    }

    public void setRoom_img(String room_img) {
        this.room_img = room_img;
    }


    /**
     * Reads the keys in field order within one try block. The first missing key, or an is_today
     * value that getInt cannot turn into an int, throws JSONException, which is printed. The
     * fields before it stay set and every field after it keeps its previous value. For example, a
     * payload without "company" fills meeting_id through use_card and leaves company, order_id and
     * all later fields untouched.
     */
    public void setValue(JSONObject mail) {
        try {
            this.meeting_id = mail.getString("meeting_id");
            this.m_id = mail.getString("m_id");
            this.user_id = mail.getString("user_id");
            this.meeting_num = mail.getString("meeting_num");
            this.is_meeting = mail.getString("is_meeting");
            this.meeting_start_date = mail.getString("meeting_start_date");
            this.meeting_end_date = mail.getString("meeting_end_date");
            this.use_card = mail.getString("use_card");
            this.company = mail.getString("company");
            this.order_id = mail.getString("order_id");
            this.m_message = mail.getString("m_message");
            // Uses getInt rather than getString, so the value must be a number or a numeric
            // string; a JSON number with a fraction is truncated, so 2.9 becomes 2, and a word
            // ends parsing here.
            this.is_today = mail.getInt("is_today");
            this.meeting_remark = mail.getString("meeting_remark");
            this.meeting_month = mail.getString("meeting_month");
            this.meeting_day = mail.getString("meeting_day");
            this.meeting_week = mail.getString("meeting_week");
            this.meeting_date_str = mail.getString("meeting_date_str");
            this.room_img = mail.getString("room_img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
