/*
 * Holds one hot-news item parsed from JSON by setValue. cmsTime is stored already reformatted by
 * Tools.timeFormat with a month-day pattern, not as the raw value. A missing key stops parsing at
 * that key and the error is printed.
 */
package com.landebex.model;

import com.landebex.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点信息
 * 
 */
public class CmsInfo {
	public String cmsId;
	public String cmsImg;
	public String cmsName;
	public String cmsCat;
	public String cmsTime;

	public void setValue(JSONObject list) {
		try {
			this.cmsId = list.getString("cmsId");
			this.cmsImg = list.getString("cmsImg");
			this.cmsName = list.getString("cmsName");
			this.cmsCat = list.getString("cmsCat");
			this.cmsTime = Tools.timeFormat(list.getString("cmsTime"),"MM月dd日");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
