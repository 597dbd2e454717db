/*
 * Holds one company or project summary read from JSON by setValue, where only companyId and
 * companyImg may be absent.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCompInfo implements Serializable {

	/** 项目id **/
	public String companyId;
	/** 项目名 **/
	public String companyName;
	/** 项目logo **/
	public String companyLogo;
	/** 项目简介 **/
	public String companyDesc;
	/** 项目图片 **/
	public String companyImg;
	/** 项目所在行业 **/
	public String companyIndustry;
	/** 项目所在地 **/
	public String companyAddr;
	/** 项目类型 **/
	public String companyProjectType;
	/** 项目阶段 **/
	public String companyStage;
	/** 项目联系人 **/
	public String companyContector;
	/** 项目合作 **/
	public String companyCoperation;

	public void setValue(JSONObject list) {
		try {
			// isNull is true both for a missing key and for JSON null, so either case leaves
			// companyId as it was instead of throwing; on a fresh instance it stays null.
			if (!list.isNull("companyId")) {
				companyId = list.getString("companyId");
			}
			if (!list.isNull("companyImg")) {
				companyImg = list.getString("companyImg");
			}
			// From here on every key is required; a missing one stops the fill and only prints the
			// error.
			companyLogo = list.getString("companyLogo");
			companyName = list.getString("companyName");
			companyAddr = list.getString("companyAddr");
			companyIndustry = list.getString("companyIndustry");
			companyProjectType = list.getString("companyProjectType");
			companyDesc = list.getString("companyDesc");
			companyStage = list.getString("companyStage");
			companyCoperation = list.getString("companyCoperation");
			companyContector = list.getString("companyContector");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
