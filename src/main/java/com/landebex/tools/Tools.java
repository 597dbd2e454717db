package com.landebex.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

	/** The shared temp image: camera and crop output, and the file uploaded. */
	public static String IMAGE_FILE_LOCATION = ImageTools.DIR + "/temp.jpg";

	/** Appended to an avatar URL: a thumbnail of it. */
	public static String headimage = "?imageView2/1/w/200/h/200";

	/** The latest location; 0.0 while it is unknown. */
	public static double lat;
	public static double lon;

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getwindowwidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** A message with an OK button, which calls listener (null only closes). */
	public static void showAlert(Context context, String msg, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", listener).show();
	}

	/** A short message that stays when the screen finishes. */
	public static void showAlert2(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** A confirmation: OK calls listener, Cancel closes. */
	public static void showAlert3(Context context, String msg, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", listener)
				.setNegativeButton("取消", null).show();
	}

	/** Opens the login screen. */
	public static void showLogin(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.landebex.cowork.login.LoginActivity");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Where ImageTools.saveImage("/"+i+"temp.jpg", bmp) writes. */
	public static String getimage(int i) {
		return ImageTools.DIR + "/" + i + "temp.jpg";
	}

	/** The query part of a URL (after "?") as key to value; values stay as written. */
	public static Map<String, String> urlToMap(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (key.length() > 0) {
				map.put(key, eq < 0 ? "" : pair.substring(eq + 1));
			}
		}
		return map;
	}

	/** A server time in Unix seconds, formatted with pattern; other text is returned as it is. */
	public static String timeFormat(String time, String pattern) {
		try {
			long seconds = Long.parseLong(time.trim());
			return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
		} catch (Exception e) {
			return time == null ? "" : time;
		}
	}

	// Local caches for the IM names: friends, groups, chats and companies.

	public static void saveFriend(String json, Context context) {
		save(context, "friend", json);
	}

	public static JSONArray readFriend(Context context) {
		return readArray(context, "friend");
	}

	public static void saveGounp(String json, Context context) {
		save(context, "group", json);
	}

	public static JSONArray readGounp(Context context) {
		return readArray(context, "group");
	}

	public static void addGounp(JSONObject group, Context context) {
		add(context, "group", "grpId", group);
	}

	public static void saveChat(String json, Context context) {
		save(context, "chat", json);
	}

	public static JSONArray readChat(Context context) {
		return readArray(context, "chat");
	}

	public static void addChat(JSONObject chat, Context context) {
		add(context, "chat", "chatId", chat);
	}

	public static void saveCom(String json, Context context) {
		save(context, "com", json);
	}

	public static JSONObject readCom(Context context) {
		try {
			return new JSONObject(prefs(context).getString("com", "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cwapp", Context.MODE_PRIVATE);
	}

	private static void save(Context context, String key, String json) {
		prefs(context).edit().putString(key, json).commit();
	}

	private static JSONArray readArray(Context context, String key) {
		try {
			return new JSONArray(prefs(context).getString(key, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/** Appends item unless an entry with the same id is already there. */
	private static void add(Context context, String key, String idKey, JSONObject item) {
		JSONArray list = readArray(context, key);
		String id = item.optString(idKey);
		for (int i = 0; i < list.length(); i++) {
			JSONObject old = list.optJSONObject(i);
			if (old != null && id.equals(old.optString(idKey))) {
				return;
			}
		}
		list.put(item);
		save(context, key, list.toString());
	}
}
