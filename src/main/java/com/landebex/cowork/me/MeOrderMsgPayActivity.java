/*
 * Shows a paid order in five rows from the intent's MeOrderDetail, then fetches the order's detail
 * once to fill in its pay method. The adapter holds meOrderDetail itself, so perMsg only copies
 * pay_name onto it and asks the adapter to redraw.
 */
package com.landebex.cowork.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeOrderPayAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.OrderInfo31;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 已支付订单: the five rows of a paid order ("meOrderDetail"). A list row carries no pay method, so
 * it is read from the order's detail on the server.
 */
public class MeOrderMsgPayActivity extends BaseActivity {

	/**
	 * Must be in the intent, since onCreate reads its order_id and order_sn right away.
	 */
	MeOrderDetail meOrderDetail;
	MeOrderPayAdapter payAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order_msg_pay);
		meOrderDetail = (MeOrderDetail) getIntent().getSerializableExtra("meOrderDetail");

		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("订单详情");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		List<String> titles = new ArrayList<String>();
		titles.add("订单名称");
		titles.add("订单号");
		titles.add("下单时间");
		titles.add("支付状态");
		titles.add("支付方式");
		ListView listview = (ListView) findViewById(R.id.listview);
		// The adapter gets meOrderDetail itself, so a later change to its fields shows on the next
		// redraw.
		payAdapter = new MeOrderPayAdapter(this, titles, meOrderDetail);
		listview.setAdapter(payAdapter);
		// Rows are not tapped: MeOrderPayAdapter.onItemClick opens CommunityRevActivity with no topic.

		UserInfo userInfo = LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		list.add(new BasicNameValuePair("id", meOrderDetail.order_id));
		list.add(new BasicNameValuePair("order_number", meOrderDetail.order_sn));
		sendmsg(list, 100, false, "https://api.example/App/MemberOrder/order_detail");
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		if (state == 1 && tag == 100) {
			try {
				OrderInfo31 orderInfo31 = new OrderInfo31();
				orderInfo31.setValue(new JSONObject(jObject).getJSONObject("data"));
				// Only pay_name is taken from the detail; the other rows stay as the list passed
				// them.
				meOrderDetail.pay_name = orderInfo31.pay_name;
				payAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
