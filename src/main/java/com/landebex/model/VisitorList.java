/*
 * Holds one visitor entry as plain strings and fills it from a JSON object through setValue, which
 * copies each field from the key of the same name. No value is parsed or converted, so dates and
 * times keep whatever text format the source used. The getters and setters read or replace single
 * fields and do not interact.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorList implements Serializable {

    /**
     * Every field is a String, including the id and the times, so comparing or sorting them works
     * on text rather than numbers; for example "9" sorts after "10".
     */
    public String visitor_id;
    public String visitor_name;
    public String visitor_sex;
    public String visitor_tel;
    public String visitor_date;
    public String visitor_time;
    public String visitor_place;
    public String visitor_createtime;
    public String visitor_createuser;
    public String visitor_remark;
    public String visitor_startTime;
    public String visitor_endTime;
    public String week;
    public String getVisitor_id() {
        return visitor_id;
    }

    public void setVisitor_id(String visitor_id) {
        this.visitor_id = visitor_id;
    }

    public String getVisitor_name() {
        return visitor_name;
    }

    public void setVisitor_name(String visitor_name) {
        this.visitor_name = visitor_name;
    }

    public String getVisitor_sex() {
        return visitor_sex;
    }

    public void setVisitor_sex(String visitor_sex) {
        this.visitor_sex = visitor_sex;
    }

    public String getVisitor_tel() {
        return visitor_tel;
    }

    public void setVisitor_tel(String visitor_tel) {
        this.visitor_tel = visitor_tel;
    }

    public String getVisitor_date() {
        return visitor_date;
    }

    public void setVisitor_date(String visitor_date) {
        this.visitor_date = visitor_date;
    }

    public String getVisitor_time() {
        return visitor_time;
    }

    public void setVisitor_time(String visitor_time) {
        this.visitor_time = visitor_time;
    }

    public String getVisitor_place() {
        return visitor_place;
    }

    public void setVisitor_place(String visitor_place) {
        this.visitor_place = visitor_place;
    }

    public String getVisitor_createtime() {
        return visitor_createtime;
    }

    public void setVisitor_createtime(String visitor_createtime) {
        this.visitor_createtime = visitor_createtime;
    }

    public String getVisitor_createuser() {
        return visitor_createuser;
    }

    public void setVisitor_createuser(String visitor_createuser) {
        this.visitor_createuser = visitor_createuser;
    }

    public String getVisitor_remark() {
        return visitor_remark;
    }

    public void setVisitor_remark(String visitor_remark) {
        this.visitor_remark = visitor_remark;
    }

    public String getVisitor_startTime() {
        return visitor_startTime;
    }

    public void setVisitor_startTime(String visitor_startTime) {
        this.visitor_startTime = visitor_startTime;
    }

    public String getVisitor_endTime() {
        return visitor_endTime;
    }

    public void setVisitor_endTime(String visitor_endTime) {
        this.visitor_endTime = visitor_endTime;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * Every key read here is required; the first missing one throws JSONException, ending the
     * method with earlier fields already replaced and later ones left as they were.
     */
    public void setValue(JSONObject list) {
        try {
            // visitor_id is read first, so a record without it leaves the object unchanged.
            this.visitor_id= list.getString("visitor_id");
            this.visitor_name= list.getString("visitor_name");
            this.visitor_sex= list.getString("visitor_sex");
            this.visitor_sex= list.getString("visitor_sex");
            this.visitor_tel= list.getString("visitor_tel");
            this.visitor_date= list.getString("visitor_date");
            this.visitor_time= list.getString("visitor_time");
            this.visitor_place= list.getString("visitor_place");
            this.visitor_createtime= list.getString("visitor_createtime");
            this.visitor_createuser= list.getString("visitor_createuser");
            this.visitor_remark= list.getString("visitor_remark");
            this.visitor_startTime= list.getString("visitor_startTime");
            this.visitor_endTime= list.getString("visitor_endTime");
            // week is read last, so it is only assigned when all other keys were present.
            this.week= list.getString("week");
        } catch (JSONException e) {
            // The exception is only printed; callers cannot tell a partly filled object from a
            // complete one.
            e.printStackTrace();
        }
    }
}
