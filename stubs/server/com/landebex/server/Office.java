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
 * and each user's visitors and meeting bookings.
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

	Office(CoworkServer server) throws Exception {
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
		for (JSONObject v : page(mine, r)) {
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
		for (JSONObject b : page(mine, r)) {
			JSONObject row = new JSONObject(b.toString());
			JSONObject office = null;
			JSONObject room = null;
			for (JSONObject o : offices.values()) {
				JSONArray rooms = o.getJSONArray("rooms");
				for (int i = 0; i < rooms.length(); i++) {
					if (rooms.getJSONObject(i).getString("m_id").equals(b.getString("m_id"))) {
						office = o;
						room = rooms.getJSONObject(i);
					}
				}
			}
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

	/** Page curpage (from 1) of the rows; past the end an empty one. */
	static <T> List<T> page(List<T> rows, Request r) {
		int page = Math.max(1, r.p("curpage").length() == 0 ? 1 : Integer.parseInt(r.p("curpage")));
		int from = Math.min(rows.size(), (page - 1) * PAGE);
		return rows.subList(from, Math.min(rows.size(), from + PAGE));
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
