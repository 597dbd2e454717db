/*
 * Drives service orders through Robolectric screens against the test server. In the first test the
 * seller's skill page links open an activity page and the order list of one service. The seller's
 * footer buttons then move orders through their statuses, the buyer files a refund, and the seller
 * agrees to it. The second test has a buyer's review move an order to 401, after which the review
 * shows first among the seller's comments. Status is read from
 * MeWebViewActivity.meServiceOrder.ordOrderStatus. Because login switches the user between steps,
 * the steps must run in this order.
 */
package com.landebex.cowork.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.cowork.found.FoundFriComActivity;
import com.landebex.model.CoKe;
import com.landebex.model.MeServiceOrder;
import com.landebex.model.SevComment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Service orders from the web pages' links: the seller's list and steps, the buyer's refund and review. */
public class MeServiceOrdersTest extends ServerTestCase {

	/**
	 * Builds the order page from the intent and waits until its footer bar (foodview) is visible,
	 * so button labels are read only after the page has filled them.
	 */
	private static MeWebViewActivity open(Intent intent) throws Exception {
		MeWebViewActivity web = Robolectric.buildActivity(MeWebViewActivity.class, intent).setup().get();
		waitUntil(() -> web.foodview.getVisibility() == View.VISIBLE);
		return web;
	}

	/** Taps a footer button and waits until the screen shows the status the server answers. */
	private static void tap(MeWebViewActivity web, View button, String status) throws Exception {
		button.performClick();
		// Waits on the page's own order object, so taps can be chained on one page: e.g. 300 and
		// then 301 below.
		waitUntil(() -> status.equals(web.meServiceOrder.ordOrderStatus));
	}

	@Test
	public void mySkillsLinksOpenTheServicesOrdersAndTheSellerServesOne() throws Exception {
		login("1001");
		MeWebViewActivity skills = Robolectric.buildActivity(MeWebViewActivity.class, new Intent()
				.putExtra("intotype", 6).putExtra("myurl", "http://x/Appweb/Witkey/skillList?sid=android")).setup().get();
		WebView page = (WebView) skills.findViewById(R.id.pull_refresh_webview);
		// Hands the page's web view client a link as if the page had followed it; the activity
		// link must come out rewritten to /Appweb/Activity/detail/act_id/7 with sid=android.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://x/Appweb/Activity?type=activity&id=7");
		assertTrue(next(skills).getStringExtra("myurl").contains("/Appweb/Activity/detail/act_id/7?sid=android"));
		// A type=list link with serid=5 leads to MeSerOrderActivity, built from the intent that
		// next returns.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://x/inde.php?type=list&serid=5");
		MeSerOrderActivity sold = Robolectric.buildActivity(MeSerOrderActivity.class, next(skills)).setup().get();
		ListView list = (ListView) sold.findViewById(R.id.pull_refresh_list);
		waitUntil(() -> list.getAdapter().getCount() == 1); // of service 5 only
		assertEquals("李四", sold.msglist.get(0).uname);

		MeServiceOrder other = new MeServiceOrder();
		other.ordSn = "20160311000009";
		other.ordOrderStatus = "300"; // in service: the seller backs out
		// Intotype 4 opens the seller's view of an order; intotype 5 further down opens the
		// buyer's view, whose first button asks for a refund.
		MeWebViewActivity web = open(new Intent().putExtra("intotype", 4).putExtra("meServiceOrder", other));
		assertEquals("退单", web.footbtn1.getText().toString());
		// The server answers 302 for backing out, after which the footer is hidden, so the seller
		// is offered no further step.
		tap(web, web.footbtn1, "302");
		assertEquals(View.GONE, web.foodview.getVisibility());
		// Tapping the one listed order opens its page, where the second button accepts (接单) and
		// then delivers.
		list.performItemClick(null, 0, 0);
		web = open(next(sold));
		assertEquals("接单", web.footbtn2.getText().toString());
		tap(web, web.footbtn2, "300");
		tap(web, web.footbtn2, "301"); // 已交付

		login("1002"); // the buyer asks for a refund
		MeServiceOrder order = new MeServiceOrder(); // not the seller page's, which a late reply may still change
		order.ordSn = web.meServiceOrder.ordSn;
		order.ordOrderStatus = "301";
		MeWebViewActivity bought = open(new Intent().putExtra("intotype", 5).putExtra("meServiceOrder", order));
		assertEquals("确认交付", bought.footbtn2.getText().toString());
		// The buyer's first button opens MeArbitrationActivity, which refuses an empty reason with
		// a toast.
		bought.footbtn1.performClick();
		MeArbitrationActivity refund = Robolectric.buildActivity(MeArbitrationActivity.class, next(bought)).setup().get();
		refund.findViewById(R.id.zcbtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) refund.findViewById(R.id.contxt)).setText("未按约定交付");
		refund.findViewById(R.id.zcbtn).performClick();
		// The refund screen finishes only after the request is accepted.
		waitUntil(() -> refund.isFinishing());

		login("1001"); // the seller agrees
		// Opens the buyer's order object, still marked 301, from the seller's side; the page loads
		// the refund request, so its second button reads 同意退款.
		web = open(new Intent().putExtra("intotype", 4).putExtra("meServiceOrder", order));
		assertEquals("同意退款", web.footbtn2.getText().toString());
		tap(web, web.footbtn2, "602"); // 已退款
		assertEquals(View.GONE, web.foodview.getVisibility());
	}

	@Test
	public void theBuyerReviewsADoneOrder() throws Exception {
		login("1001");
		MeOrderActivity orders = Robolectric.buildActivity(MeOrderActivity.class).setup().get();
		// User 1001's frame5 list must hold exactly one order; the row is tapped through the
		// adapter's item click listener.
		waitUntil(() -> orders.frame5.msglist.size() == 1);
		orders.frame5.frame5Adapter.onItemClick(null, null, 0, 0);
		MeWebViewActivity web = open(next(orders));
		assertEquals("评论服务", web.footbtn2.getText().toString());
		web.footbtn2.performClick();
		MeOrderComActivity review = Robolectric.buildActivity(MeOrderComActivity.class, next(web)).setup().get();
		// The first submit has neither stars nor text and is refused with 请输入内容.
		review.paybtn.performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// The star tagged 204 gives the grade that the comment list later shows as 5.
		review.xingxingview.findViewWithTag("204").performClick();
		review.contxt.setText("很专业");
		review.paybtn.performClick();
		waitUntil(() -> review.isFinishing());
		// refnetmsg reloads the order, after which the status is 401 and the footer is hidden.
		web.refnetmsg();
		waitUntil(() -> "401".equals(web.meServiceOrder.ordOrderStatus));
		assertEquals(View.GONE, web.foodview.getVisibility());

		CoKe seller = new CoKe(); // the review is the first of the seller's comments
		seller.uid = "1002";
		ListView said = (ListView) Robolectric.buildActivity(FoundFriComActivity.class, new Intent().putExtra("coKe", seller))
				.setup().get().findViewById(R.id.pull_refresh_list);
		waitUntil(() -> said.getAdapter().getCount() > 0);
		SevComment first = (SevComment) said.getAdapter().getItem(0);
		// Joins text, grade and author so that one assertion checks all three on the newest
		// comment.
		assertEquals("很专业 5 张三", first.itemContent + " " + first.itemGrade + " " + first.uname);
	}
}
