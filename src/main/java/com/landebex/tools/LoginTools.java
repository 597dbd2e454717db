/*
 * Stores the signed-in user's JSON under the key "cwuser" in the private "cwapp" preferences file
 * and reads it back. saveUserMsg writes that value, or removes it when given null. readUserMsg and
 * isLogin each parse it again into a fresh UserInfo on every call.
 */
package com.landebex.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.landebex.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTools {

	public static void saveUserMsg(Context activity, JSONObject jb) {
		SharedPreferences preferences = activity.getSharedPreferences("cwapp",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// A null object erases the stored user, so the next read falls back to the default profile
		// and isLogin returns false.
		if (jb == null) {
			editor.remove("cwuser");
			editor.commit();
		} else {
			editor.putString("cwuser", jb.toString());
			editor.commit();
		}
	}

	public static UserInfo readUserMsg(Context activity) {
		SharedPreferences preferences = activity.getSharedPreferences("cwapp",
				Context.MODE_PRIVATE);
		String cuser = preferences.getString("cwuser", null);
		UserInfo userInfo=null;
		if (cuser != null) {
			try {
				JSONObject jb=new JSONObject(cuser);
				userInfo=new UserInfo();
				userInfo.setValue(jb);
				return userInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached when nothing is stored or parsing throws JSONException, so callers never receive
		// null; they get a profile with a fixed name and an empty image path.
		userInfo=new UserInfo();
		userInfo.true_name="酷窝游客";
		userInfo.user_img="";
		return userInfo;
	}
	
	public static boolean isLogin(Context activity) {
		boolean b=false;
		SharedPreferences preferences = activity.getSharedPreferences("cwapp",
				Context.MODE_PRIVATE);
		String cuser = preferences.getString("cwuser", null);
		UserInfo userInfo=null;
		if (cuser != null) {
			try {
				JSONObject jb=new JSONObject(cuser);
				userInfo=new UserInfo();
				userInfo.setValue(jb);
				// Reaching this line requires that both parsing and setValue finish without a
				// JSONException.
				b=true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return b;
	}

}
