/*
 * Holds one user entry as eleven strings, filled by setValue from the JSON key of the same name
 * for each field. Unlike TopicInfo or UserInfo it is not Serializable. Every key is required, and
 * a missing one stops assignment there, leaving the later fields unset.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WkHomeInfo {
    public String uid;
    public String uname;
    public String avatar;
    public String sex;
    public String age;
    public String logintime;
    public String wkName;//规则名称;
    public String job;//职位
    public String wkTimes;//距离更新时间
    public String coordDistance;//距离
    public String distanceNow;//距离-当前位置

    public WkHomeInfo(){}

    public void setValue(JSONObject list) {
        try{
            this.uid=list.getString("uid");
            this.uname=list.getString("uname");
            this.avatar=list.getString("avatar");
            this.sex=list.getString("sex");
            this.age=list.getString("age");
            this.logintime=list.getString("logintime");
            this.wkName=list.getString("wkName");
            this.job=list.getString("job");
            this.wkTimes=list.getString("wkTimes");
            this.coordDistance=list.getString("coordDistance");
            this.distanceNow=list.getString("distanceNow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
