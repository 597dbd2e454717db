/*
 * A detailed user profile parsed by setValue: scalar fields plus lists of skills, work history,
 * two service lists and comments, each element built by its own class's parser. contactUser and
 * topicsCount default to "0". setValue never sets wkIndustry or wkEduHistory.
 */
package com.landebex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoKeInfo2 {
	public String uname;
	public String sex;
	public String userJob;
	public String comName;
	public String avatar;
	public String wkIndustry;
	public List<SkillInfo> wkSkill=new ArrayList<SkillInfo>();
	public List<WorkHistory> wkWorkHistory=new ArrayList<WorkHistory>();
	public String wkEduHistory;
	public List<WkService> wkList=new ArrayList<WkService>();
	public List<WkService> wkPriceList=new ArrayList<WkService>();
	public String topics;
	public String appraiseStr;
	public List<SevComment> comments=new ArrayList<SevComment>();
	public String contactUser="0";
	public String topicsCount="0";
	
	public void setValue(JSONObject list) {
		try {
			this.uname = list.getString("uname");
			this.sex = list.getString("sex");
			this.userJob = list.getString("userJob");
			this.comName = list.getString("comName");
			this.avatar = list.getString("avatar");
			this.topics = list.getString("topics");
			this.appraiseStr = list.getString("appraiseStr");
			
			// A JSON null is mapped here to the text "null"; both that and a null value are turned
			// into "0".
			this.contactUser = list.getString("contactUser");
			if(this.contactUser == null || this.contactUser.equals("null")) 
				this.contactUser = "0";

			// All five arrays are required. A missing array stops parsing at that point, so the
			// later lists stay empty and topicsCount keeps "0".
			JSONArray wkSkilllist = list.getJSONArray("wkSkill");
			for (int i = 0; i < wkSkilllist.length(); i++) {
				SkillInfo info=new SkillInfo();
				// Skills are parsed with setValue3, not setValue.
				info.setValue3(wkSkilllist.getJSONObject(i));
				wkSkill.add(info);
			}
			JSONArray wkWorkHistorylist = list.getJSONArray("wkWorkHistory");
			for (int i = 0; i < wkWorkHistorylist.length(); i++) {
				WorkHistory info=new WorkHistory();
				info.setValue(wkWorkHistorylist.getJSONObject(i));
				wkWorkHistory.add(info);
			}
			JSONArray wkListlist = list.getJSONArray("wkList");
			for (int i = 0; i < wkListlist.length(); i++) {
				WkService info=new WkService();
				info.setValue(wkListlist.getJSONObject(i));
				wkList.add(info);
			}
			JSONArray wkPriceListlist = list.getJSONArray("wkPriceList");
			for (int i = 0; i < wkPriceListlist.length(); i++) {
				WkService info=new WkService();
				info.setValue(wkPriceListlist.getJSONObject(i));
				wkPriceList.add(info);
			}
			JSONArray commentslist = list.getJSONArray("comments");
			for (int i = 0; i < commentslist.length(); i++) {
				SevComment info=new SevComment();
				info.setValue(commentslist.getJSONObject(i));
				comments.add(info);
			}
			
			// isNull is true both for a missing key and for a JSON null, so topicsCount keeps "0"
			// in either case. Unlike the other keys, its absence does not throw.
			if(!list.isNull("topicsCount")){
				this.topicsCount = list.getString("topicsCount");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
