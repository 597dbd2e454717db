/*
 * Builds a menu tree from JSON: setValue reads one entry and recursively builds a HomeMenu for
 * each item in meSub.
 */
package com.landebex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMenu {
	public String meName; //菜单名称
	public String meJumpType;
	public String meAttrId; //菜单属性ID
	public List<HomeMenu> meSub = new ArrayList<HomeMenu>(); //二级菜单
	public void setValue(JSONObject list) {
		try {
			meName = list.getString("meName");
			meJumpType = list.getString("meJumpType");
			meAttrId = list.getString("meAttrId");
			JSONArray object = list.getJSONArray("meSub");
			for(int i=0;i<object.length();i++){
				JSONObject hobj = object.getJSONObject(i);
				HomeMenu hm = new HomeMenu();
				// The child catches its own errors, so a child missing a key is still added with
				// the fields it did read, and the loop goes on.
				hm.setValue(hobj);
				meSub.add(hm);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
