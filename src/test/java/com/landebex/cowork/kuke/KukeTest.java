/*
 * Tests the space tab and the web and list screens it opens. Most checks hand a URL to a
 * WebViewClient, or call the page's JavaScript interface, and then compare the next started intent
 * with an expected string, which opened renders as a short class name plus one extra. The beijing
 * helper goes from the tab through the city page to the Beijing office list and returns the Office
 * of the named row. Later tests pass that Office to OfficeDetailedActivity, then
 * OfficeIntentionActivity and OfficeUserInfoActivity in that order, and finally find the
 * reservation under the Me tab. Several flows run twice, once logged out and once after
 * login("1001"), because both the loaded URLs and the link targets depend on the login state.
 */
package com.landebex.cowork.kuke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.MainActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.found.FoundActivityWebActivity;
import com.landebex.cowork.login.LoginActivity;
import com.landebex.cowork.me.MeReserveActivity;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.MeReserveRecord;
import com.landebex.model.Office;
import com.landebex.ui.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The space tab (KukeMain) and the office and activity screens it leads to, against the backend replacement. */
public class KukeTest extends ServerTestCase {

	/** The next started screen's class name and its myurl (or its room_id, or its action). */
	private static String opened(Activity a) {
		Intent i = next(a);
		// Prefers myurl, then room_id, then the action; when none is set, extra is null and prints
		// as "null", which is why the expected result for the activity list ends in "null".
		String extra = i.hasExtra("myurl") ? i.getStringExtra("myurl") : i.hasExtra("room_id") ? i.getStringExtra("room_id") : i.getAction();
		// The package prefix is cut, so com.landebex.cowork.kuke.HomeWebviewActivity reads
		// kuke.HomeWebviewActivity. An intent with no component, such as the dialer one, gives an
		// empty name followed by the space, hence " android.intent.action.DIAL".
		return (i.getComponent() == null ? "" : i.getComponent().getClassName().replace("com.landebex.cowork.", "")) + " " + extra;
	}

	/** Waits until the list shows n rows and no loading footer. */
	private static void waitRows(ListView list, int n) throws Exception {
		// Requiring zero footers means the count is read only once loading has ended, so n counts
		// data rows alone.
		waitUntil(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == n);
	}

	private KukeMain spaceTab(MainActivity main) {
		// tab2 is the space tab; the test casts whatever shown(main) returns for that tab to
		// KukeMain.
		main.findViewById(R.id.tab2).performClick();
		return (KukeMain) shown(main);
	}

	@Test
	public void spaceTabLoadsItsPageFollowsLinksAndBuysAPackage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowWebView web = shadowOf((WebView) spaceTab(main).getView().findViewById(R.id.pull_refresh_webview));
		// Logged out, the URL carries sid=android but no islogin, and buyCoer then leads to the
		// login screen instead of placing an order.
		assertEquals("https://www.office-hub.example/Appweb/index/index.html?sid=android", web.getLastLoadedUrl());
		((KukeMain.WebAppInterface) web.getJavascriptInterface("coworokAndroid")).buyCoer("1");
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		login("1001");
		// A fresh MainActivity is built after login so the tab loads again, this time with
		// islogin=1 appended.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KukeMain tab = spaceTab(main);
		WebView view = (WebView) tab.getView().findViewById(R.id.pull_refresh_webview);
		web = shadowOf(view);
		String home = "https://www.office-hub.example/Appweb/index/index.html?sid=android&islogin=1";
		assertEquals(home, web.getLastLoadedUrl());
		RefreshLayout swipe = (RefreshLayout) tab.getView().findViewById(R.id.swiperefreshlayout);
		// The page-load callbacks fire first, then refreshing is forced on. The wait ends when the
		// tab turns refreshing off, and the last loaded URL must still be the home page.
		web.performSuccessfulPageLoadClientCallbacks();
		swipe.setRefreshing(true);
		refresh(swipe);
		waitUntil(() -> !swipe.isRefreshing());
		assertEquals(home, web.getLastLoadedUrl());

