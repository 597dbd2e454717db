/*
 * Tests the order, coupon and reservation screens reached from the Me tab, each after
 * login("1001"). MeOrderActivity keeps five list fragments in frames, one per order kind. Unpaid
 * rows open MeOrderMsgNoPayActivity and paid rows open MeOrderMsgPayActivity. A result with code
 * 80 carrying an updated MeOrderDetail or reservation is expected to update the calling list in
 * place. list picks a fragment's pull-refresh list, and text reads one label from a freshly built
 * row.
 */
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

import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.model.MeOrderDetail;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My orders, the paid order, coupons and reservations, from the 我的 tab against the replacement. */
public class MeOrdersTest extends ServerTestCase {

	private static ListView list(Fragment frame) {
		return (ListView) frame.getView().findViewById(R.id.pull_refresh_list);
	}

	private static String text(ListView list, int position, int id) {
		// With a null convertView, getView builds a new row, so the text comes from the adapter's
		// data for that position rather than from a row on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void eachTabListsTheUsersOrdersOfItsKindAndARowOpensItsScreen() throws Exception {
		login("1001");
		MeOrderActivity activity = Robolectric.buildActivity(MeOrderActivity.class).setup().get();
		Fragment[] frames = activity.frames;
		// All five tabs load together; user 1001 has two orders of the first kind and one of each
		// other kind.
		waitUntil(() -> list(frames[0]).getAdapter().getCount() == 2 && list(frames[1]).getAdapter().getCount() == 1
				&& list(frames[2]).getAdapter().getCount() == 1 && list(frames[3]).getAdapter().getCount() == 1
				&& list(frames[4]).getAdapter().getCount() == 1);

		list(frames[0]).performItemClick(null, 0, 0); // 开放工位月卡, unpaid
		Intent next = next(activity);
		assertEquals(MeOrderMsgNoPayActivity.class.getName(), next.getComponent().getClassName());
		list(frames[0]).performItemClick(null, 1, 1); // 独立办公室季卡, paid: its pay method; its rows open nothing
		Intent paid = next(activity);
		assertEquals(MeOrderMsgPayActivity.class.getName(), paid.getComponent().getClassName());
		MeOrderMsgPayActivity paidScreen = Robolectric.buildActivity(MeOrderMsgPayActivity.class, paid).setup().get();
		ListView paidRows = (ListView) paidScreen.findViewById(R.id.listview);
		// The paid screen's row 4 is filled by a later reply, so the test waits for it to read
		// 支付宝.
		waitUntil(() -> "支付宝".equals(text(paidRows, 4, R.id.conlal)));
		assertEquals("已支付", text(paidRows, 3, R.id.conlal));
		paidRows.performItemClick(null, 0, 0);
		assertNull(next(paidScreen));
		list(frames[2]).performItemClick(null, 0, 0);
		Intent meeting = next(activity);
		assertEquals("小会议室 2016-03-08 09:00-10:00", ((MeOrderDetail) meeting.getSerializableExtra("meOrderDetail")).package_name);
		assertEquals("小会议室 2016-03-08 09:00-10:00", unpaid(meeting)[0]); // 订单名称
		list(frames[4]).performItemClick(null, 0, 0);
		assertEquals(5, next(activity).getIntExtra("intotype", 0));
		// The intent that opened the unpaid order is answered with code 80 and its detail marked
		// paid; the first tab's first order should then read pay_status "1".
		MeOrderDetail back = (MeOrderDetail) next.getSerializableExtra("meOrderDetail");
		back.pay_status = "1";
		shadowOf(activity).receiveResult(next, 80, new Intent().putExtra("meOrderDetail", back));
		assertEquals("1", activity.frame1.msglist.get(0).pay_status);
	}

	@Test
	public void theOrdersScreenComesBackWhenItIsRecreated() throws Exception {
		login("1001");
		// recreate() destroys and rebuilds the activity; the fragments must come back loaded, with
		// the first one on show.
		MeOrderActivity activity = Robolectric.buildActivity(MeOrderActivity.class).setup().recreate().get();
		waitUntil(() -> list(activity.frames[0]).getAdapter().getCount() == 2);
		assertEquals(activity.frames[0], shown(activity));
	}

