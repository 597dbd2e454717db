/*
 * Exercises the home tab and the screens it leads to: header tiles, news, videos and banners on
 * the home page, the company, friend and news lists with paging, room booking and skill purchase
 * forms, and the skill page's chat, buy and share buttons. Most checks click a view and inspect
 * the Intent that next() returns, building the target activity only when its own behaviour is
 * being checked. Asynchronous loads are awaited on list sizes, page counters, or fields that stay
 * null until data arrives. Purchases end by reading back the stored unpaid order.
 */
package com.landebex.cowork.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landebex.cowork.MainActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.found.FoundActivityWebActivity;
import com.landebex.cowork.found.FoundComMsgActivity;
import com.landebex.cowork.found.FoundFriMsgActivity;
import com.landebex.cowork.found.FoundSerReserveActivity;
import com.landebex.cowork.found.FoundSkillActivity;
import com.landebex.cowork.found.FoundServiceActivity;
import com.landebex.cowork.kuke.HomeWebviewActivity;
import com.landebex.model.Activity2Info;
import com.landebex.model.CoKe;
import com.landebex.model.HomeCompInfo;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.WkService;
import com.landebex.ui.PopHomeMore;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The home tab's jobs against the backend replacement. */
public class HomeJobsTest extends ServerTestCase {

	/** The class the Intent opens. */
	private static String opened(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static View banner(HomeMain home, int i) {
		ViewPager pager = (ViewPager) home.headview.findViewById(R.id.viewPager);
		// Pages already created carry the tag 100 plus their index. A page the ViewPager has not
		// built yet is instantiated from its adapter so it can still be clicked.
		View v = pager.findViewWithTag(String.valueOf(100 + i));
		return v != null ? v : (View) pager.getAdapter().instantiateItem(pager, i);
	}

	@Test
	public void homePageLoadsAndItsEntriesOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeMain home = (HomeMain) shown(main);
		// Two activity rows mark the first page as loaded; only then are the header and news views
		// checked.
		waitUntil(() -> home.coActivityList.size() == 2);
		assertEquals("找资源", ((TextView) home.headview.findViewWithTag("1000")).getText().toString());
		assertEquals("聚会", ((TextView) home.headview.findViewWithTag("30003")).getText().toString());
		assertEquals("共享办公进入精细化运营阶段", ((TextView) home.view.findViewById(R.id.fzxtxt1)).getText().toString());

		((View) home.headview.findViewWithTag("20002").getParent()).performClick();
		Intent next = next(main);
		assertEquals(FoundServiceActivity.class.getName(), opened(next));
		// The tile tagged 20002 opens the service list filtered by attrId 2 under the title 财税.
		assertEquals("2", next.getStringExtra("attrId"));
		assertEquals("财税", next.getStringExtra("title"));
		home.view.findViewById(R.id.xtview).findViewWithTag("30000").performClick();
		next = next(main);
		// The video link carries the video's id, 2, along with sid=android.
		assertTrue(next.getStringExtra("myurl").endsWith("/Appweb/Video/detail/id/2?sid=android"));
		assertEquals("融资实战", next.getStringExtra("title"));
		home.view.findViewById(R.id.zxoneview).performClick();
		assertTrue(next(main).getStringExtra("myurl").endsWith("/Appweb/News/detail?sid=android&newsId=1"));
		home.headview.findViewById(R.id.head_tab7).performClick();
		// islogin=0 is expected because no user has logged in yet.
		assertTrue(next(main).getStringExtra("myurl").contains("videoList?parentId=4&sid=android&islogin=0"));
		home.headview.findViewById(R.id.head_tab1).performClick();
		assertEquals(HomeCompListActivity.class.getName(), opened(next(main)));

		ListView list = home.actualListView;
		list.performItemClick(null, 0, 0); // the header
		// A click on the header starts nothing, so next returns null.
		assertNull(next(main));
		// With the header at position 0, position 2 opens the second activity, itemId 2.
		list.performItemClick(null, 2, 2);
		next = next(main);
		assertEquals(3, next.getIntExtra("intotype", 0));
		assertEquals("2", ((Activity2Info) next.getSerializableExtra("activity2Info")).itemId);

		// banners: 0 a link, 1 (an event) nothing for a guest, 2 and 4 the login screen, 3 a skill
		banner(home, 0).performClick();
		assertEquals(HomeWebviewActivity.class.getName(), opened(next(main)));
		banner(home, 1).performClick();
		assertNull(next(main));
		// For a guest, banner 2 and the s_item1 entry both lead to the login screen.
		banner(home, 2).performClick();
		assertEquals("com.landebex.cowork.login.LoginActivity", opened(next(main)));
		home.headview.findViewById(R.id.s_item1).performClick();
		assertEquals("com.landebex.cowork.login.LoginActivity", opened(next(main)));
		banner(home, 3).performClick();
		next = next(main);
		assertEquals(SkillWebViewActivity.class.getName(), opened(next));
		WkService skill = (WkService) next.getSerializableExtra("wkService");
		// The skill banner passes a WkService holding item 14 of user 1002, of type 3.
		assertEquals("14/1002/3", skill.itemId + "/" + skill.uid + "/" + skill.itemType);
		login("1001");
		// Once 1001 is logged in, banner 1 opens the event page, which is built here to check that
		// it offers 马上参加.
		banner(home, 1).performClick(); // an activity of the store, which the page can join
		FoundActivityWebActivity event = Robolectric.buildActivity(FoundActivityWebActivity.class, next(main)).setup().get();
		waitUntil(() -> ((TextView) event.findViewById(R.id.footbtn)).getText().toString().equals("马上参加"));
		banner(home, 4).performClick();
		next = next(main);
		assertEquals(FoundActivityWebActivity.class.getName(), opened(next));
		assertEquals(1, next.getIntExtra("intotype", 0));
		// The resource link carries 1001's token and the resource id 13.
		assertTrue(next.getStringExtra("myurl").endsWith("detailResource.html?sid=android&token=token1001&wkId=13"));

		home.view.findViewById(R.id.nav_btn_right2).performClick();
		// The right nav button opens the PopHomeMore menu as a popup window.
		assertTrue(shadowOf(app).getLatestPopupWindow() instanceof PopHomeMore);

		// pull to refresh reloads page 1 in place
		home.coActivityList.clear();
		// Clearing the list first makes the wait prove the pull fetched rows again rather than
		// kept the old ones; cmsList holding 4 shows the rest of page 1 came back too.
		refresh(home.swipeRefreshLayout);
		waitUntil(() -> home.coActivityList.size() == 2);
		assertEquals(4, home.cmsList.size());
	}

