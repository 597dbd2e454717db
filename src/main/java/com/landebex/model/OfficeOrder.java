/*
 * Holds one office order parsed from a JSON object and derives a readable timestamp from it.
 * setListValue copies fourteen keys, add_time as a long and the rest as strings. It then treats
 * add_time as seconds since the epoch and turns it into a "yyyy-MM-dd HH:mm" string stored in
 * timeformat. The setters are plain writes, so changing add_time afterwards does not refresh
 * timeformat. Any JSONException is printed and swallowed.
 */
package com.landebex.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Office订单信息对象
 */
public class OfficeOrder {
    public String order_amount;//订单金额
    public String order_id;//订单ID
    public String order_sn;//订单编号
    public String duration;//时间时限
    /**
     * Seconds since the epoch, since setListValue multiplies it by 1000 before building a Date.
     */
    public long add_time;//添加时间
    public String pay_status;//付款状态
    public String order_status;//订单状态
    public String office_id;//office ID
    public String seat_num;//座位号
    public String address;
    public String office_names;
    public String project_names;//项目名字
    public String project_logo;//项目Logo
    public String project_area;//项目位置
    /**
     * Derived, not read from JSON; it stays null if setListValue stops on a missing key, because
     * the formatting runs only after every key was read.
     */
    public String timeformat;//转换时间格式

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOffice_id() {
        return office_id;
    }

    public void setOffice_id(String office_id) {
        this.office_id = office_id;
    }

    public String getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(String seat_num) {
        this.seat_num = seat_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOffice_names() {
        return office_names;
    }

    public void setOffice_names(String office_names) {
        this.office_names = office_names;
    }

    public String getProject_names() {
        return project_names;
    }

    public void setProject_names(String project_names) {
        this.project_names = project_names;
    }

    public String getProject_logo() {
        return project_logo;
    }

    public void setProject_logo(String project_logo) {
        this.project_logo = project_logo;
    }

    public String getProject_area() {
        return project_area;
    }

    public void setProject_area(String project_area) {
        this.project_area = project_area;
    }

    public String getTimeformat() {
        return timeformat;
    }

    public void setTimeformat(String timeformat) {
        this.timeformat = timeformat;
    }

    /**
     * getLong takes a JSON number or numeric string for add_time. All reads and the formatting
     * share one try block, so a missing key after add_time leaves add_time set but timeformat
     * unset.
     */
    public void setListValue(JSONObject list) {
        try {
            this.order_amount = list.getString("order_amount");
            this.order_id = list.getString("order_id");
            this.order_sn = list.getString("order_sn");
            this.duration = list.getString("duration");
            this.add_time = list.getLong("add_time");
            this.pay_status = list.getString("pay_status");
            this.order_status = list.getString("order_status");
            this.office_id = list.getString("office_id");
            this.seat_num = list.getString("seat_num");
            this.address = list.getString("address");
            this.office_names = list.getString("office_names");
            this.project_names = list.getString("project_names");
            this.project_logo = list.getString("project_logo");
            this.project_area = list.getString("project_area");
            // The product is computed in long arithmetic; for example, add_time 3600 gives 3600000
            // ms, one hour after the epoch.
            long l = add_time * 1000;
            // A pattern-only SimpleDateFormat uses the JVM's default time zone and locale, so the
            // same add_time can print different hours under different zone settings. HH is the
            // 24-hour clock, so 3600 seconds shows hour 01 in UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");//24小时制
            Date date = new Date(l);//进行转换
            String format = sdf.format(date);
            this.timeformat = format;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
