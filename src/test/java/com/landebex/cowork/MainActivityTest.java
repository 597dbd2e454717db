package com.landebex.cowork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.landebex.cowork.found.FoundMain;
import com.landebex.cowork.home.HomeMain;
import com.landebex.cowork.kuke.KukeMain;
import com.landebex.cowork.me.MeAboutActivity;
import com.landebex.cowork.me.MeMain;
import com.landebex.cowork.message.MessageMain;
import com.landebex.cowork.offic.OfficMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher's bar and the about screen. */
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
	public void aboutShowsTheManifestsVersion() {
		Activity about = Robolectric.buildActivity(MeAboutActivity.class).setup().get();
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.versiontxt)).getText().toString());
	}
}
