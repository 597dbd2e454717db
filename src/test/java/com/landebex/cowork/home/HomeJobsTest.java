package com.landebex.cowork.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.MainActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.found.FoundActivityWebActivity;
import com.landebex.cowork.found.FoundServiceActivity;
import com.landebex.cowork.kuke.HomeWebviewActivity;
import com.landebex.model.Activity2Info;
import com.landebex.model.WkService;
import com.landebex.ui.PopHomeMore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab's jobs against the backend replacement. */
public class HomeJobsTest extends ServerTestCase {

	/** The class the Intent opens. */
	private static String opened(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static View banner(HomeMain home, int i) {
		ViewPager pager = (ViewPager) home.headview.findViewById(R.id.viewPager);
		View v = pager.findViewWithTag(String.valueOf(100 + i));
		return v != null ? v : (View) pager.getAdapter().instantiateItem(pager, i);
	}

	@Test
	public void homePageLoadsAndItsEntriesOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeMain home = (HomeMain) main.getSupportFragmentManager().getFragments().get(0);
		waitUntil(() -> home.coActivityList.size() == 3);
		assertEquals("找资源", ((TextView) home.headview.findViewWithTag("1000")).getText().toString());
		assertEquals("聚会", ((TextView) home.headview.findViewWithTag("30003")).getText().toString());
		assertEquals("共享办公进入精细化运营阶段", ((TextView) home.view.findViewById(R.id.fzxtxt1)).getText().toString());

		((View) home.headview.findViewWithTag("20002").getParent()).performClick();
		Intent next = next(main);
		assertEquals(FoundServiceActivity.class.getName(), opened(next));
		assertEquals("2", next.getStringExtra("attrId"));
		assertEquals("财税", next.getStringExtra("title"));
		home.view.findViewById(R.id.xtview).findViewWithTag("30000").performClick();
		next = next(main);
		assertTrue(next.getStringExtra("myurl").endsWith("/Appweb/Video/detail/id/2?sid=android"));
		assertEquals("融资实战", next.getStringExtra("title"));
		home.view.findViewById(R.id.zxoneview).performClick();
		assertTrue(next(main).getStringExtra("myurl").endsWith("/Appweb/News/detail?sid=android&newsId=1"));
		home.headview.findViewById(R.id.head_tab7).performClick();
		assertTrue(next(main).getStringExtra("myurl").contains("videoList?parentId=4&sid=android&islogin=0"));
		home.headview.findViewById(R.id.head_tab1).performClick();
		assertEquals(HomeCompListActivity.class.getName(), opened(next(main)));

		ListView list = home.actualListView;
		list.performItemClick(null, 0, 0); // the header
		assertNull(next(main));
		list.performItemClick(null, 2, 2);
		next = next(main);
		assertEquals(3, next.getIntExtra("intotype", 0));
		assertEquals("302", ((Activity2Info) next.getSerializableExtra("activity2Info")).itemId);

		// banners: 0 a link, 1 (an event) nothing for a guest, 2 and 4 the login screen, 3 a skill
		banner(home, 0).performClick();
		assertEquals(HomeWebviewActivity.class.getName(), opened(next(main)));
		banner(home, 1).performClick();
		assertNull(next(main));
		banner(home, 2).performClick();
		assertEquals("com.landebex.cowork.login.LoginActivity", opened(next(main)));
		home.headview.findViewById(R.id.s_item1).performClick();
		assertEquals("com.landebex.cowork.login.LoginActivity", opened(next(main)));
		banner(home, 3).performClick();
		next = next(main);
		assertEquals(SkillWebViewActivity.class.getName(), opened(next));
		WkService skill = (WkService) next.getSerializableExtra("wkService");
		assertEquals("402/1002/3", skill.itemId + "/" + skill.uid + "/" + skill.itemType);
		login("1001");
		banner(home, 4).performClick();
		next = next(main);
		assertEquals(FoundActivityWebActivity.class.getName(), opened(next));
		assertEquals(1, next.getIntExtra("intotype", 0));
		assertTrue(next.getStringExtra("myurl").endsWith("detailResource.html?sid=android&token=token1001&wkId=403"));

		home.view.findViewById(R.id.nav_btn_right2).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow() instanceof PopHomeMore);

		// pull to refresh reloads page 1 in place
		home.coActivityList.clear();
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeRefreshLayout)).onRefresh();
		waitUntil(() -> home.coActivityList.size() == 3);
		assertEquals(4, home.cmsList.size());
	}
}
