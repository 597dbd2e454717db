/*
 * Holds one entry of six strings and fills it from JSON through setValue, which maps keys carrying
 * a wk prefix, such as wkWorkId and wkWorkCompany, to fields without it, except wkWorkStr, whose
 * field keeps the key's name. The getters and setters read or replace single fields.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkHistory {
    public String workId;

    public String workCompany;
    public String workStartDate;
    public String workEndDate;
    public String workJob;
    public String wkWorkStr;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkCompany() {
        return workCompany;
    }

    public void setWorkCompany(String workCompany) {
        this.workCompany = workCompany;
    }

    public String getWorkStartDate() {
        return workStartDate;
    }

    public void setWorkStartDate(String workStartDate) {
        this.workStartDate = workStartDate;
    }

    public String getWorkEndDate() {
        return workEndDate;
    }

    public void setWorkEndDate(String workEndDate) {
        this.workEndDate = workEndDate;
    }

    public String getWorkJob() {
        return workJob;
    }

    public void setWorkJob(String workJob) {
        this.workJob = workJob;
    }

    public String getWkWorkStr() {
        return wkWorkStr;
    }

    public void setWkWorkStr(String wkWorkStr) {
        this.wkWorkStr = wkWorkStr;
    }

    /**
     * All six keys are required and read in field order; the first missing one throws
     * JSONException, which is printed and swallowed, leaving earlier fields replaced and later
     * ones untouched.
     */
    public void setValue(JSONObject list) {
        try {
            this.workId= list.getString("wkWorkId");
            this.workCompany= list.getString("wkWorkCompany");
            this.workStartDate= list.getString("wkWorkStartDate");
            this.workEndDate= list.getString("wkWorkEndDate");
            this.workJob= list.getString("wkWorkJob");
            this.wkWorkStr= list.getString("wkWorkStr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
