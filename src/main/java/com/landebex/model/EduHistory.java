/*
 * Holds one education entry read from JSON by setValue, with accessors for each field.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class EduHistory {
	public String wkEduStr;//学校学位
	
	public String eduId;  //教育经历ID
	public String getWkEduStr() {
		return wkEduStr;
	}
	public void setWkEduStr(String wkEduStr) {
		this.wkEduStr = wkEduStr;
	}
	public String eduSchool; //学校
	public String eduStartDate; //开始时间
	public String eduEndDate; //结束时间
	public String eduDegree; //学位
	public String getEduId() {
		return eduId;
	}
	public void setEduId(String eduId) {
		this.eduId = eduId;
	}
	public String getEduSchool() {
		return eduSchool;
	}
	public void setEduSchool(String eduSchool) {
		this.eduSchool = eduSchool;
	}
	public String getEduStartDate() {
		return eduStartDate;
	}
	public void setEduStartDate(String eduStartDate) {
		this.eduStartDate = eduStartDate;
	}
	public String getEduEndDate() {
		return eduEndDate;
	}
	public void setEduEndDate(String eduEndDate) {
		this.eduEndDate = eduEndDate;
	}
	public String getEduDegree() {
		return eduDegree;
	}
	public void setEduDegree(String eduDegree) {
		this.eduDegree = eduDegree;
	}
	/**
	 * The JSON keys carry a wk prefix that the field names drop, e.g. wkEduSchool fills eduSchool,
	 * so renaming a field does not change the key it reads. wkEduStr is read last, so any missing
	 * earlier key leaves it unset, and the exception is only printed.
	 */
	public void setValue(JSONObject list){
		try {
			eduId = list.getString("wkEduId");
			eduSchool = list.getString("wkEduSchool");
			eduStartDate = list.getString("wkEduStartDate");
			eduEndDate = list.getString("wkEduEndDate");
			eduDegree = list.getString("wkEduDegree");
			wkEduStr = list.getString("wkEduStr");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
