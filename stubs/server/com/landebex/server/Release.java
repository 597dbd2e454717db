package com.landebex.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement (see CoworkServer): the options of the publishing screens (the
 * offices of seed.json, the units, types, ways, limits and skills of seed-found.json) and the
 * publishing of an activity, a resource, a service or a skill into Found's store, whose lists
 * then show it. Pictures are the ids that /App/Image/wkAddImg gave.
 */
class Release {

	private final Found found;

	Release(CoworkServer server, Found found) {
		this.found = found;
		JSONObject seed = found.seed;
		server.add("/App/Activity/activityChoiceInfo",
				r -> new JSONObject().put("wkProject", projects(server)).put("wkLimited", seed.getJSONArray("wkLimited")));
		server.add("/App/WitkeyOpt/wkUserOptions", r -> new JSONObject().put("wkProject", projects(server))
				.put("wkType", seed.getJSONArray("wkType")).put("cooperateWay", seed.getJSONArray("cooperateWay"))
				.put("wkUnits", seed.getJSONArray("wkUnits")));
		server.add("/App/MemberWitkey/getSkillAttr310", r -> new JSONObject().put("list", seed.getJSONArray("skillAttr")));
		server.add("/App/MemberActivity/addActivity", this::addActivity);
		server.add("/App/WitkeyOpt/wkPostResource", r -> post(r, "resource", new JSONObject()
				.put("typeId", r.need("typeId", "请选择资源类型")).put("cooperateWay", r.need("cooperateWay", "请选择合作方式"))
				.put("projectId", r.need("projectId", "请选择约谈地点"))));
		server.add("/App/WitkeyOpt/wkPostService", r -> post(r, "service", new JSONObject()
				.put("price", price(r.p("price").trim().length() == 0 ? "0" : r.p("price").trim()))
				.put("projectId", r.need("projectId", "请选择位置")).put("unitId", r.need("unitId", "请选择单位"))
				.put("typeId", r.need("typeId", "请选择类型"))));
		server.add("/App/WitkeyOpt/wkPostSkill310", r -> post(r, "skill", new JSONObject()
				.put("price", price(r.need("price", "请选择时薪"))).put("skId", r.need("skId", "请选择技能"))
				.put("lat", r.p("latitude")).put("lon", r.p("longitude"))));
	}

	/** token, actTitle, actContent, actImg (ids), actProjectId, actLimit, actStartDate. */
	private Object addActivity(Request r) throws Exception {
		JSONObject user = r.user();
		found.add(found.activities, new JSONObject().put("userId", user.getString("user_id"))
				.put("title", r.need("actTitle", "请输入标题")).put("content", r.need("actContent", "请输入内容"))
				.put("imgs", images(r, "actImg")).put("time", r.need("actStartDate", "请选择日期"))
				.put("projectId", r.need("actProjectId", "请选择地点")).put("limit", Integer.parseInt(r.need("actLimit", "请选择人数")))
				.put("signed", new JSONArray()));
		r.message = "发布成功";
		return null;
	}

	/** token, wkName, wkIntro, imgIds and the kind's own fields (given): a new item of the user's. */
	private Object post(Request r, String kind, JSONObject fields) throws Exception {
		fields.put("uid", r.user().getString("user_id")).put("kind", kind).put("title", r.need("wkName", "请输入标题"))
				.put("intro", r.need("wkIntro", "请输入内容")).put("imgs", images(r, "imgIds"));
		found.add(found.items, fields);
		r.message = "发布成功";
		return null;
	}

	/** The URLs of the uploaded pictures whose ids the parameter joins with ",". */
	private JSONArray images(Request r, String param) throws Exception {
		return found.server.images.urls(r.need(param, "请添加图片"));
	}

	private static String price(String price) throws Fail {
		if (!price.matches("\\d+(\\.\\d+)?")) {
			throw new Fail("请输入正确的价格");
		}
		return price;
	}

	/** Office's offices as {prjId, prjName}. */
	private static JSONArray projects(CoworkServer server) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject o : server.office.offices.values()) {
			list.put(new JSONObject().put("prjId", o.getString("project_id")).put("prjName", o.getString("project_name")));
		}
		return list;
	}
}
