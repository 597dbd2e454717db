/*
 * Checks MainActivity's bottom bar: each tab shows its own fragment in R.id.content, tab1 brings
 * back the very HomeMain shown at start, and tab_offic starts OfficMainActivity instead of
 * swapping fragments.
 */
package com.landebex.cowork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.landebex.cowork.found.FoundMain;
import com.landebex.cowork.home.HomeMain;
import com.landebex.cowork.kuke.KukeMain;
import com.landebex.cowork.me.MeMain;
import com.landebex.cowork.message.MessageMain;
import com.landebex.cowork.offic.OfficMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher's bar. */
public class MainActivityTest extends ServerTestCase {

	@Test
	public void barShowsEachTabKeepingItAndOfficOpensTheHub() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment home = shown(a);
		assertTrue(home instanceof HomeMain);
		// tab4 appears again after tab5 to check that returning to a tab already visited shows its
		// fragment again.
		int[] tabs = { R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab4 };
		Class<?>[] kinds = { KukeMain.class, FoundMain.class, MessageMain.class, MeMain.class, MessageMain.class };
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			assertEquals(kinds[i], shown(a).getClass());
		}
		a.findViewById(R.id.tab1).performClick();
		// assertSame proves that the home fragment is kept, hidden, rather than rebuilt.
		assertSame(home, shown(a));

		a.findViewById(R.id.tab_offic).performClick();
		// next reads the intent the bar started, without running that Activity.
		assertEquals(OfficMainActivity.class.getName(), next(a).getComponent().getClassName());
	}
}
