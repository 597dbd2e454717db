/*
 * A user profile parsed from JSON: scalar fields plus a list of skill names and lists of education
 * and work history entries. Each history entry is built by its own class's setValue. The lists
 * start empty and setValue only appends, so parsing twice into the same object duplicates entries.
 */
package com.landebex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoKeInfo {
	public String userTrueName;
	/**
	 * Defaults to "0" until setValue reads "sex".
	 */
	public String userSex = "0";
	public String userJob;
	public String userCompany;
	public String userAvatar;
	public List<String> skilllist = new ArrayList<String>();
	public List<WorkHistory> workHistorylist = new ArrayList<WorkHistory>();
	public List<EduHistory> eduHistorylist= new ArrayList<EduHistory>();
	
	public String getUserTrueName() {
		return userTrueName;
	}
	
	public void setUserTrueName(String userTrueName) {
		this.userTrueName = userTrueName;
	}
	
	public String getUserSex() {
		return userSex;
	}
	
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	
	public String getUserJob() {
		return userJob;
	}
	
	public void setUserJob(String userJob) {
		this.userJob = userJob;
	}
	
	public String getUserCompany() {
		return userCompany;
	}
	
	public void setUserCompany(String userCompany) {
		this.userCompany = userCompany;
	}
	
	public String getUserAvatar() {
		return userAvatar;
	}
	
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public List<String> getSkilllist() {
		return skilllist;
	}
	
	public void setSkilllist(List<String> skilllist) {
		this.skilllist = skilllist;
	}
	
	public List<WorkHistory> getWorkHistorylist() {
		return workHistorylist;
	}
	
	public void setWorkHistorylist(List<WorkHistory> workHistorylist) {
		this.workHistorylist = workHistorylist;
	}
	
	public List<EduHistory> getEduHistorylist() {
		return eduHistorylist;
	}
	
	public void setEduHistorylist(List<EduHistory> eduHistorylist) {
		this.eduHistorylist = eduHistorylist;
	}
	
	/**
	 * Maps the JSON keys uname, sex, comName and avatar onto userTrueName, userSex, userCompany
	 * and userAvatar.
	 */
	public void setValue(JSONObject list) {
		try {
			this.userTrueName = list.getString("uname");
			this.userSex = list.getString("sex");
			this.userJob = list.getString("userJob");
			this.userCompany = list.getString("comName");
			this.userAvatar = list.getString("avatar");
			
			// Each wkSkill element must be an object with a skillName, and only that name string
			// is kept. The arrays are read in order: skills, then education, then work. For
			// example, if wkEduHistory is missing, the skills already added stay and the work list
			// stays empty.
			JSONArray wkSkillArray = list.getJSONArray("wkSkill");
			for (int i = 0; i < wkSkillArray.length(); i++) {
				JSONObject jsonObject= wkSkillArray.getJSONObject(i);
				skilllist.add(jsonObject.getString("skillName"));
			}
			
			JSONArray wkEduHistoryArray = list.getJSONArray("wkEduHistory");
			for (int i = 0; i < wkEduHistoryArray.length(); i++) {
				JSONObject jsonObject= wkEduHistoryArray.getJSONObject(i);
				EduHistory eduHistory = new EduHistory();
				eduHistory.setValue(jsonObject);
				eduHistorylist.add(eduHistory);
			}
			
			JSONArray wkWorkHistoryArray = list.getJSONArray("wkWorkHistory");
			for (int i = 0; i < wkWorkHistoryArray.length(); i++) {
				JSONObject jsonObject= wkWorkHistoryArray.getJSONObject(i);
				WorkHistory workHistory = new WorkHistory();
				workHistory.setValue(jsonObject);
				workHistorylist.add(workHistory);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
