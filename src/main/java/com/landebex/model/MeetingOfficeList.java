/*
 * Holds one project's meeting rooms: setValue reads area and project_name, then builds a
 * MeetingRoomList for each object of the data array.
 */
package com.landebex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个项目的会议室
 */
public class MeetingOfficeList {
	public String area;
	public String project_name;
	public List<MeetingRoomList> data = new ArrayList<MeetingRoomList>();

	public void setValue(JSONObject list) {
		try {
			this.area = list.getString("area");
			this.project_name = list.getString("project_name");
			JSONArray rooms = list.getJSONArray("data");
			// data is appended to without clearing, so a second setValue on the same object lists
			// every room twice; a failing entry stops the loop and keeps the rooms already added.
			for (int i = 0; i < rooms.length(); i++) {
				MeetingRoomList room = new MeetingRoomList();
				room.setValue(rooms.getJSONObject(i));
				data.add(room);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
