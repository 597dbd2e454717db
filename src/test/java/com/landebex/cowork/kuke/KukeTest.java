package com.landebex.cowork.kuke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.landebex.cowork.MainActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.found.FoundActivityWebActivity;
import com.landebex.cowork.login.LoginActivity;
import com.landebex.cowork.me.MeOrderMsgNoPayActivity;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.Office;
import com.landebex.ui.RefreshLayout;

import java.lang.reflect.Field;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The space tab (KukeMain) and the office and activity screens it leads to, against the backend replacement. */
public class KukeTest extends ServerTestCase {

	private static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The next started screen's class name and its myurl (or its room_id, or its action). */
	private static String opened(Activity a) {
		Intent i = next(a);
		String extra = i.hasExtra("myurl") ? i.getStringExtra("myurl") : i.hasExtra("room_id") ? i.getStringExtra("room_id") : i.getAction();
		return (i.getComponent() == null ? "" : i.getComponent().getClassName().replace("com.landebex.cowork.", "")) + " " + extra;
	}

	private static Intent awaitNext(Activity a) throws Exception {
		Intent[] got = new Intent[1];
		waitUntil(() -> (got[0] = next(a)) != null);
		return got[0];
	}

	/** Opens the unpaid order screen of the intent and gives its first row (the order's name, read back from the replacement). */
	private static String unpaidName(Intent intent) throws Exception {
		assertEquals(MeOrderMsgNoPayActivity.class.getName(), intent.getComponent().getClassName());
		ListView list = (ListView) Robolectric.buildActivity(MeOrderMsgNoPayActivity.class, intent).setup().get()
				.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.conlal)).getText().toString();
	}

	private static void refresh(View layout) throws Exception {
		((SwipeRefreshLayout.OnRefreshListener) field(layout, SwipeRefreshLayout.class, "mListener")).onRefresh();
	}

	private static void more(View layout) throws Exception {
		((RefreshLayout.OnLoadListener) field(layout, RefreshLayout.class, "mOnLoadListener")).onLoad();
	}

	private static void waitRows(ListView list, int n) throws Exception {
		waitUntil(() -> list.getAdapter().getCount() == n);
	}

	private KukeMain spaceTab(MainActivity main) {
		main.findViewById(R.id.tab2).performClick();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof KukeMain) {
				return (KukeMain) f;
			}
		}
		throw new AssertionError("no space tab");
	}

	@Test
	public void spaceTabLoadsItsPageFollowsLinksAndBuysAPackage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowWebView web = shadowOf((WebView) spaceTab(main).getView().findViewById(R.id.pull_refresh_webview));
		assertEquals("http://www.office-hub.example/Appweb/index/index.html?sid=android", web.getLastLoadedUrl());
		((KukeMain.WebAppInterface) web.getJavascriptInterface("coworokAndroid")).buyCoer("1");
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		login("1001");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KukeMain tab = spaceTab(main);
		WebView view = (WebView) tab.getView().findViewById(R.id.pull_refresh_webview);
		web = shadowOf(view);
		String home = "http://www.office-hub.example/Appweb/index/index.html?sid=android&islogin=1";
		assertEquals(home, web.getLastLoadedUrl());
		RefreshLayout swipe = (RefreshLayout) tab.getView().findViewById(R.id.swiperefreshlayout);
		web.performSuccessfulPageLoadClientCallbacks();
		swipe.setRefreshing(true);
		refresh(swipe);
		waitUntil(() -> !swipe.isRefreshing());
		assertEquals(home, web.getLastLoadedUrl());

		WebViewClient client = web.getWebViewClient();
		String h = "http://www.office-hub.example/Appweb/";
		String[][] links = {
				{ h + "Vip/detail", "kuke.HomeWebviewActivity " + h + "Vip/detail?sid=android&islogin=1" },
				{ h + "x?type=office", "kuke.HomeWebviewActivity " + h + "Office/officeList.html?sid=android&islogin=1" },
				{ h + "x?type=office&project_id=2", "kuke.HomeWebviewActivity " + h + "Office/project/id/2.html?sid=android&islogin=1" },
				{ h + "x?type=activity&action=list", "kuke.ActivityListActivity null" },
				{ h + "x?type=activity&action=detail&id=3", "kuke.HomeWebviewActivity " + h + "Activity/detail/act_id/3?sid=android&islogin=1" },
				{ h + "x?type=url&a=1", "kuke.HomeWebviewActivity " + h + "x?type=url&a=1&sid=android&islogin=1" } };
		for (String[] link : links) {
			assertTrue(client.shouldOverrideUrlLoading(view, link[0]));
			assertEquals(link[1], opened(main));
		}

		((KukeMain.WebAppInterface) web.getJavascriptInterface("coworokAndroid")).buyCoer("1");
		Intent order = awaitNext(main);
		MeOrderDetail detail = (MeOrderDetail) order.getSerializableExtra("meOrderDetail");
		assertEquals("1200.00", detail.pay_price);
		assertEquals("0", detail.pay_status);
		assertEquals("开放工位月卡", unpaidName(order));
	}

	@Test
	public void webPageTitlesLinksAndOrders() throws Exception {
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
		client.shouldOverrideUrlLoading(view, "http://h/x?type=pay&id=2");
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

		login("1001");
		String h = "http://www.app-host.example/Appweb/";
		String[][] links = { { "tel:01088880001", " android.intent.action.DIAL" },
				{ "http://h/a", "kuke.HomeWebviewActivity http://h/a?sid=android&islogin=1" },
				{ "http://h/x?type=office", "kuke.HomeWebviewActivity " + h + "Office/officeList.html?sid=android&islogin=1" },
				{ "http://h/x?type=office&project_id=2", "kuke.HomeWebviewActivity " + h + "Office/project/id/2.html?sid=ios&islogin=1" },
				{ "http://h/x?type=activity&id=4", "kuke.HomeWebviewActivity " + h + "Activity/detail/act_id/4?sid=android&islogin=1" },
				{ "http://h/x?type=room&room_id=11", "home.HomeRoomOrderActivity 11" },
				{ "http://h/x?type=city&area_flag=bj", "kuke.HomeWebviewActivity http://h/x?type=city&area_flag=bj&sid=android&islogin=1" },
				{ "http://h/x?type=url", "kuke.HomeWebviewActivity http://h/x?type=url&sid=android&islogin=1" } };
		for (String[] link : links) {
			assertTrue(client.shouldOverrideUrlLoading(view, link[0]));
			assertEquals(link[1], opened(a));
		}

		client.shouldOverrideUrlLoading(view, "http://h/x?type=pay&id=2");
		assertEquals("独立办公室季卡", unpaidName(awaitNext(a)));
		((HomeWebviewActivity.WebAppInterface) shadowOf(view).getJavascriptInterface("coworokAndroid")).buyCoer("1");
		assertEquals("开放工位月卡", unpaidName(awaitNext(a)));
		client.shouldOverrideUrlLoading(view, "http://h/x?type=ord&info=1:2,2:1");
		Intent goods = awaitNext(a);
		assertEquals("58.00", ((MeOrderDetail) goods.getSerializableExtra("meOrderDetail")).pay_price);
		assertEquals("美式咖啡×2，拿铁×1", unpaidName(goods));
	}
}
