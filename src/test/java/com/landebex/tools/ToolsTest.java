/*
 * Checks static helpers from Tools, LoginTools, DateUtil and ParseEmojiMsgUtil under the
 * Robolectric runner, so SharedPreferences calls work on the test application's context.
 */
package com.landebex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.GregorianCalendar;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void urlToMapSplitsTheQuery() {
		// Values are not URL-decoded, and a key with no = maps to an empty string.
		Map<String, String> map = Tools.urlToMap("type=office&project_id=3&city_name=%E5%8C%97&flag");
		assertEquals("office", map.get("type"));
		assertEquals("3", map.get("project_id"));
		assertEquals("%E5%8C%97", map.get("city_name"));
		assertEquals("", map.get("flag"));
		assertNull(map.get("id"));
	}

	@Test
	public void timeFormatReadsUnixSecondsAndKeepsOtherText() {
		// 1700049600 seconds is 2023-11-15 12:00 UTC, so the day reads 15 in any zone from UTC-12
		// to UTC+11. The text 2016-01-01 comes back unchanged.
		assertEquals("11月15日", Tools.timeFormat("1700049600", "MM月dd日"));
		assertEquals("2016-01-01", Tools.timeFormat("2016-01-01", "MM月dd日"));
	}

	@Test
	public void cachesReadEmptyAndTheUserAGuestWhenUnsetOrCorruptAndAddSkipsKnownIds() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(0, Tools.readChat(context).length());
		assertEquals(0, Tools.readCom(context).length());
		Tools.saveGounp("not json", context);
		assertEquals(0, Tools.readGounp(context).length());
		// A stored user record that is not JSON counts as logged out and reads back with the guest
		// name 酷窝游客.
		context.getSharedPreferences("cwapp", Context.MODE_PRIVATE).edit().putString("cwuser", "not json").commit();
		assertFalse(LoginTools.isLogin(context));
		assertEquals("酷窝游客", LoginTools.readUserMsg(context).true_name);

		Tools.saveChat("[{\"chatId\":\"5\",\"chatName\":\"a\"}]", context);
		// Adding chatId 5 again leaves the first entry named a. Only id 6 is added, giving two
		// chats.
		Tools.addChat(new JSONObject("{\"chatId\":\"5\",\"chatName\":\"b\"}"), context);
		Tools.addChat(new JSONObject("{\"chatId\":\"6\",\"chatName\":\"c\"}"), context);
		assertEquals(2, Tools.readChat(context).length());
		assertEquals("a", Tools.readChat(context).getJSONObject(0).getString("chatName"));

		Tools.addGounp(new JSONObject("{\"grpId\":\"9\",\"grpName\":\"g\"}"), context);
		assertEquals("9", Tools.readGounp(context).getJSONObject(0).getString("grpId"));
	}

	@Test
	public void lunarDateAndEmojiText() {
		// GregorianCalendar months are 0-based: (2024, 1, 10) is 10 February 2024, (2023, 8, 29)
		// is 29 September and (2023, 2, 22) is 22 March.
		assertEquals("正月初一", new DateUtil(new GregorianCalendar(2024, 1, 10)).toString());
		assertEquals("八月十五", new DateUtil(new GregorianCalendar(2023, 8, 29)).toString());
		assertEquals("闰二月初一", new DateUtil(new GregorianCalendar(2023, 2, 22)).toString());
		assertEquals("", ParseEmojiMsgUtil.showEmoji(null).toString());
	}
}
