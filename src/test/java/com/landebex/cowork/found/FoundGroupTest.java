/*
 * Walks user 1003, who belongs to neither group, through 发现 row 3: the group list loads five rows
 * and a sixth on load-more, and the first group's page is then joined, chatted in, muted and left.
 * Each step waits on the screen's own fields because the loads finish off the test thread. Joining
 * raises the member count from 2 to 3, and quitting lowers it back.
 */
package com.landebex.cowork.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.message.MesPeopleActivity;
import com.landebex.model.GroupInfo;
import com.landebex.tools.Tools;

import java.util.ArrayList;

import io.rong.app.DemoContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** 酷群组: the groups' list and a group's page against the backend and IM replacements. */
public class FoundGroupTest extends ServerTestCase {

	@Test
	public void aUserFindsAGroupJoinsChatsMutesSeesTheMembersAndQuits() throws Exception {
		login("1003"); // in neither 301 nor 302
		locate(LocationManager.GPS_PROVIDER, 39.98, 116.31);
		FoundGroupActivity groups = Robolectric.buildActivity(FoundGroupActivity.class, FoundTabTest.row(3)).setup().get();
		waitUntil(() -> groups.msglist.size() == 5);
		ListView list = groups.actualListView;
		// The first row's distance is read from a freshly built adapter view, so it reflects the
		// GPS position set above.
		assertEquals("14.5km", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.paylal)).getText().toString());
		loadMore(list);
		waitUntil(() -> groups.msglist.size() == 6);

		list.performItemClick(null, 0, 0);
		FoundGroMsgActivity group = Robolectric.buildActivity(FoundGroMsgActivity.class, next(groups)).setup().get();
		assertEquals("酷窝创业者", ((GroupInfo) group.getIntent().getSerializableExtra("groupInfo")).grpName);
		// The join button stays hidden until the membership check returns; for a non-member it
		// then reads 申请加入.
		waitUntil(() -> group.addgroupbtn.getVisibility() == View.VISIBLE);
		assertEquals("申请加入", group.addgroupbtn.getText().toString());
		group.addgroupbtn.performClick();
		waitUntil(() -> "发起群聊".equals(group.addgroupbtn.getText().toString()));
		assertEquals("3", group.foundGroMsgAdapter.usercount);
		assertTrue(Tools.readGounp(app).toString().contains("\"301\""));
		// Once the user is a member, the same button opens the group conversation instead of
		// joining again.
		group.addgroupbtn.performClick();
		assertTrue(next(group).getDataString().startsWith("rong://com.landebex.cowork/conversation/group?targetId=301"));

		ListView rows = group.actualListView;
		group.foundGroMsgAdapter.getView(3, null, rows).findViewById(R.id.swbtn).performClick(); // 消息免打扰
		assertTrue(DemoContext.getInstance().getSharedPreferences().getBoolean("IS_SETTING", false));
		// Row 2 holds the member views; the view tagged 200 opens that member's page.
		group.foundGroMsgAdapter.getView(2, null, rows).findViewWithTag("200").performClick();
		assertEquals(MesPeopleActivity.class.getName(), next(group).getComponent().getClassName());

		group.findViewById(R.id.nav_btn_right2).performClick();
		ArrayList<View> quit = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(quit, "退出", View.FIND_VIEWS_WITH_TEXT);
		quit.get(0).performClick();
		waitUntil(() -> "申请加入".equals(group.addgroupbtn.getText().toString()));
		assertEquals("2", group.foundGroMsgAdapter.usercount);
	}
}
