package com.landebex.cowork.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.ServerTestCase;
import com.landebex.model.MeOrderDetail;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The unpaid order screen against the backend replacement and the payment stand-in. */
public class MeOrderMsgNoPayActivityTest extends ServerTestCase {

	@Before
	public void start() throws Exception {
		login("1001");
	}

	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.conlal)).getText()
				.toString();
	}

	@Test
	public void theOrderComesFromTheServerAndAFailedPaymentLeavesItUnpaid() throws Exception {
		MeOrderDetail detail = new MeOrderDetail();
		detail.order_id = "1";
		detail.order_sn = "20160301000001";
		detail.pay_status = "0";
		detail.pay_price = "1200.00";
		MeOrderMsgNoPayActivity activity = Robolectric.buildActivity(MeOrderMsgNoPayActivity.class,
				new Intent().putExtra("meOrderDetail", detail)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("开放工位月卡", row(list, 0));
		assertEquals("1500.00", row(list, 3));
		assertEquals("未支付", row(list, 4));

		list.performItemClick(null, 7, 7); // 微信支付
		activity.findViewById(R.id.paybtn).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String said = Shadows.shadowOf(alert).getMessage().toString();
		assertTrue(said, said.contains("支付未完成") && said.contains("微信支付"));

		activity.findViewById(R.id.nav_btn_left).performClick();
		assertEquals(80, Shadows.shadowOf(activity).getResultCode());
		MeOrderDetail back = (MeOrderDetail) Shadows.shadowOf(activity).getResultIntent()
				.getSerializableExtra("meOrderDetail");
		assertEquals("0", back.pay_status);
	}
}
