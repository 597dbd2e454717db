package com.landebex.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement (see CoworkServer): the resident companies ("酷公司") of
 * seed.json, which only an operator enters, their projects, and the space's own banner text.
 */
class Companies {

	private static final int PAGE = 10;
	/** The keys HomeCompInfo reads. */
	private static final String[] FIELDS = { "companyId", "companyImg", "companyLogo", "companyName",
			"companyAddr", "companyIndustry", "companyProjectType", "companyDesc", "companyStage",
			"companyCoperation", "companyContector" };

	private final JSONObject seed;

	Companies(CoworkServer server) {
		seed = server.seed;
		server.add("/App/CoolCompany/showList", this::showList);
		server.add("/App/CoolCompany/coolComCoProjectList", r -> seed.getJSONArray("projects"));
		server.add("/App/CoolCompany/coolCompanyDetail", this::detail);
	}

	/** p (from 1), optional projId: the space's banner and text, and a page of its companies. */
	private Object showList(Request r) throws Exception {
		JSONArray all = seed.getJSONArray("companies");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject company = all.getJSONObject(i);
			if (r.p("projId").length() == 0 || r.p("projId").equals(company.getString("projId"))) {
				found.add(company);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject company : CoworkServer.page(found, r.p("p"), PAGE)) {
			list.put(view(company));
		}
		JSONObject cowork = seed.getJSONObject("cowork");
		return new JSONObject().put("coworkImg", cowork.getJSONArray("coworkImg"))
				.put("coworkDesc", cowork.getString("coworkDesc")).put("coworkAddr", cowork.getString("coworkAddr"))
				.put("list", list);
	}

	/** cId: the company, with its pictures for the banner. */
	private Object detail(Request r) throws Exception {
		JSONArray all = seed.getJSONArray("companies");
		for (int i = 0; i < all.length(); i++) {
			JSONObject company = all.getJSONObject(i);
			if (company.getString("companyId").equals(r.p("cId"))) {
				JSONArray images = new JSONArray();
				if (company.getString("companyImg").length() > 0) {
					images.put(company.getString("companyImg"));
				}
				return view(company).put("companyHeadImg", images);
			}
		}
		throw new Fail("该公司不存在");
	}

	private static JSONObject view(JSONObject company) throws Exception {
		JSONObject v = new JSONObject();
		for (String key : FIELDS) {
			v.put(key, company.getString(key));
		}
		return v;
	}
}