		WebViewClient client = web.getWebViewClient();
		String h = "https://www.office-hub.example/Appweb/";
		// Each pair is a link the page asks to open and the expected opened(main) result.
		// type=office alone maps to officeList.html, and with project_id to project/id/<n>.html.
		// An activity link with action=list opens the native list with no extra, while
		// action=detail or a bare id maps to Activity/detail/act_id/<id>. type=url keeps the link
		// and appends sid and islogin with "&" because the link already has a query.
		String[][] links = {
				{ h + "Vip/detail", "kuke.HomeWebviewActivity " + h + "Vip/detail?sid=android&islogin=1" },
				{ h + "x?type=office", "kuke.HomeWebviewActivity " + h + "Office/officeList.html?sid=android&islogin=1" },
				{ h + "x?type=office&project_id=2", "kuke.HomeWebviewActivity " + h + "Office/project/id/2.html?sid=android&islogin=1" },
				{ h + "x?type=activity&action=list", "kuke.ActivityListActivity null" },
				{ h + "x?type=activity&action=detail&id=3", "kuke.HomeWebviewActivity " + h + "Activity/detail/act_id/3?sid=android&islogin=1" },
				{ h + "x?type=activity&id=4", "kuke.HomeWebviewActivity " + h + "Activity/detail/act_id/4?sid=android&islogin=1" },
				{ h + "x?type=url&a=1", "kuke.HomeWebviewActivity " + h + "x?type=url&a=1&sid=android&islogin=1" } };
		for (String[] link : links) {
			// True means the client handled the link itself instead of letting the WebView
			// navigate to it.
			assertTrue(client.shouldOverrideUrlLoading(view, link[0]));
			assertEquals(link[1], opened(main));
		}

