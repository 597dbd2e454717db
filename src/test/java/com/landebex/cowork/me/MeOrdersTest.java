package com.landebex.cowork.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.adapter.MeMainAdapter;
import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.login.LoginActivity;
import com.landebex.model.MeOrderDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** My orders, the paid order, coupons and reservations, from the 我的 tab against the replacement. */
public class MeOrdersTest extends ServerTestCase {

	private static ListView list(Fragment frame) {
		return (ListView) frame.getView().findViewById(R.id.pull_refresh_list);
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void eachTabListsTheUsersOrdersOfItsKindAndARowOpensItsScreen() throws Exception {
		login("1001");
		MeOrderActivity activity = Robolectric.buildActivity(MeOrderActivity.class).setup().get();
		Fragment[] frames = activity.frames;
		waitUntil(() -> list(frames[0]).getAdapter().getCount() == 2 && list(frames[1]).getAdapter().getCount() == 1
				&& list(frames[2]).getAdapter().getCount() == 1 && list(frames[3]).getAdapter().getCount() == 1
				&& list(frames[4]).getAdapter().getCount() == 1);

		list(frames[0]).performItemClick(null, 0, 0); // 开放工位月卡, unpaid
		Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MeOrderMsgNoPayActivity.class.getName(), next.getComponent().getClassName());
		list(frames[0]).performItemClick(null, 1, 1); // paid
		assertEquals(MeOrderMsgPayActivity.class.getName(), next(activity).getComponent().getClassName());
		list(frames[2]).performItemClick(null, 0, 0);
		Intent meeting = next(activity);
		assertEquals("小会议室 2016-03-08 09:00-10:00", ((MeOrderDetail) meeting.getSerializableExtra("meOrderDetail")).package_name);
		ListView rows = (ListView) Robolectric.buildActivity(MeOrderMsgNoPayActivity.class, meeting).setup().get().findViewById(R.id.listview);
		waitUntil(() -> rows.getAdapter() != null);
		assertEquals("小会议室 2016-03-08 09:00-10:00", text(rows, 0, R.id.conlal)); // 订单名称
		list(frames[4]).performItemClick(null, 0, 0);
		assertEquals(5, next(activity).getIntExtra("intotype", 0));
		MeOrderDetail back = (MeOrderDetail) next.getSerializableExtra("meOrderDetail");
		back.pay_status = "1";
		shadowOf(activity).receiveResult(next, 80, new Intent().putExtra("meOrderDetail", back));
		assertEquals("1", activity.frame1.msglist.get(0).pay_status);
	}

	@Test
	public void theWalletPageBuysAPackageAndTheUnpaidScreenShowsTheStoredOrder() throws Exception {
		login("1001");
		MeWebViewActivity wallet = Robolectric.buildActivity(MeWebViewActivity.class, new Intent().putExtra("intotype", 0)
				.putExtra("myurl", "http://x/Appweb/Witkey/wkIncomeList?sid=android")).setup().get();
		WebView page = (WebView) wallet.findViewById(R.id.pull_refresh_webview);
		((MeWebViewActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("coworokAndroid")).buyCoer("1");
		waitUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
		Intent order = next(wallet);
		MeOrderMsgNoPayActivity unpaid = Robolectric.buildActivity(MeOrderMsgNoPayActivity.class, order).setup().get();
		ListView rows = (ListView) unpaid.findViewById(R.id.listview);
		waitUntil(() -> rows.getAdapter() != null);
		assertEquals("开放工位月卡", text(rows, 0, R.id.conlal));
		assertEquals(((MeOrderDetail) order.getSerializableExtra("meOrderDetail")).order_sn, text(rows, 1, R.id.conlal));
		rows.performItemClick(null, 7, 7); // 微信支付: the payment stand-in answers unpaid
		unpaid.findViewById(R.id.paybtn).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String said = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(said, said.contains("支付未完成") && said.contains("微信支付"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://x/Appweb/Vip?type=pay&id=1");
		waitUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
		assertEquals(MeOrderMsgNoPayActivity.class.getName(), next(wallet).getComponent().getClassName());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://x/a?b=1")); // no type: ignored
	}

	@Test
	public void aPaidOrderShowsItsPayMethodAndItsRowsOpenNothing() throws Exception {
		login("1001");
		MeOrderDetail detail = new MeOrderDetail();
		detail.order_id = "2";
		detail.order_sn = "20160215000002";
		detail.package_name = "独立办公室季卡";
		MeOrderMsgPayActivity activity = Robolectric.buildActivity(MeOrderMsgPayActivity.class,
				new Intent().putExtra("meOrderDetail", detail)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitUntil(() -> "支付宝".equals(text(list, 4, R.id.conlal)));
		assertEquals("已支付", text(list, 3, R.id.conlal));
		list.performItemClick(null, 0, 0);
		assertNull(next(activity));
	}

	@Test
	public void couponsListTheUsersCouponsAndMoreAddsNone() throws Exception {
		login("1001");
		MeTicketActivity activity = Robolectric.buildActivity(MeTicketActivity.class).setup().get();
		waitUntil(() -> activity.msglist.size() == 3 && activity.page == 2);
		assertEquals("新会员代金券", activity.msglist.get(0).coupon_name);
		activity.loadmsg();
		waitUntil(() -> activity.page == 3);
		assertEquals(3, activity.msglist.size());
	}

	@Test
	public void theReservationsRowListsTheUsersReservationsAndOneIsCancelled() throws Exception {
		android.app.Activity tab = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		MeMainAdapter menu = new MeMainAdapter(tab, null, null);
		menu.onItemClick(null, null, 9, 9);
		assertEquals(LoginActivity.class.getName(), next(tab).getComponent().getClassName());
		login("1001");
		menu.onItemClick(null, null, 9, 9);
		Intent open = next(tab);
		MeReserveActivity activity = Robolectric.buildActivity(MeReserveActivity.class, open).setup().get();
		ListView rows = (ListView) activity.findViewById(R.id.pull_refresh_list);
		waitUntil(() -> rows.getAdapter().getCount() == 1);
		assertEquals("待确定", text(rows, 0, R.id.statuslal));
		rows.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		MeReserveMsgActivity msg = Robolectric.buildActivity(MeReserveMsgActivity.class, detail).setup().get();
		waitUntil(() -> "开放工位 2位".equals(msg.mlist.get(1)));
		msg.findViewById(R.id.nav_btn_right2).performClick();
		((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
		waitUntil(() -> "2".equals(msg.reserveRecord.apStatus));
		msg.findViewById(R.id.nav_btn_left).performClick();
		shadowOf(activity).receiveResult(detail, 80, shadowOf(msg).getResultIntent());
		assertEquals("已取消", text(rows, 0, R.id.statuslal));
		activity.page = 1;
		activity.loadmsg();
		waitUntil(() -> activity.page == 2);
		assertEquals("2", activity.msglist.get(0).apStatus);
	}
}
