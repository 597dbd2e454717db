package com.landebex.cowork.offic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.model.VisitorList;
import com.landebex.server.CoworkServer;
import com.landebex.tools.LoginTools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VisitorListActivityTest {

	private CoworkServer server;

	@Before
	public void start() throws Exception {
		server = new CoworkServer();
		System.setProperty("cowork.server", "http://127.0.0.1:" + server.start(0));
		LoginTools.saveUserMsg(RuntimeEnvironment.getApplication(), new JSONObject("{\"user_id\":\"1001\","
				+ "\"rand_id\":\"r\",\"true_name\":\"张三\",\"type_id\":1,\"user_img\":\"\",\"user_name\":\"zhangsan\","
				+ "\"utoken\":\"token1001\",\"mobile_phone\":\"13800000001\"}"));
	}

	@After
	public void stop() {
		server.stop();
		System.clearProperty("cowork.server");
	}

	@Test
	public void listsTheUsersVisitorsAndARowOpensItsDetail() throws Exception {
		VisitorListActivity activity = Robolectric.buildActivity(VisitorListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
		long end = System.currentTimeMillis() + 10000;
		while (((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 0) {
			assertTrue("no reply in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertEquals(2, list.getCount()); // the other user's visitor and the footer are gone
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("钱七 女士", ((TextView) row.findViewById(R.id.txt7)).getText().toString());
		assertEquals("面试", ((TextView) row.findViewById(R.id.txt6)).getText().toString());
		assertEquals("07月", ((TextView) row.findViewById(R.id.txt2)).getText().toString());
		assertEquals("周三", ((TextView) row.findViewById(R.id.txt3)).getText().toString());

		list.performItemClick(row, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(VisitorDetailedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", ((VisitorList) next.getSerializableExtra("visitorList")).visitor_id);
	}
}
