package com.landebex.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement: the offices (projects) with their meeting rooms, from the seed,
 * each user's visitors, meeting bookings (each with its "meeting" order) and attendance, the
 * activities users signed up for (Found's store, where the sign-ups are made), and the office hub
 * that gathers them. The weather can't be had here: the hub reports seed-offic.json's.
 */
class Office {

	static final int PAGE = 10;
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** project_id → {project_id, project_name, area, rooms:[room…]}. */
	final Map<String, JSONObject> offices = new LinkedHashMap<String, JSONObject>();
	/** The visitors every user announced, in the form the app reads, less the computed keys. */
	final List<JSONObject> visitors = new ArrayList<JSONObject>();
	/** Bookings {meeting_id, m_id, user_id, meeting_start_date, meeting_end_date, meeting_remark, order_id}. */
	final List<JSONObject> bookings = new ArrayList<JSONObject>();
	/** Days clocked {attendance_id, attendance_user, attendance_date, start and end (s, 0 none), status, place}. */
	final List<JSONObject> attendance = new ArrayList<JSONObject>();
	private final CoworkServer server;
	private final JSONObject weather;
	private int nextId = 100;

	Office(CoworkServer server) throws Exception {
		this.server = server;
		JSONObject own = new JSONObject(CoworkServer.read(getClass().getResourceAsStream("seed-offic.json")));
		weather = own.getJSONObject("weather");
		JSONArray seeded = server.seed.optJSONArray("offices");
		for (int i = 0; seeded != null && i < seeded.length(); i++) {
			JSONObject office = seeded.getJSONObject(i);
			offices.put(office.getString("project_id"), office);
		}
		seeded = server.seed.optJSONArray("visitors");
		for (int i = 0; seeded != null && i < seeded.length(); i++) {
			visitors.add(seeded.getJSONObject(i));
		}
		server.add("/App/MemberVisitor/visitorList", this::visitorList);
		server.add("/app/MemberMeeting/appMeetingList", this::meetingList);
		server.add("/App/MemberMeeting/appMeetingRoomList", this::roomList);
		server.add("/app/MemberMeeting/roomMessage", this::roomMessage);
		server.add("/App/MemberMeeting/book", this::book);
		server.add("/app/Public/getProject", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject o : offices.values()) {
				list.put(new JSONObject().put("project_id", o.getString("project_id"))
						.put("project_name", o.getString("project_name")).put("area", o.getString("area")));
			}
			return list;
		});
		server.add("/App/MemberVisitor/addVisitor", r -> visitor(r, new JSONObject()
				.put("visitor_id", String.valueOf(nextId++)).put("visitor_createuser", r.user().getString("user_id"))
				.put("visitor_createtime", String.valueOf(System.currentTimeMillis() / 1000))));
		server.add("/App/MemberVisitor/editVisitor", r -> visitor(r, mine(visitors, "visitor_id", r, "visitor_createuser")));
		server.add("/App/MemberVisitor/visitorDelete", r -> {
			visitors.remove(mine(visitors, "visitor_id", r, "visitor_createuser"));
			return null;
		});
		server.add("/App/Attendance/addAttendance", this::clock);
		server.add("/App/Attendance/attendanceList", this::attendanceList);
		server.add("/App/Attendance/editMood", r -> {
			int status = Integer.parseInt(r.need("status", "请选择心情"));
			if (status < 1 || status > 6) {
				throw new Fail("请选择心情");
			}
			mine(attendance, "attendance_id", r, "attendance_user").put("attendance_status", String.valueOf(status));
			return null;
		});
		server.add("/App/MemberOrder/activity_list", this::activityList);
		server.add("/App/Public/businessCenter", this::hub);
	}

	/** The row whose key equals the request's "v_id" or "id", if the token's user made it. */
	private JSONObject mine(List<JSONObject> rows, String key, Request r, String owner) throws Exception {
		String uid = r.user().getString("user_id");
		String id = r.p("v_id").length() > 0 ? r.p("v_id") : r.p("id");
		for (JSONObject row : rows) {
			if (row.getString(key).equals(id) && row.getString(owner).equals(uid)) {
				return row;
			}
		}
		throw new Fail("记录不存在");
	}

	/** Fills a visitor from the form (addVisitor, editVisitor) and keeps it. */
	private Object visitor(Request r, JSONObject v) throws Exception {
		String date = r.need("v_date", "请选择日期");
		String start = r.need("v_start_time", "请选择开始时间");
		String end = r.need("v_end_time", "请选择结束时间");
		if (!parse(date + " " + end).after(parse(date + " " + start))) {
			throw new Fail("结束时间必须大于开始时间！");
		}
		v.put("visitor_date", date).put("visitor_time", start + "-" + end)
				.put("visitor_remark", r.need("v_remark", "请输入主题")).put("visitor_place", r.need("v_place", "请选择地点"))
				.put("visitor_name", r.need("v_name", "请输入联系人")).put("visitor_tel", r.need("v_phone", "请输入电话"))
				.put("visitor_sex", "1".equals(r.p("v_sex")) ? "1" : "0");
		if (!visitors.contains(v)) {
			visitors.add(v);
		}
		return null;
	}

	/** The room with this id and its office, or a Fail. */
	private JSONObject[] room(String mid) throws Exception {
		for (JSONObject o : offices.values()) {
			JSONArray rooms = o.getJSONArray("rooms");
			for (int i = 0; i < rooms.length(); i++) {
				if (rooms.getJSONObject(i).getString("m_id").equals(mid)) {
					return new JSONObject[] { o, rooms.getJSONObject(i) };
				}
			}
		}
		throw new Fail("会议室不存在");
	}

	/** A room with the next 7 days, each with 24 half-hour slots from 9:00: "1" booked or past, else "0". */
	private Object roomMessage(Request r) throws Exception {
		r.user();
		JSONObject[] found = room(r.need("roomid", "请选择会议室"));
		JSONObject room = new JSONObject(found[1].toString()).put("project_id", found[0].getString("project_id"))
				.put("project_name", found[0].getString("project_name"));
		JSONArray days = new JSONArray();
		java.util.Calendar c = java.util.Calendar.getInstance();
		for (int d = 0; d < 7; d++, c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
			String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			JSONArray slots = new JSONArray();
			for (int i = 0; i < 24; i++) {
				Date from = parse(String.format("%s %d:%02d", day, 9 + i / 2, i % 2 * 30));
				Date to = new Date(from.getTime() + 1800000);
				slots.put(from.before(new Date()) || taken(room.getString("m_id"), from, to) ? "1" : "0");
			}
			days.put(new JSONObject().put("day", day).put("data", slots));
		}
		return room.put("meetingData", days);
	}

	private boolean taken(String mid, Date from, Date to) throws Exception {
		for (JSONObject b : bookings) {
			if (b.getString("m_id").equals(mid) && parse(b.getString("meeting_start_date")).before(to)
					&& parse(b.getString("meeting_end_date")).after(from)) {
				return true;
			}
		}
		return false;
	}

	/** Books a room (mid, starttime, endtime "yyyy-MM-dd H:mm:ss", m_remark): a booking and its unpaid "meeting" order. */
	private Object book(Request r) throws Exception {
		String uid = r.user().getString("user_id");
		JSONObject[] found = room(r.need("mid", "请选择会议室"));
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
		Date start = in.parse(r.need("starttime", "请选择会议时间"));
		Date end = in.parse(r.need("endtime", "请选择会议时间"));
		if (!end.after(start) || start.before(new Date())) {
			throw new Fail("请选择会议时间");
		}
		if (taken(found[1].getString("m_id"), start, end)) {
			throw new Fail("该时段已被预订");
		}
		double hours = (end.getTime() - start.getTime()) / 3600000.0;
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String name = found[1].getString("m_name") + " " + found[0].getString("project_name") + " "
				+ out.format(start).substring(0, 16) + "-" + out.format(end).substring(11, 16);
		String amount = String.format("%.2f", Double.parseDouble(found[1].getString("price")) * hours);
		JSONObject order = server.orders.add("meeting", uid, new JSONObject().put("order_amount", amount)
				.put("origin_price", amount).put("original_amount", String.format("%.2f",
						Double.parseDouble(found[1].getString("original_price")) * hours))
				.put("order_status", "0").put("m_message", name).put("package_name", name).put("product_name", name)
				.put("package_time", String.valueOf(hours)).put("office_id", found[0].getString("project_id")));
		bookings.add(new JSONObject().put("meeting_id", String.valueOf(nextId++)).put("m_id", found[1].getString("m_id"))
				.put("user_id", uid).put("meeting_start_date", out.format(start)).put("meeting_end_date", out.format(end))
				.put("meeting_remark", r.p("m_remark")).put("order_id", order.getString("order_id")));
		return order;
	}

	/** Clocks the user in (the day's first call) or out (each later one). */
	private Object clock(Request r) throws Exception {
		String uid = r.user().getString("user_id");
		JSONObject day = today(uid);
		long now = System.currentTimeMillis() / 1000;
		if (day == null) {
			attendance.add(new JSONObject().put("attendance_id", String.valueOf(nextId++)).put("attendance_user", uid)
					.put("attendance_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
					.put("attendance_start_time", now).put("attendance_end_time", 0).put("attendance_status", "0")
					.put("attendance_place", r.p("attendance_place")).put("attendance_address", r.p("attendance_place")));
		} else {
			day.put("attendance_end_time", now);
		}
		return null;
	}

	private JSONObject today(String uid) throws Exception {
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (JSONObject a : attendance) {
			if (a.getString("attendance_user").equals(uid) && a.getString("attendance_date").equals(date)) {
				return a;
			}
		}
		return null;
	}

	/** The user's days clocked, newest first, each with its weekday, hours and times. */
	private Object attendanceList(Request r) throws Exception {
		String uid = r.user().getString("user_id");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject a : attendance) {
			if (a.getString("attendance_user").equals(uid)) {
				mine.add(0, a);
			}
		}
		JSONArray list = new JSONArray();
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		for (JSONObject a : CoworkServer.page(mine, r.p("curpage"), PAGE)) {
			long start = a.getLong("attendance_start_time");
			long end = a.getLong("attendance_end_time");
			double hours = end > start ? (end - start) / 3600.0 : 0;
			list.put(new JSONObject(a.toString()).put("week", week(new Date(start * 1000))).put("duration", hours)
					.put("percent", String.valueOf(Math.min(100, Math.round(hours * 100 / 8))))
					.put("time_str", hm.format(new Date(start * 1000)) + "-" + (end > 0 ? hm.format(new Date(end * 1000)) : "--:--")));
		}
		return new JSONObject().put("list", list);
	}

	/** The activities the user signed up for, latest first. */
	private Object activityList(Request r) throws Exception {
		List<JSONObject> mine = activities(r.user().getString("user_id"), "");
		mine.sort((a, b) -> b.optString("start").compareTo(a.optString("start")));
		JSONArray list = new JSONArray();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (JSONObject a : CoworkServer.page(mine, r.p("curpage"), PAGE)) {
			String day = a.getString("start").substring(0, 10);
			list.put(a.put("act_status", day.compareTo(today) < 0 ? 2 : day.equals(today) ? 1 : 0));
		}
		return new JSONObject().put("list", list);
	}

	/** The activities in Found's store that the user signed up for, from the day on, as item() rows with their names. */
	private List<JSONObject> activities(String uid, String from) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject a : server.found.activities) {
			String time = a.getString("time");
			if (Found.signed(a, uid) >= 0 && time.compareTo(from) >= 0) {
				JSONArray imgs = a.getJSONArray("imgs");
				mine.add(item(new JSONObject().put("act_id", a.getString("itemId")).put("act_name", a.getString("title"))
						.put("act_img_url", imgs.length() > 0 ? imgs.getString(0) : "")
						.put("project_name", server.found.project(a.optString("projectId"))), parse(time), parse(time)));
			}
		}
		return mine;
	}

	/** Puts day, month ("7月"), week, date_str ("HH:mm-HH:mm", "HH:mm" for a start alone) and is_today of a span into the row. */
	private static JSONObject item(JSONObject row, Date start, Date end) throws Exception {
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		String day = new SimpleDateFormat("yyyy-MM-dd").format(start);
		return row.put("day", day.substring(8)).put("month", Integer.parseInt(day.substring(5, 7)) + "月")
				.put("week", week(start)).put("date_str", hm.format(start) + (end.equals(start) ? "" : "-" + hm.format(end)))
				.put("start", day + hm.format(start))
				.put("is_today", day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) ? 1 : 0);
	}

	/** 办公首页: today, the weather, today's clock times and the user's meetings, activities and visitors from today on. */
	private Object hub(Request r) throws Exception {
		JSONObject user = r.userOrNull();
		String uid = user == null ? "" : user.getString("user_id");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject b : bookings) {
			if (b.getString("user_id").equals(uid) && b.getString("meeting_start_date").compareTo(today) >= 0) {
				JSONObject[] found = room(b.getString("m_id"));
				items.add(item(new JSONObject().put("type", "meeting").put("img", found[1].getString("img"))
						.put("address", found[1].getString("m_name") + " " + found[0].getString("project_name")),
						parse(b.getString("meeting_start_date")), parse(b.getString("meeting_end_date"))));
			}
		}
		for (JSONObject a : activities(uid, today)) {
			items.add(a.put("type", "activity").put("img", a.getString("act_img_url")).put("name", a.getString("act_name")));
		}
		for (JSONObject v : visitors) {
			if (v.getString("visitor_createuser").equals(uid) && v.getString("visitor_date").compareTo(today) >= 0) {
				String[] time = v.getString("visitor_time").split("-");
				items.add(item(new JSONObject().put("type", "visitor").put("name", v.getString("visitor_name"))
						.put("sex", v.getString("visitor_sex")).put("phone", v.getString("visitor_tel")),
						parse(v.getString("visitor_date") + " " + time[0]), parse(v.getString("visitor_date") + " " + time[1])));
			}
		}
		items.sort((a, b) -> a.optString("start").compareTo(b.optString("start")));
		JSONObject day = user == null ? null : today(uid);
		return new JSONObject(weather.toString()).put("date", today).put("itemlist", new JSONArray(items))
				.put("attendance_start_time", day == null ? "0" : day.getString("attendance_start_time"))
				.put("attendance_end_time", day == null ? "0" : day.getString("attendance_end_time"));
	}

	/** The user's visitors by date and time, page curpage of PAGE. */
	private Object visitorList(Request r) throws Exception {
		String uid = r.user().getString("user_id");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject v : visitors) {
			if (uid.equals(v.getString("visitor_createuser"))) {
				mine.add(v);
			}
		}
		mine.sort((a, b) -> (a.optString("visitor_date") + a.optString("visitor_time"))
				.compareTo(b.optString("visitor_date") + b.optString("visitor_time")));
		JSONArray list = new JSONArray();
		for (JSONObject v : CoworkServer.page(mine, r.p("curpage"), PAGE)) {
			JSONObject row = new JSONObject(v.toString());
			String[] time = v.getString("visitor_time").split("-");
			Date start = parse(v.getString("visitor_date") + " " + time[0]);
			row.put("week", week(start));
			row.put("visitor_startTime", String.valueOf(start.getTime() / 1000));
			Date end = parse(v.getString("visitor_date") + " " + time[1]);
			row.put("visitor_endTime", String.valueOf(end.getTime() / 1000));
			list.put(row);
		}
		return new JSONObject().put("list", list);
	}

	/** The user's bookings by start, page curpage of PAGE; each with its room's picture and place. */
	private Object meetingList(Request r) throws Exception {
		String uid = r.user().getString("user_id");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject b : bookings) {
			if (uid.equals(b.getString("user_id"))) {
				mine.add(b);
			}
		}
		mine.sort((a, b) -> a.optString("meeting_start_date").compareTo(b.optString("meeting_start_date")));
		JSONArray list = new JSONArray();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (JSONObject b : CoworkServer.page(mine, r.p("curpage"), PAGE)) {
			JSONObject row = new JSONObject(b.toString());
			JSONObject[] found = room(b.getString("m_id"));
			JSONObject office = found[0], room = found[1];
			Date start = parse(b.getString("meeting_start_date"));
			Date end = parse(b.getString("meeting_end_date"));
			SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
			String day = b.getString("meeting_start_date").substring(0, 10);
			row.put("meeting_num", room.getString("m_num"));
			row.put("is_meeting", new Date().after(start) && new Date().before(end) ? "1" : "0");
			row.put("use_card", "0");
			row.put("company", office.getString("project_name"));
			row.put("m_message", room.getString("m_name") + " " + office.getString("project_name"));
			row.put("is_today", day.equals(today) ? 1 : 0);
			row.put("meeting_month", Integer.parseInt(day.substring(5, 7)) + "月");
			row.put("meeting_day", day.substring(8, 10));
			row.put("meeting_week", week(start));
			row.put("meeting_date_str", hm.format(start) + "-" + hm.format(end));
			row.put("room_img", room.getString("img"));
			list.put(row);
		}
		return list;
	}

	/** Every office with its rooms: [{area, project_name, data:[room…]}]. */
	private Object roomList(Request r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject o : offices.values()) {
			JSONArray rooms = new JSONArray();
			JSONArray seeded = o.getJSONArray("rooms");
			for (int i = 0; i < seeded.length(); i++) {
				JSONObject room = new JSONObject(seeded.getJSONObject(i).toString());
				rooms.put(room.put("project_id", o.getString("project_id")));
			}
			list.put(new JSONObject().put("area", o.getString("area"))
					.put("project_name", o.getString("project_name")).put("data", rooms));
		}
		return list;
	}

	/** "yyyy-MM-dd H:mm", seconds allowed. */
	static Date parse(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
	}

	static String week(Date date) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(date);
		return WEEK[c.get(java.util.Calendar.DAY_OF_WEEK) - 1];
	}
}
