package com.landebex.cowork.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landebex.cowork.MainActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.home.SkillWebViewActivity;
import com.landebex.model.WkService;
import com.landebex.tools.Tools;

import java.util.ArrayList;

import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 消息 tab and the screens it leads to, against the backend and IM replacements. */
public class MessagesTest extends ServerTestCase {

	/** The ListView a conversation list fragment put in the container. */
	static ListView conversations(View container) throws Exception {
		waitUntil(() -> ((ViewGroup) container).getChildCount() > 0);
		// The fragment's root view is the container's first child, and the list is the root's
		// first child.
		return (ListView) ((ViewGroup) ((ViewGroup) container).getChildAt(0)).getChildAt(0);
	}

	/** The position of the first row showing the text, or -1. */
	static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			// Builds every row afresh from the adapter, so rows off screen are searched too.
			list.getAdapter().getView(i, null, list).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return i;
			}
		}
		return -1;
	}

	/** MainActivity on the 消息 tab, once its four lists are cached; returns the tab's view. */
	View messagesTab(MainActivity main) throws Exception {
		main.findViewById(R.id.tab4).performClick();
		// Waits until readFriend and readGounp each hold two entries and readCom is not empty;
		// only then is the shown fragment's view returned.
		waitUntil(() -> Tools.readFriend(app).length() == 2 && Tools.readGounp(app).length() == 2
				&& Tools.readCom(app).length() > 0);
		return shown(main).getView();
	}

	/** Taps the tab's folded group row and opens what it asks for: the group conversations. */
	ListView groupConversations(MainActivity main, View tab) throws Exception {
		ListView list = conversations(tab.findViewById(R.id.conversationlist));
		// Finds the folded row by its text 群组. The package manager must resolve the resulting rong
		// link to SubConversationListActivity.
		list.performItemClick(null, row(list, "群组"), 0);
		Intent sub = next(main);
		assertEquals("rong://com.landebex.cowork/subconversationlist?type=group", sub.getDataString());
		assertEquals(SubConversationListActivity.class.getName(),
				app.getPackageManager().resolveActivity(sub, 0).activityInfo.name);
		SubConversationListActivity activity = Robolectric.buildActivity(SubConversationListActivity.class, sub).setup().get();
		return conversations(activity.findViewById(R.id.rong_content));
	}

	@Test
	public void theTabCachesTheListsAndNamesTheFoldedGroupConversations() throws Exception {
		login("1001");
		RongIM.getInstance().startGroupChat(app, "301", null); // talked in before, no title known
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView groups = groupConversations(main, messagesTab(main));
		// The earlier group chat with 301 is listed under the name 酷窝创业者.
		assertTrue(row(groups, "酷窝创业者") >= 0);
	}

	@Test
	public void aChatStartedFromAServicePageIsListedUnderTheUsersName() throws Exception {
		login("1001");
		WkService service = new WkService();
		service.uid = "1003";
		service.uname = "王五";
		SkillWebViewActivity page = Robolectric.buildActivity(SkillWebViewActivity.class, new Intent(app,
				SkillWebViewActivity.class).putExtra("wkService", service).putExtra("myurl", "about:blank")).setup().get();
		// The service page's first footer button starts a private chat with the service's user,
		// 1003.
		page.findViewById(R.id.footbtn1).performClick();
		assertTrue(next(page).getDataString().startsWith("rong://com.landebex.cowork/conversation/private?targetId=1003"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView rows = conversations(messagesTab(main).findViewById(R.id.conversationlist));
		View row = rows.getAdapter().getView(row(rows, "王五"), null, rows);
		// The row's tag is an array whose fourth element is the provider that drew the row; a
		// private chat row uses MyPrivateConversationProvider.
		assertTrue(((Object[]) row.getTag())[3] instanceof MyPrivateConversationProvider);
	}

	@Test
	public void aGroupChatMadeFromTheTabIsCachedOpenedAndListedByName() throws Exception {
		login("1001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tab = messagesTab(main);
		tab.findViewById(R.id.nav_btn_right1).performClick(); // 发起群聊
		MesMakeGroupActivity make = Robolectric.buildActivity(MesMakeGroupActivity.class, next(main)).setup().get();
		ListView list = (ListView) make.findViewById(R.id.country_lvcountry);
		// Two friends are listed, and both are picked at positions 0 and 1; with the user that
		// makes three members.
		waitUntil(() -> list.getCount() == 2);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		make.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(() -> Tools.readChat(app).length() == 1);
		JSONObject chat = Tools.readChat(app).getJSONObject(0);
		// The chat name joins the members' names with 、, the user first.
		assertEquals("张三、李四、王五", chat.getString("chatName"));
		assertTrue(next(make).getDataString().startsWith(
				"rong://com.landebex.cowork/conversation/group?targetId=" + chat.getString("chatId")));
		assertTrue(row(groupConversations(main, tab), "张三、李四、王五") >= 0);
	}

	@Test
	public void theOwnerAddsAContactToAGroupAndRemovesHimAgain() throws Exception {
		login("1001"); // owner of 301: 张三, 李四
		MesMakeGroupActivity add = Robolectric.buildActivity(MesMakeGroupActivity.class,
				new Intent(app, MesMakeGroupActivity.class).putExtra("groupid", "301").putExtra("type", 1)).setup().get();
		ListView friends = (ListView) add.findViewById(R.id.country_lvcountry);
		waitUntil(() -> friends.getCount() == 2);
		friends.performItemClick(null, row(friends, "王五"), 0);
		add.findViewById(R.id.nav_btn_right1).performClick();
		waitUntil(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		ListView members = members("301", 3);
		// A long press asks to remove the member; confirming removes 王五, and the list drops back
		// to two, which a newly opened list confirms.
		members.getOnItemLongClickListener().onItemLongClick(members, null, row(members, "王五"), 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> members.getCount() == 2);
		assertEquals(-1, row(members, "王五"));
		members("301", 2);

		login("1002"); // a member, not the owner
		ListView seen = members("301", 2);
		seen.getOnItemLongClickListener().onItemLongClick(seen, null, row(seen, "张三"), 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A member who is not the owner gets a toast instead, and the list keeps both members.
		waitUntil(() -> "只有群主可以删除成员".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, seen.getCount());
	}

	/** A group's member list (MesPeopleActivity), once it shows the given number. */
	ListView members(String grpId, int count) throws Exception {
		ListView list = (ListView) Robolectric.buildActivity(MesPeopleActivity.class,
				new Intent(app, MesPeopleActivity.class).putExtra("grpID", grpId)).setup().get()
				.findViewById(R.id.country_lvcountry);
		waitUntil(() -> list.getCount() > 0);
		// The count is checked as soon as rows first appear, so the list must arrive complete in
		// one load.
		assertEquals(count, list.getCount());
		return list;
	}
}
