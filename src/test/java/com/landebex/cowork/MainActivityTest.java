package com.landebex.cowork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.found.FoundMain;
import com.landebex.cowork.home.HomeMain;
import com.landebex.cowork.kuke.KukeMain;
import com.landebex.cowork.login.LoginActivity;
import com.landebex.cowork.login.LoginFrame1;
import com.landebex.cowork.login.LoginFrame2;
import com.landebex.cowork.login.LoginRegisterActivity;
import com.landebex.cowork.me.MeAboutActivity;
import com.landebex.cowork.me.MeMain;
import com.landebex.cowork.message.MessageMain;
import com.landebex.cowork.offic.OfficMainActivity;
import com.landebex.tools.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher's bar, the login screen it leads to, and the about screen. */
public class MainActivityTest extends ServerTestCase {

	/** The one fragment on show in the screen's container. */
	static Fragment shown(FragmentActivity a) {
		Fragment on = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.content && !f.isHidden()) {
				assertEquals(null, on);
				on = f;
			}
		}
		return on;
	}

	@Test
	public void barShowsEachTabKeepingItAndOfficOpensTheHub() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment home = shown(a);
		assertTrue(home instanceof HomeMain);
		int[] tabs = { R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab4 };
		Class<?>[] kinds = { KukeMain.class, FoundMain.class, MessageMain.class, MeMain.class, MessageMain.class };
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			assertEquals(kinds[i], shown(a).getClass());
		}
		a.findViewById(R.id.tab1).performClick();
		assertSame(home, shown(a));

		a.findViewById(R.id.tab_offic).performClick();
		assertEquals(OfficMainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginThroughTheLoginScreenShowsTheUserOnTheMeTab() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		a.findViewById(R.id.tab5).performClick();

		Tools.showLogin(a);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertTrue(shown(login) instanceof LoginFrame1);
		login.findViewById(R.id.login_tab2).performClick();
		assertTrue(shown(login) instanceof LoginFrame2);
		login.findViewById(R.id.nav_btn_right1).performClick();
		assertEquals(LoginRegisterActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		login.findViewById(R.id.login_tab1).performClick();
		Fragment frame1 = shown(login);
		((EditText) frame1.getView().findViewById(R.id.phonetxt)).setText("13800000001");
		((EditText) frame1.getView().findViewById(R.id.pwdtxt)).setText("123456");
		frame1.getView().findViewById(R.id.loginbtn).performClick();
		waitUntil(login::isFinishing);

		main.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) shown(a).getView().findViewById(R.id.listview);
		assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aboutShowsTheManifestsVersion() {
		Activity about = Robolectric.buildActivity(MeAboutActivity.class).setup().get();
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.versiontxt)).getText().toString());
	}
}