		((KukeMain.WebAppInterface) web.getJavascriptInterface("coworokAndroid")).buyCoer("1");
		// Logged in, the same buyCoer("1") now places an order; awaitNext is used rather than next
		// because the order screen starts only after a reply.
		Intent order = awaitNext(main);
		MeOrderDetail detail = (MeOrderDetail) order.getSerializableExtra("meOrderDetail");
		// In this data, package 1 is priced 1200.00 and the new order is unpaid, with pay_status
		// "0".
		assertEquals("1200.00", detail.pay_price);
		assertEquals("0", detail.pay_status);
		assertEquals("开放工位月卡", unpaid(order)[0]);
	}

	@Test
	public void webPageTitlesLinksAndOrders() throws Exception {
		// HomeWebviewActivity chooses its nav title from the path under Appweb in myurl; a "title"
		// extra overrides it, as the goods page that follows shows.
		String[][] titles = { { "Activity/detail3?a=1", "活动详情" }, { "Vip/detail", "会员详情" }, { "Office/officeList", "全国酷窝" },
				{ "Office/project/id/1.html", "酷窝空间" }, { "OneBuy/getOneBuy", "一元购" }, { "goods/index", "咖啡" } };
		for (String[] t : titles) {
			Activity a = Robolectric.buildActivity(HomeWebviewActivity.class,
					new Intent().putExtra("myurl", "http://h/Appweb/" + t[0])).setup().get();
			assertEquals(t[1], ((TextView) a.findViewById(R.id.nav_title)).getText().toString());
		}

		HomeWebviewActivity a = Robolectric.buildActivity(HomeWebviewActivity.class,
				new Intent().putExtra("myurl", "http://h/Appweb/goods/index").putExtra("title", "店")).setup().get();
		assertEquals("店", ((TextView) a.findViewById(R.id.nav_title)).getText().toString());
		WebView view = (WebView) a.findViewById(R.id.pull_refresh_webview);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// While logged out, a type=pay link opens the login screen instead of an order.
		client.shouldOverrideUrlLoading(view, "http://h/x?type=pay&id=2");
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

		login("1001");
		String h = "https://www.app-host.example/Appweb/";
		String[][] links = { { "tel:01088880001", " android.intent.action.DIAL" },
				{ "http://h/a", "kuke.HomeWebviewActivity http://h/a?sid=android&islogin=1" },
				{ "http://h/x?type=office", "kuke.HomeWebviewActivity " + h + "Office/officeList.html?sid=android&islogin=1" },
				{ "http://h/x?type=office&project_id=2", "kuke.HomeWebviewActivity " + h + "Office/project/id/2.html?sid=ios&islogin=1" },
				{ "http://h/x?type=activity&id=4", "kuke.HomeWebviewActivity " + h + "Activity/detail/act_id/4?sid=android&islogin=1" },
				{ "http://h/x?type=room&room_id=11", "home.HomeRoomOrderActivity 11" },
				{ "http://h/x?type=city", "kuke.HomeWebviewActivity " + h + "Office/officeList.html?sid=android&islogin=1" },
				{ "http://h/x?type=url", "kuke.HomeWebviewActivity http://h/x?type=url&sid=android&islogin=1" },
				{ "http://h/p?page=2", "kuke.HomeWebviewActivity http://h/p?page=2&sid=android&islogin=1" } };
		for (String[] link : links) {
			assertTrue(client.shouldOverrideUrlLoading(view, link[0]));
			assertEquals(link[1], opened(a));
		}

		client.shouldOverrideUrlLoading(view, "http://h/x?type=pay&id=2");
		// The pay link's id 2 is expected to give an unpaid order for a different package than
		// buyCoer("1") just below.
		assertEquals("独立办公室季卡", unpaid(awaitNext(a))[0]);
		((HomeWebviewActivity.WebAppInterface) shadowOf(view).getJavascriptInterface("coworokAndroid")).buyCoer("1");
		assertEquals("开放工位月卡", unpaid(awaitNext(a))[0]);
		// info holds id:count pairs joined by commas; 1:2,2:1 is expected to cost 58.00 in total
		// and to be named 美式咖啡×2，拿铁×1.
		client.shouldOverrideUrlLoading(view, "http://h/x?type=ord&info=1:2,2:1");
		Intent goods = awaitNext(a);
		assertEquals("58.00", ((MeOrderDetail) goods.getSerializableExtra("meOrderDetail")).pay_price);
		assertEquals("美式咖啡×2，拿铁×1", unpaid(goods)[0]);
	}

	@Test
	public void allActivitiesListMoreAndOpen() throws Exception {
		login("1001");
		ActivityListActivity a = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.pull_refresh_list);
		waitRows(list, 2); // the Found area's activities
		loadMore(list);
		// page names the next page to fetch, so loading more moves it from 2 to 3, yet the list
		// still holds two rows, meaning the extra page added none.
		waitUntil(() -> a.page == 3);
		waitRows(list, 2);
		// A refresh starts over from the first page, which puts page back at 2.
		refresh(a.findViewById(R.id.swiperefreshlayout));
		waitUntil(() -> a.page == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("设计沙龙：共享办公的空间设计", ((TextView) row.findViewById(R.id.titlelal)).getText().toString());
		assertEquals("北京.酷窝望京", ((TextView) row.findViewById(R.id.addlal)).getText().toString());
		// The row opens FoundActivityWebActivity with a detail URL built from the user's token and
		// the activity id, and intotype 3.
		list.performItemClick(row, 0, 0);
		Intent open = next(a);
		assertEquals(FoundActivityWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("https://www.app.example/Appweb/Activity/detail3?sid=android&token=token1001&actId=1",
				open.getStringExtra("myurl"));
		assertEquals(3, open.getIntExtra("intotype", 0));
	}

	/** From the 空间 tab, its 全国酷窝 link, then that page's link to Beijing (area_flag bj): gives the office of the row named. */
	private Office beijing(String projectName) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView tab = (WebView) spaceTab(main).getView().findViewById(R.id.pull_refresh_webview);
		shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, "http://h/x?type=office");
		// The office link on the tab opens the city page; building that page from next(main)
		// follows the exact intent the link produced.
		Activity cities = Robolectric.buildActivity(HomeWebviewActivity.class, next(main)).setup().get();
		WebView view = (WebView) cities.findViewById(R.id.pull_refresh_webview);
		// area_flag selects the city and city_name is URL-encoded; the office list is expected to
		// show the decoded name as its title.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://h/x?type=city&area_flag=bj&city_name=%E5%8C%97%E4%BA%AC");
		OfficeListActivity a = Robolectric.buildActivity(OfficeListActivity.class, next(cities)).setup().get();
		assertEquals("北京", ((TextView) a.findViewById(R.id.nav_title)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.pull_refresh_list);
		// The first page shows five rows and loading more adds a sixth, so the search covers all
		// six.
		waitRows(list, 5);
		loadMore(list);
		waitRows(list, 6);
		for (int i = 0; i < 6; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.nametxt)).getText().toString().equals(projectName)) {
				list.performItemClick(row, i, i);
				Intent open = next(a);
				assertEquals(OfficeDetailedActivity.class.getName(), open.getComponent().getClassName());
				return (Office) open.getSerializableExtra("office");
			}
		}
		// No row carried the name, so the calling test fails here.
		throw new AssertionError(projectName + " not listed");
	}

	@Test
	public void officesOfACityAndAnOfficesDetail() throws Exception {
		Office soon = beijing("酷窝亦庄");
		Activity a = Robolectric.buildActivity(OfficeDetailedActivity.class, new Intent().putExtra("office", soon)).setup().get();
		TextView into = (TextView) a.findViewById(R.id.intobtn);
		// 酷窝亦庄 is listed but not yet open, so its button reads 敬请期待 and tapping it starts nothing.
		assertEquals("敬请期待", into.getText().toString());
		into.performClick();
		assertNull(next(a));
		WebView page = (WebView) a.findViewById(R.id.pull_refresh_webview); // the detail page's own city link
		// City links on the detail page, with or without action=go, open a screen carrying the
		// decoded city_name; a link with neither type nor action starts nothing.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://h/x?type=city&action=go&area_flag=sh&city_name=%E4%B8%8A%E6%B5%B7");
		assertEquals("上海", next(a).getStringExtra("city_name"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://h/x?area_flag=gz"); // no type, no action
		assertNull(next(a));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://h/x?type=city&area_flag=gz&city_name=%E5%B9%BF%E5%B7%9E");
		assertEquals("广州", next(a).getStringExtra("city_name"));

		Office open = beijing("酷窝望京");
		assertEquals("010-88880001", open.tel);
		a = Robolectric.buildActivity(OfficeDetailedActivity.class, new Intent().putExtra("office", open)).setup().get();
		// The open office's detail page loads the project page for project_id 1 with sid=ios.
		assertEquals("https://www.office-hub.example/mobile/office/detail.html?sid=ios&project_id=1",
				shadowOf((WebView) a.findViewById(R.id.pull_refresh_webview)).getLastLoadedUrl());
		into = (TextView) a.findViewById(R.id.intobtn);
		assertEquals("预约参观", into.getText().toString());
		into.performClick();
		// While logged out, 预约参观 opens the login screen.
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void aCitysOfficeIsReservedAskingForEachChoiceAndFieldAndMyReservationsShowIt() throws Exception {
		login("1001");
		Activity a = Robolectric.buildActivity(OfficeDetailedActivity.class, new Intent().putExtra("office", beijing("酷窝望京"))).setup().get();
		a.findViewById(R.id.intobtn).performClick(); // 预约参观
		a = Robolectric.buildActivity(OfficeIntentionActivity.class, next(a)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitRows(list, 3);
		// Each entry is a row title plus the visibility of its brader view: 0 is View.VISIBLE and
		// 4 is View.INVISIBLE, so only the third row hides it.
		String[] shown = { "租期 0", "开放工位 0", "独立办公室 4" };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(shown[i], ((TextView) row.findViewById(R.id.titlelal)).getText() + " "
					+ row.findViewById(R.id.brader).getVisibility());
		}
		View next = a.findViewById(R.id.nav_btn_right1);
		String[] asks = { "请选择租期", "请选择开放工位", "请选择独立办公室" };
		// Each tap of next while a choice is still empty shows an alert naming that choice, so the
		// three are filled in order. The picker values are 1 for row 0, then 2 - i, which gives 1
		// for row 1 and 0 for row 2.
		for (int i = 0; i < 3; i++) {
			next.performClick();
			assertEquals(asks[i], alert());
			list.performItemClick(null, i, i);
			pick(R.id.timePicker1, i == 0 ? 1 : 2 - i);
		}
		assertEquals("1个", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.msglal)).getText().toString());
		next.performClick();
		Intent form = next(a);
		// upmsg is JSON: duration "3" from the first pick, the two office ids, and seat counts
		// [1,0] from the other two picks, with each array itself written as a string.
		assertEquals("{\"duration\":\"3\",\"office_ids\":\"[101,102]\",\"seat_nums\":\"[1,0]\"}", form.getStringExtra("upmsg"));

		a = Robolectric.buildActivity(OfficeUserInfoActivity.class, form).setup().get();
		View send = a.findViewById(R.id.nav_btn_right1);
		String[] missing = { "请选择时间", "请选择人数", "请输入联系人", "请输入电话", "请输入邮箱" };
		// Five required fields are checked in a fixed order, and each alert names the first one
		// still missing. The first two are filled with pickers (year 2030, then a count of 2), and
		// the other three with "x2", "x3" and "x4".
		for (int i = 0; i < 5; i++) {
			send.performClick();
			assertEquals(missing[i], alert());
			if (i < 2) {
				a.findViewById(i == 0 ? R.id.selectzq : R.id.selectgw).performClick();
				if (i == 0) {
					pick(R.id.year, 2030);
				} else {
					pick(R.id.timePicker1, 2);
				}
			} else {
				((EditText) a.findViewById(new int[] { R.id.lxrtxt, R.id.phonetxt, R.id.emailtxt }[i - 2])).setText("x" + i);
			}
		}
		send.performClick();
		waitUntil(() -> "预约成功".equals(alert()));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab5).performClick();
		((ListView) main.findViewById(R.id.listview)).performItemClick(null, 9, 9); // 我的预约
		ListView mine = (ListView) Robolectric.buildActivity(MeReserveActivity.class, next(main)).setup().get()
				.findViewById(R.id.pull_refresh_list);
		// The new reservation is expected first, among two rows for this user.
		waitRows(mine, 2);
		MeReserveRecord r = (MeReserveRecord) mine.getAdapter().getItem(0);
		// The joined fields cover the project, office, seat total 1, duration 3, apNum 3, the
		// three entered texts and status 0; the picked year shows at the start of apDate.
		assertEquals("酷窝望京 开放工位 1 3 3 x2 x3 x4 0", String.join(" ", r.projectNames, r.officeNames, r.totalSeat, r.duration,
				r.apNum, r.contact, r.phone, r.email, r.apStatus));
		assertTrue(r.apDate.startsWith("2030-"));
	}
}
