/*
 * Drives two home-screen menus through their real views and checks which screen each tap starts.
 * The first test builds a PopHomeMore on a bare activity and shows that a tap while logged out
 * leads to the login screen. After login("1001") it shows and taps each of the four buttons in
 * turn, pairing buttons[i] with screens[i]. The second test waits for HomeCompListActivity's two
 * lists to load, opens the filter popup from the title and picks its third row.
 */
package com.landebex.cowork.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.release.ReleaseActivityActivity;
import com.landebex.cowork.release.ReleaseResActivity;
import com.landebex.cowork.release.ReleaseServiceActivity;
import com.landebex.cowork.release.ReleaseSkillActivity;
import com.landebex.ui.PopHomeMore;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab's "+" menu and the company list's filter popup. */
public class HomeMenusTest extends ServerTestCase {

	@Test
	public void plusMenuOpensTheFourReleaseScreensOrTheLoginScreen() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		PopHomeMore menu = new PopHomeMore(home);
		// Nothing has shown the popup yet, so the click goes straight to its content view; while
		// logged out, the first button opens the login screen instead of a release screen.
		menu.getContentView().findViewById(R.id.btn1).performClick();
		assertEquals("com.landebex.cowork.login.LoginActivity", next(home).getComponent().getClassName());

		login("1001");
		int[] buttons = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4 };
		Class<?>[] screens = { ReleaseActivityActivity.class, ReleaseResActivity.class,
				ReleaseServiceActivity.class, ReleaseSkillActivity.class };
		for (int i = 0; i < 4; i++) {
			// The menu is shown again on each pass because every tap is expected to close it, as
			// the isShowing check after the click asserts.
			menu.showPopupWindow(home.getWindow().getDecorView());
			menu.getContentView().findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
			assertTrue(!menu.isShowing());
		}
	}

	@Test
	public void theCompanyFilterListsProjectsAndReloadsWithThePickedOne() throws Exception {
		HomeCompListActivity screen = Robolectric.buildActivity(HomeCompListActivity.class).setup().get();
		// Waiting for three items in both lists first keeps the tap and the popup's row count from
		// racing the first load.
		waitUntil(() -> screen.msglist.size() == 3 && screen.pslist.size() == 3);
		screen.findViewById(R.id.nav_title).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		ListView rows = (ListView) pop.getContentView().findViewById(R.id.listview);
		assertEquals(3, rows.getAdapter().getCount());

		// Position 2 is the third row; the reload it should trigger leaves one company and sets
		// pid to "2", the picked project's id in this data.
		rows.performItemClick(null, 2, 2);
		assertTrue(!pop.isShowing());
		waitUntil(() -> screen.msglist.size() == 1);
		assertEquals("知行教育", screen.msglist.get(0).companyName);
		assertEquals("2", screen.pid);
	}
}
