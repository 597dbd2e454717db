/*
 * Loads one unpaid order's detail, lists it through MeOrderNoPayAdapter and pays it. onCreate
 * takes the order from either extra and requests order_detail; perMsg builds orderInfo31 and the
 * eight-row adapter and copies the server's pay_status onto meOrderDetail. pay needs orderInfo31,
 * and after a successful payment it marks the order paid and returns it through saveback, the same
 * path the bar's back button and the back key take.
 */
package com.landebex.cowork.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeOrderNoPayAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.OrderInfo31;
import com.landebex.model.UserInfo;
import com.landebex.pay.Payment;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 未支付订单: the order ("meOrderDetail", or "meetOriderInfo" from a meeting booking) fetched from
 * the server, the city and the pay method, then payment. Back returns the order with result 80.
 */
public class MeOrderMsgNoPayActivity extends BaseActivity {

	/** The city picked in MeOrderNoPayAdapter, an index into orderInfo31.city; -1 none. */
	public int select1 = -1;

	/**
	 * Comes from the intent and is what saveback returns. Its pay_status is overwritten from the
	 * server detail and set to 1 after a payment.
	 */
	MeOrderDetail meOrderDetail;
	/**
	 * Null until a detail reply parses and reset to null when parsing fails, so pay can tell
	 * whether the detail is loaded.
	 */
	OrderInfo31 orderInfo31;
	/**
	 * Built anew on every parsed reply; pay reads its paytype.
	 */
	MeOrderNoPayAdapter noPayAdapter;
	ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order_msg_no_pay);
		Intent it = getIntent();
		meOrderDetail = (MeOrderDetail) it.getSerializableExtra("meOrderDetail");
		if (meOrderDetail == null) {
			// Meeting bookings pass the order under this other key. One of the two keys must be
			// set, since pay_price is read right after.
			meOrderDetail = (MeOrderDetail) it.getSerializableExtra("meetOriderInfo");
		}

		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("订单详情");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				saveback();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		((TextView) findViewById(R.id.moneybtn)).setText(meOrderDetail.pay_price);
		findViewById(R.id.paybtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		loadmsg();
	}

	public void loadmsg() {
		UserInfo userInfo = LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		list.add(new BasicNameValuePair("id", meOrderDetail.order_id));
		list.add(new BasicNameValuePair("order_number", meOrderDetail.order_sn));
		sendmsg(list, 100, true, "https://api.example/App/MemberOrder/order_detail");
	}

	/** Pays pay_price for the order by the pay method picked in the list. */
	public void pay() {
		// With no detail loaded yet, the tap requests it again instead of paying, so the user has
		// to tap once more after it arrives.
		if (orderInfo31 == null) {
			loadmsg();
			return;
		}
		// The order number paid is the server's order_sn from orderInfo31, while the amount is
		// pay_price from the intent.
		Payment.pay(this, noPayAdapter.paytype, orderInfo31.order_sn, meOrderDetail.pay_price, new Payment.Callback() {
			@Override
			public void onResult(boolean paid, String message) {
				if (paid) {
					// Setting 1 here lets the caller see the order as paid as soon as saveback
					// returns it.
					meOrderDetail.pay_status = "1";
					Tools.showAlert2(context, "支付成功");
					saveback();
				} else {
					// A payment that doesn't go through leaves the screen open and the order
					// unchanged, with the reason shown in the alert.
					Tools.showAlert(context, "支付未完成，订单仍未支付：" + message, null);
				}
			}
		});
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		if (state == 1 && tag == 100) {
			try {
				orderInfo31 = new OrderInfo31();
				orderInfo31.setValue(new JSONObject(jObject).getJSONObject("data"));
				meOrderDetail.pay_status = orderInfo31.pay_status;
				List<String> titles = new ArrayList<String>();
				titles.add("订单名称");
				titles.add("订单号");
				titles.add("下单时间");
				titles.add("订单金额");
				titles.add("支付状态");
				titles.add("选择城市");
				titles.add("支付宝支付");
				titles.add("微信支付");
				// A new adapter replaces any earlier one, so a reload also resets the pay method
				// held in its paytype.
				noPayAdapter = new MeOrderNoPayAdapter(this, titles, orderInfo31);
				listview.setAdapter(noPayAdapter);
				listview.setOnItemClickListener(noPayAdapter);
			} catch (Exception e) {
				orderInfo31 = null;
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so holding the key doesn't run saveback twice;
		// it returns the order just as the bar's back button does.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			saveback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Returns the order, with its pay status, to the list that opened this screen. */
	public void saveback() {
		Intent intent = new Intent();
		intent.putExtra("meOrderDetail", meOrderDetail);
		// Result 80 goes back on every exit through saveback, whether the order was paid or not.
		setResult(80, intent);
		finish();
	}
}