	@Test
	public void companiesListMoreAndARowOpensTheCompany() throws Exception {
		HomeCompListActivity screen = Robolectric.buildActivity(HomeCompListActivity.class).setup().get();
		// The page counter moves to 2 once the first page has arrived, and only then is the size
		// checked.
		waitUntil(() -> screen.page == 2);
		assertEquals(3, screen.msglist.size());
		assertEquals("北京市朝阳区酒仙桥路10号", screen.headtxt2.getText().toString());
		// Loading past the last page still advances the counter to 3, so the wait is on page and
		// not on size.
		loadMore(screen.actualListView);
		waitUntil(() -> screen.page == 3);
		assertEquals("a page past the end adds nothing", 3, screen.msglist.size());
		// Position 3 is expected to open the third company, 2003.
		screen.actualListView.performItemClick(null, 3, 3);
		Intent next = next(screen);
		assertEquals(FoundComMsgActivity.class.getName(), opened(next));
		assertEquals("2003", ((HomeCompInfo) next.getSerializableExtra("homeCompInfo")).companyId);
	}

	@Test
	public void friendsAreThePublishedSkillsByTypeAndARowOpensTheProfile() throws Exception {
		// 1001 publishes a Java skill before the screen opens, so the list holds four entries with
		// this one first.
		call("/App/WitkeyOpt/wkPostSkill310", "1001", "wkName", "Java", "wkIntro", "x", "price", "300", "skId", "4", "imgIds", "0");
		HomeFriendActivity screen = Robolectric.buildActivity(HomeFriendActivity.class).setup().get();
		waitUntil(() -> screen.wklist.size() == 4);
		assertEquals("线上技能·Java 产品经理", screen.wklist.get(0).wkName + " " + screen.wklist.get(0).job);
		screen.findViewById(R.id.nav_title).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.listview)).performItemClick(null, 2, 2); // 线上技能
		// Filtering to that type leaves two entries and puts the type's name in the title.
		waitUntil(() -> screen.wklist.size() == 2);
		assertEquals("线上技能", ((TextView) screen.findViewById(R.id.nav_title)).getText().toString());
		screen.actualListView.performItemClick(null, 1, 1);
		Intent next = next(screen);
		assertEquals(FoundFriMsgActivity.class.getName(), opened(next));
		CoKe friend = (CoKe) next.getSerializableExtra("CoKe");
		// Position 1 of the filtered list opens 王五, user 1003.
		assertEquals("1003 王五", friend.uid + " " + friend.uname);

		// A pull made while the picked type's list is still coming gets its first page once.
		screen.findViewById(R.id.nav_title).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// The type is picked and a pull is started back to back, so the pull begins while that
		// type's list is still loading.
		refresh(screen.findViewById(R.id.swiperefreshlayout));
		waitUntil(() -> screen.wklist.size() != 2);
		// The sleep and idle let any late response land; the size must still be 4 and not a
		// doubled list.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, screen.wklist.size());
	}

	@Test
	public void newsListMoreAndARowOpensTheArticle() throws Exception {
		HomeIndustryActivity screen = Robolectric.buildActivity(HomeIndustryActivity.class).setup().get();
		// The first load gives 10 items, and one load-more adds 2.
		waitUntil(() -> screen.wklist.size() == 10);
		loadMore(screen.actualListView);
		waitUntil(() -> screen.wklist.size() == 12);
		// Position 11 is expected to open news id 12.
		screen.actualListView.performItemClick(null, 11, 11);
		Intent next = next(screen);
		assertEquals(HomeWebviewActivity.class.getName(), opened(next));
		assertTrue(next.getStringExtra("myurl").endsWith("/Appweb/News/detail?sid=android&newsId=12"));
	}

	@Test
	public void aRoomIsBookedAfterEachFieldAndTheUnpaidOrderShows() throws Exception {
		login("1001");
		HomeWebviewActivity page = Robolectric.buildActivity(HomeWebviewActivity.class,
				new Intent().putExtra("myurl", "http://www.officehub.example/Appweb/Office/officeList?sid=android")).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.pull_refresh_webview);
		// Inside the office list, a link with type=room is taken over and opens the booking screen
		// for room 31.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.officehub.example/room?type=room&room_id=31");
		HomeRoomOrderActivity screen = Robolectric.buildActivity(HomeRoomOrderActivity.class, next(page)).setup().get();
		// title4 stays null until the room detail arrives.
		waitUntil(() -> screen.title4 != null);
		assertEquals("四人间办公室", ((TextView) screen.headview.findViewById(R.id.txt1)).getText().toString());
		screen.image3.performClick();
		// image3 raises the station count to 2, the count that enters the price.
		assertEquals("2", screen.title4.getText().toString());

		View pay = screen.findViewById(R.id.paybtn);
		pay.performClick();
		// Required fields are checked in turn, period, then contact, then ID number, and each one
		// blocks payment with its own toast.
		assertEquals("选择周期", ShadowToast.getTextOfLatestToast());
		screen.listview.performItemClick(null, 1, 1);
		pick(R.id.timePicker1, 2); // 90 days
		assertEquals("900.00", screen.moneybtn.getText().toString()); // the tenth paid now of 2 x 1500 x 3
		pay.performClick();
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		((EditText) screen.homeRoomOrderAdapter.getView(1, null, screen.listview).findViewById(R.id.contxt1)).setText("张三");
		pay.performClick();
		assertEquals("请输入身份证", ShadowToast.getTextOfLatestToast());
		((EditText) screen.homeRoomOrderAdapter.getView(2, null, screen.listview).findViewById(R.id.contxt1)).setText("110101199001011234");
		pay.performClick();
		// With all three fields filled, pay starts the next screen; the test awaits it because the
		// order is created asynchronously.
		Intent order = awaitNext(screen);
		assertEquals("900.0", ((MeOrderDetail) order.getSerializableExtra("meOrderDetail")).pay_price);
		// The stored order shows the whole 9000.00, ten times the 900 paid now.
		assertEquals("四人间办公室 9000.00", String.join(" ", unpaid(order)));
	}

	@Test
	public void aRoomWithNoStationLeftOffersNone() throws Exception {
		login("1001");
		HomeRoomOrderActivity screen = Robolectric.buildActivity(HomeRoomOrderActivity.class,
				new Intent().putExtra("room_id", "32")).setup().get();
		waitUntil(() -> screen.title4 != null);
		assertEquals("0", screen.title4.getText().toString());
		// With no station left, the count shows 0 and the image3 control that would raise it is
		// hidden.
		assertEquals(View.INVISIBLE, screen.image3.getVisibility());
	}

	@Test
	public void aSkillBannerShowsTheSkillOnItsPurchaseAndOrdersIt() throws Exception {
		login("1001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeMain home = (HomeMain) shown(main);
		// Five banners mark the home page as loaded, so banner 3, the skill, exists to be clicked.
		waitUntil(() -> home.adlist.size() == 5);
		banner(home, 3).performClick();
		SkillWebViewActivity page = Robolectric.buildActivity(SkillWebViewActivity.class, next(main)).setup().get();
		page.footbtn2.performClick(); // 立即预约
		Intent next = next(page);
		// The avatar address passed to the purchase screen is opened and read in full, and it must
		// return a non-empty body.
		assertTrue(new URL(((WkService) next.getSerializableExtra("wkService")).avatar).openStream().readAllBytes().length > 0);
		FoundSkillActivity buy = Robolectric.buildActivity(FoundSkillActivity.class, next).setup().get();
		String shown = "";
		for (int id : new int[] { R.id.title1, R.id.title2, R.id.title3 }) {
			shown += ((TextView) buy.findViewById(id)).getText() + " ";
		}
		// The loop adds a space after each of the three texts, hence the trailing one.
		assertEquals("UI设计 1小时 ￥100 ", shown);
		waitUntil(() -> buy.wkProject.size() == 2);
		ListView rows = (ListView) buy.findViewById(R.id.listview);
		buy.findViewById(R.id.paybtn).performClick();
		// Paying with no start time is refused first.
		assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
		rows.performItemClick(null, 1, 1);
		pick(); // the start
		rows.performItemClick(null, 2, 2);
		pick(R.id.timePicker1, 2); // 0.5, 1, 2 hours
		rows.performItemClick(null, 3, 3);
		pick(R.id.timePicker1, 1); // the place
		buy.findViewById(R.id.paybtn).performClick();
		// Two hours at ￥100 an hour gives the 200.00 total stored with the unpaid order.
		assertEquals("UI设计 200.00", String.join(" ", unpaid(awaitNext(buy))));
	}

	@Test
	public void skillPageChatsBuysAndShares() throws Exception {
		WkService skill = new WkService();
		skill.itemId = "402";
		skill.uid = "1002";
		skill.uname = "李四";
		skill.itemType = "3";
		SkillWebViewActivity screen = Robolectric.buildActivity(SkillWebViewActivity.class, new Intent()
				.putExtra("myurl", "http://www.office-hub.example/Appweb/Witkey/detailSkill.html?wkId=402&sid=android")
				.putExtra("wkService", skill)).setup().get();
		screen.footbtn1.performClick();
		// footbtn1 opens a private conversation with the skill's owner, 1002.
		assertTrue(next(screen).getData().toString().contains("/conversation/private?targetId=1002"));
		screen.footbtn2.performClick();
		Intent next = next(screen);
		assertEquals(FoundSkillActivity.class.getName(), opened(next));
		assertEquals("402", ((WkService) next.getSerializableExtra("wkService")).itemId);
		// With itemType 3, 立即预约 led to FoundSkillActivity; with 4, the same button opens
		// FoundSerReserveActivity.
		skill.itemType = "4";
		screen.footbtn2.performClick();
		assertEquals(FoundSerReserveActivity.class.getName(), opened(next(screen)));

		screen.findViewById(R.id.nav_btn_right2).performClick();
		// The share target is chosen from the popup, and the share itself goes ahead once the page
		// pushes its data as JSON.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq).performClick();
		screen.new WebAppInterface().pushUserstatus("{\"title\":\"品牌设计\",\"url\":\"http://www.office-hub.example/s\",\"img\":\"\",\"content\":\"\"}");
		// Idling the main looper runs what the share posted, so the failure toast is shown before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
	}
}
