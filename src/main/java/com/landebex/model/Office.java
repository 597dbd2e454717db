/*
 * Holds one project parsed from a JSON object: its id, name and flag, area and area flag,
 * coordinate, street address, content text, phone, company name, picture, logo and
 * project_openseat. The class implements Serializable with only String fields, so instances can be
 * serialized as a whole. Each field has a plain getter and setter. setValue fills all thirteen
 * fields from one JSONObject, printing and swallowing any JSONException.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目对象
 */
public class Office implements Serializable {


    public String project_id;
    public String project_name;
    public String project_flag;
    public String area;//地区
    public String area_flag;
    /**
     * Kept as the raw string from the JSON; nothing in this class splits it or parses it into
     * numbers.
     */
    public String coordinate;
    public String address;//详细地址
    public String content;
    public String tel;//电话号码
    public String coname;//公司名
    public String pic;//项目图片
    public String project_logo;//项目Logo
    /**
     * Accessed first among the getters and setters but read last in setValue, so it is set only
     * when every other key was present.
     */
    public String project_openseat;


    public String getProject_openseat() {
        return project_openseat;
    }

    public void setProject_openseat(String project_openseat) {
        this.project_openseat = project_openseat;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getProject_flag() {
        return project_flag;
    }

    public void setProject_flag(String project_flag) {
        this.project_flag = project_flag;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea_flag() {
        return area_flag;
    }

    public void setArea_flag(String area_flag) {
        this.area_flag = area_flag;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getConame() {
        return coname;
    }

    public void setConame(String coname) {
        this.coname = coname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getProject_logo() {
        return project_logo;
    }

    public void setProject_logo(String project_logo) {
        this.project_logo = project_logo;
    }

    /**
     * The keys are read one after another in a single try block. A missing key throws
     * JSONException at that point, so the fields before it carry the new values. The fields after
     * it, always including project_openseat, keep their earlier values, which are null on a fresh
     * object.
     */
    public void setValue(JSONObject city) {
        try {
            this.project_id = city.getString("project_id");
            this.project_name = city.getString("project_name");
            this.project_flag = city.getString("project_flag");
            this.area = city.getString("area");
            this.area_flag = city.getString("area_flag");
            this.coordinate = city.getString("coordinate");
            this.address = city.getString("address");
            this.content = city.getString("content");
            this.tel = city.getString("tel");
            this.coname = city.getString("coname");
            this.pic = city.getString("pic");
            this.project_logo = city.getString("project_logo");
            this.project_openseat = city.getString("project_openseat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
