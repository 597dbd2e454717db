/*
 * Drives each 发现 row of MainActivity's third tab into its list screen and on to the detail pages,
 * checking what each screen loads and what its buttons start. row() builds a fresh MainActivity on
 * each call and returns the Intent the tapped row started. open() checks that Intent's target
 * class before building the activity. Logins switch the user between steps, so data changed by one
 * user, such as a sign-up or a dropped contact, is then read back by the same or another user.
 * Waits poll screen fields because each list and detail fills in asynchronously.
 */
package com.landebex.cowork.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.MainActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.model.Activity2Info;
import com.landebex.model.CoKe;
import com.landebex.model.HomeCompInfo;
import com.landebex.model.WkService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The Found tab's jobs, from MainActivity's 发现 rows, against the backend replacement. */
public class FoundTabTest extends ServerTestCase {

	/** Taps row n of the 发现 tab; returns what it opened. */
	static Intent row(int n) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// tab3 selects 发现; the list is then looked up in the view of what shown() returns, not in
		// the activity's own layout.
		main.findViewById(R.id.tab3).performClick();
		((ListView) shown(main).getView().findViewById(R.id.pull_refresh_list)).performItemClick(null, n, n);
		return next(main);
	}

	private static <T extends Activity> T open(Class<T> kind, Intent intent) {
		// A mismatch fails here and names the wrong target, rather than surfacing later as a cast
		// or lookup error.
		assertEquals(kind.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(kind, intent).setup().get();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static String chatWith(Activity a) {
		// Reads the targetId query parameter of the conversation link the last click started,
		// which is the id of the user or company chatted with.
		return next(a).getData().getQueryParameter("targetId");
	}

	@Test
	public void loggedOutTheTabOpensTheLoginAndActivitiesListAndOpenTheirPage() throws Exception {
		// Logged out, row 4 leads to the login screen instead of the activities list.
		assertEquals("com.landebex.cowork.login.LoginActivity", row(4).getComponent().getClassName());
		login("1001");
		FoundActivityActivity acts = open(FoundActivityActivity.class, row(4));
		waitUntil(() -> acts.msglist.size() == 2);
		acts.loadmsg(); // more: page 2 is empty
		// The empty second page leaves the size at 2, so the wait is on the page counter, which
		// still advances to 3.
		waitUntil(() -> acts.page == 3);
		assertEquals(2, acts.msglist.size());
		assertEquals("1人参加", acts.msglist.get(0).itemNum + "人参加");
		list(acts, R.id.pull_refresh_list).performItemClick(null, 0, 0);
		Intent page = next(acts);
		// Activity rows pass intotype 3; service rows pass 2.
		assertEquals(3, page.getIntExtra("intotype", 0));
		assertEquals("1", ((Activity2Info) page.getSerializableExtra("activity2Info")).itemId);
		assertTrue(page.getStringExtra("myurl").endsWith("actId=1"));
	}

	@Test
	public void joinQuitAFullActivityAndShare() throws Exception {
		Activity2Info info = new Activity2Info();
		info.itemId = "1"; // limit 2, 王五 signed up
		Intent intent = new Intent().putExtra("intotype", 3).putExtra("activity2Info", info).putExtra("myurl", "about:blank");
		login("1001");
		FoundActivityWebActivity page = Robolectric.buildActivity(FoundActivityWebActivity.class, intent).setup().get();
		// act_limit reaching 2 signals that the activity detail has arrived.
		waitUntil(() -> page.act_limit == 2);
		assertEquals("马上参加", page.footbtn.getText().toString());
		page.footbtn.performClick();
		waitUntil(() -> page.is_sign);
		// 1001's sign-up is added to 王五's, so the count is 2 and the limit of 2 is reached.
		assertEquals(2, page.sign_num);
		assertEquals("已参加", ShadowToast.getTextOfLatestToast());
		assertEquals("退出活动", page.footbtn.getText().toString());

		login("1002");
		FoundActivityWebActivity full = Robolectric.buildActivity(FoundActivityWebActivity.class, intent).setup().get();
		waitUntil(() -> full.act_limit == 2);
		// For 1002 the full activity hides the join footer.
		assertEquals(View.GONE, full.footview1.getVisibility());

		// Switching back to 1001 lets the first page, still open, quit the activity; the count
		// drops back to 1.
		login("1001");
		page.footbtn.performClick();
		waitUntil(() -> !page.is_sign);
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(1, page.sign_num);

		page.share(0);
		// After share(0), the share data reaches the page as JSON through its JavaScript
		// interface; here the attempt is expected to end with the failure toast.
		page.new WebAppInterface().pushUserstatus("{\"title\":\"t\",\"url\":\"u\",\"img\":\"\",\"content\":\"c\"}");
		waitUntil(() -> "分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
		// a link with a query but no type is ignored
		assertTrue(shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, "http://x/a?b=1"));
	}

	@Test
	public void servicesAndResourcesListAndTheirPagesChatOrBuy() throws Exception {
		login("1001");
		FoundServiceActivity services = open(FoundServiceActivity.class, row(5));
		waitUntil(() -> services.msglist.size() == 2);
		services.loadmsg(); // more: older than the last row, none
		// The page counter is the signal again: the query for rows older than the last returns
		// nothing, and the size stays 2.
		waitUntil(() -> services.page == 3);
		assertEquals("网站开发咨询 品牌标志设计", services.msglist.get(0).itemTitle + " " + services.msglist.get(1).itemTitle);
		list(services, R.id.pull_refresh_list).performItemClick(null, 1, 1);
		Intent intent = next(services);
		assertEquals(2, intent.getIntExtra("intotype", 0));
		FoundActivityWebActivity page = open(FoundActivityWebActivity.class, intent);
		// A service page hides the join footer and offers footbtn1 to chat with the provider,
		// 1002, and footbtn2 to buy.
		assertEquals(View.GONE, page.footview1.getVisibility());
		page.footbtn1.performClick();
		assertEquals("1002", chatWith(page));
		page.footbtn2.performClick();
		assertEquals("500", ((WkService) next(page).getSerializableExtra("wkService")).itemNum);

		FoundResActivity res = open(FoundResActivity.class, row(6));
		waitUntil(() -> res.msglist.size() == 1);
		list(res, R.id.pull_refresh_list).performItemClick(null, 0, 0);
		FoundActivityWebActivity resPage = open(FoundActivityWebActivity.class, next(res));
		// A resource page shows a single 直接联系 button, which also opens a chat with 1002.
		assertEquals("直接联系", resPage.footbtn.getText().toString());
		resPage.footbtn.performClick();
		assertEquals("1002", chatWith(resPage));
	}

	@Test
	public void buyingAServiceNeedsADeliveryDayAndStoresAnUnpaidOrder() throws Exception {
		login("1001");
		FoundServiceActivity services = Robolectric.buildActivity(FoundServiceActivity.class).setup().get();
		waitUntil(() -> services.msglist.size() == 2);
		FoundSerReserveActivity buy = Robolectric.buildActivity(FoundSerReserveActivity.class,
				new Intent().putExtra("wkService", services.msglist.get(1))).setup().get(); // 品牌标志设计, 500
		// Paying before a delivery day is chosen only shows a toast and starts nothing.
		buy.paybtn.performClick();
		assertEquals("请选择交付日期", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(buy).peekNextStartedActivity());
		buy.image3.performClick();
		// After the image3 tap, the total reads 1000.00, twice the 500 price.
		assertEquals("1000.00", buy.moneybtn.getText().toString());
		list(buy, R.id.listview).performItemClick(null, 1, 1);
		// Row 1 opens the day picker; its third value, index 2, becomes paydaty 3.
		pick(R.id.timePicker1, 2);
		assertEquals(3, buy.paydaty);
		buy.paybtn.performClick();
		// The order is created asynchronously, so the test waits for the next screen and then
		// reads the unpaid order's title and total from it.
		String[] order = unpaid(awaitNext(buy));
		assertEquals("品牌标志设计", order[0]);
		assertEquals("1000.00", order[1]);
	}

	@Test
	public void friendsProfileContactChatBuyAndComments() throws Exception {
		login("1001");
		FoundFriendActivity friends = open(FoundFriendActivity.class, row(1));
		waitUntil(() -> friends.msglist.size() == 2);
		list(friends, R.id.pull_refresh_list).performItemClick(null, 0, 0);
		Intent intent = next(friends);
		assertEquals("李四", ((CoKe) intent.getSerializableExtra("CoKe")).uname);
		FoundFriMsgActivity profile = open(FoundFriMsgActivity.class, intent);
		// coKeInfo stays null until the profile detail arrives.
		waitUntil(() -> profile.coKeInfo != null);
		assertEquals(2, profile.coKeInfo.wkSkill.size());
		assertEquals("酷窝设计", profile.coKeInfo.wkWorkHistory.get(0).workCompany);
		assertEquals(3, profile.coKeInfo.wkList.size()); // a service, a resource, a skill
		assertEquals(2, profile.coKeInfo.wkPriceList.size());
		assertEquals("2次交易，满意度90%", profile.coKeInfo.appraiseStr);
		assertEquals("1", profile.coKeInfo.contactUser);

		profile.fbtn1.performClick();
		// fbtn1 toggles the contact, so contactUser goes from 1 to 0.
		waitUntil(() -> profile.coKeInfo.contactUser.equals("0"));
		assertEquals("已取消联系人", ShadowToast.getTextOfLatestToast());
		// A second screen built from the same Intent loads the profile again, which shows the
		// dropped contact outlived the first screen.
		FoundFriMsgActivity again = Robolectric.buildActivity(FoundFriMsgActivity.class, intent).setup().get();
		waitUntil(() -> again.coKeInfo != null);
		assertEquals("0", again.coKeInfo.contactUser);

		profile.fbtn2.performClick();
		assertEquals("1002", chatWith(profile));
		// imbtn lists this profile's offers in a picker; index 0 is the skill, so a
		// FoundSkillActivity starts.
		profile.findViewById(R.id.imbtn).performClick();
		pick(R.id.timePicker1, 0); // the skill, the service (newest first)
		assertEquals(FoundSkillActivity.class.getName(), next(profile).getComponent().getClassName());

		ListView rows = list(profile, R.id.listview);
		// Counting that layout, position 7 is the 信用评价 row, which opens the full comment list.
		rows.performItemClick(null, 7, 7); // header, 工作经历, a history, 技能资源, 3 offers, 信用评价
		FoundFriComActivity all = open(FoundFriComActivity.class, next(profile));
		waitUntil(() -> all.msglist.size() == 2);
		assertEquals("张三", all.msglist.get(0).uname);
	}

	/** The distance 发现 → 酷朋友 shows on its first row to the user at a place (the device's last known). */
	private String firstFriendsDistance(String user, double lat, double lon) throws Exception {
		login(user);
		locate(LocationManager.NETWORK_PROVIDER, lat, lon);
		FoundFriendActivity friends = open(FoundFriendActivity.class, row(1));
		waitUntil(() -> friends.msglist.size() == 2);
		ListView rows = list(friends, R.id.pull_refresh_list);
		// addlal is the distance label in the first row's freshly built view.
		return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.addlal)).getText().toString();
	}

	@Test
	public void twoPlacedUsersSeeHowFarApartTheyAreAmongFriends() throws Exception {
		// Order matters here: 张三's empty distance holds only before the next call places 1001;
		// after that, both users see the same 14.5km.
		assertEquals("", firstFriendsDistance("1002", 39.98, 116.31)); // 张三 has sent no place yet
		assertEquals("14.5km", firstFriendsDistance("1001", 39.99, 116.48)); // 李四
		assertEquals("14.5km", firstFriendsDistance("1002", 39.98, 116.31)); // 张三
	}

	@Test
	public void aCompanyOpensWithItsDetailAndChat() throws Exception {
		login("1001");
		FoundCompanyActivity companies = open(FoundCompanyActivity.class, row(2));
		// Three companies load; the first company's page then fills five detail entries, the first
		// being 互联网.
		waitUntil(() -> companies.msglist.size() == 3);
		list(companies, R.id.pull_refresh_list).performItemClick(null, 0, 0);
		FoundComMsgActivity company = open(FoundComMsgActivity.class, next(companies));
		waitUntil(() -> company.msglist.size() == 5);
		assertEquals("互联网", company.msglist.get(0));
		company.findViewById(R.id.fbtn1).performClick();
		// fbtn1 opens a chat with the company itself, so the targetId is its id, 2001.
		assertEquals("2001", chatWith(company));
		assertFalse(((HomeCompInfo) company.getIntent().getSerializableExtra("homeCompInfo")).companyName.isEmpty());
	}
}
