package com.landebex.cowork.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.landebex.model.HomeCompInfo;
import com.landebex.server.CoworkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Found tab's company list against the backend replacement's seed companies. */
@RunWith(RobolectricTestRunner.class)
public class FoundCompanyTest {

	private CoworkServer server;

	@Before
	public void start() throws Exception {
		server = new CoworkServer();
		System.setProperty("cowork.server", "http://127.0.0.1:" + server.start(0));
	}

	@After
	public void stop() {
		server.stop();
		System.clearProperty("cowork.server");
	}

	@Test
	public void listsTheSeedCompaniesAndARowOpensItsDetail() throws Exception {
		FoundCompanyActivity screen = Robolectric.buildActivity(FoundCompanyActivity.class).setup().get();
		long end = System.currentTimeMillis() + 10000;
		while (screen.msglist.isEmpty()) {
			assertTrue("no reply in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		ListView list = (ListView) screen.findViewById(com.landebex.cowork.R.id.pull_refresh_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(2, screen.page);

		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(FoundComMsgActivity.class.getName(), next.getComponent().getClassName());
		HomeCompInfo company = (HomeCompInfo) next.getSerializableExtra("homeCompInfo");
		assertEquals("2002", company.companyId);
		assertEquals("酷窝设计", company.companyName);
	}
}