	@Test
	public void theWalletPageBuysAPackageAndTheUnpaidScreenShowsTheStoredOrder() throws Exception {
		login("1001");
		MeWebViewActivity wallet = Robolectric.buildActivity(MeWebViewActivity.class, new Intent().putExtra("intotype", 0)
				.putExtra("myurl", "http://x/Appweb/Witkey/wkIncomeList?sid=android")).setup().get();
		WebView page = (WebView) wallet.findViewById(R.id.pull_refresh_webview);
		((MeWebViewActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("coworokAndroid")).buyCoer("1");
		Intent order = awaitNext(wallet);
		MeOrderMsgNoPayActivity unpaid = Robolectric.buildActivity(MeOrderMsgNoPayActivity.class, order).setup().get();
		ListView rows = (ListView) unpaid.findViewById(R.id.listview);
		// Rows are read only once the screen has set an adapter.
		waitUntil(() -> rows.getAdapter() != null);
		assertEquals("开放工位月卡", text(rows, 0, R.id.conlal));
		assertEquals(((MeOrderDetail) order.getSerializableExtra("meOrderDetail")).order_sn, text(rows, 1, R.id.conlal));
		// Choosing 微信支付 and paying should show an alert that says payment is incomplete and names
		// that method.
		rows.performItemClick(null, 7, 7); // 微信支付: the payment stand-in answers unpaid
		unpaid.findViewById(R.id.paybtn).performClick();
		waitUntil(() -> alert() != null);
		assertTrue(alert(), alert().contains("支付未完成") && alert().contains("微信支付"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://x/Appweb/Vip?type=pay&id=1");
		assertEquals(MeOrderMsgNoPayActivity.class.getName(), awaitNext(wallet).getComponent().getClassName());
		// A link without a type still returns true, so the WebView does not load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://x/a?b=1")); // no type: ignored
	}

	@Test
	public void couponsListTheUsersCouponsAndMoreAddsNone() throws Exception {
		login("1001");
		MeTicketActivity activity = Robolectric.buildActivity(MeTicketActivity.class).setup().get();
		// The first load leaves three coupons and page at 2; asking for page 2 moves page to 3 and
		// adds no coupons.
		waitUntil(() -> activity.msglist.size() == 3 && activity.page == 2);
		assertEquals("新会员代金券", activity.msglist.get(0).coupon_name);
		activity.loadmsg();
		waitUntil(() -> activity.page == 3);
		assertEquals(3, activity.msglist.size());
	}

	@Test
	public void theReservationsListTheUsersReservationsAndOneIsCancelled() throws Exception {
		login("1001");
		MeReserveActivity activity = Robolectric.buildActivity(MeReserveActivity.class).setup().get();
		ListView rows = (ListView) activity.findViewById(R.id.pull_refresh_list);
		waitUntil(() -> rows.getAdapter().getCount() == 1);
		assertEquals("待确定", text(rows, 0, R.id.statuslal));
		rows.performItemClick(null, 0, 0);
		// The row opens the detail screen for a result, so the intent is read from the for-result
		// record.
		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		MeReserveMsgActivity msg = Robolectric.buildActivity(MeReserveMsgActivity.class, detail).setup().get();
		waitUntil(() -> "开放工位 2位".equals(msg.mlist.get(1)));
		// The second right button opens a sheet; its first option cancels the reservation, which
		// sets apStatus to "2".
		msg.findViewById(R.id.nav_btn_right2).performClick();
		sheet(0);
		waitUntil(() -> "2".equals(msg.reserveRecord.apStatus));
		msg.findViewById(R.id.nav_btn_left).performClick();
		// Going back leaves a result intent, which is handed to the list with code 80; row 0 then
		// reads 已取消 without a reload.
		shadowOf(activity).receiveResult(detail, 80, shadowOf(msg).getResultIntent());
		assertEquals("已取消", text(rows, 0, R.id.statuslal));
		// Resetting page to 1 and loading again fetches the first page anew, which shows the
		// server also stored status "2".
		activity.page = 1;
		activity.loadmsg();
		waitUntil(() -> activity.page == 2);
		assertEquals("2", activity.msglist.get(0).apStatus);
	}
}
