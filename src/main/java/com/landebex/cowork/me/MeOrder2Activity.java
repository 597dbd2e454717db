/*
 * Shows the signed-in user's paged order list in a pull-to-refresh list, with two tab buttons that
 * open OrderMenuPop popups. onCreate wires the list, its adapter and the refresh layout, then
 * starts the first load. loadmsg sends the current page and the user's token, and the handler
 * built in initHandler parses the reply into msglist, advances page and stops both spinners. page
 * and msglist are shared by the refresh and load-more listeners and the handler, so loadmsg relies
 * on initHandler having run first. reforder lets other code copy a new pay_status into a listed
 * order.
 */
package com.landebex.cowork.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeOrderFrame1Adapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.MeOrderDetail;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.OrderMenuPop;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeOrder2Activity extends BaseActivity implements View.OnClickListener {
	private HttpHandler httpHandler;

	MeOrderFrame1Adapter frame1Adapter;
	RefreshLayout swipeRefreshLayout;
	List<MeOrderDetail> msglist;
	/**
	 * Next page to request, starting at 1; a successful load advances it and pull-to-refresh
	 * resets it to 1.
	 */
	int page = 1;
	private RelativeLayout tab1, tab2, tab3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order2);
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationbar);
		navigationBar.setTitle("订单");
		navigationBar.showLeftBtn(true);
		navigationBar.setLeftOnClickListener(new MyOnClickListener() {

			@Override
			public void onClick(View btn) {
				finish();
			}
		});

		initViews();
		// initHandler has to run before the loadmsg call at the end of onCreate, because loadmsg
		// uses httpHandler.
		initHandler();
		msglist = new ArrayList<MeOrderDetail>();
		ListView actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		msglist = new ArrayList<MeOrderDetail>();

		// The adapter is built on msglist, and the handler fills that same list before calling
		// notifyDataSetChanged.
		frame1Adapter = new MeOrderFrame1Adapter(context, msglist);
		actualListView.setAdapter(frame1Adapter);
		actualListView.setOnItemClickListener(frame1Adapter);

		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// With page back at 1, the next successful reply clears msglist before
						// adding rows, so a refresh replaces the list instead of appending to it.
						page = 1;
						loadmsg();
					}
				});
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more sends page unchanged: after the first page succeeds page is 2, so this
				// requests curpage=2 and the rows are appended.
				loadmsg();
			}
		});
		// The spinner is shown up front for the first load; the handler turns it off on success or
		// failure.
		swipeRefreshLayout.setRefreshing(true);
		loadmsg();	
	}

	public void initViews() {
		tab1 = (RelativeLayout) findViewById(R.id.tab1);
		tab2 = (RelativeLayout) findViewById(R.id.tab2);
		tab3 = (RelativeLayout) findViewById(R.id.tab3);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only tab2 and tab3 act, opening OrderMenuPop with 1 and 2 respectively; tab1 has this
		// listener too but reaches default and does nothing.
		switch (view.getId()) {
		case R.id.tab2:
			OrderMenuPop loginPop1 = new OrderMenuPop(MeOrder2Activity.this, 1);
			loginPop1.showPopupWindow(getWindow().getDecorView());
			break;
		case R.id.tab3:
			OrderMenuPop loginPop2 = new OrderMenuPop(MeOrder2Activity.this, 2);
			loginPop2.showPopupWindow(getWindow().getDecorView());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.me_order2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Finds the first entry whose order_sn equals the given one and copies only its pay_status; if
	 * none matches, the list is just redrawn.
	 */
	public void reforder(MeOrderDetail monderDetail2) {
		for (MeOrderDetail monderDetail : msglist) {
			if (monderDetail.order_sn.equals(monderDetail2.order_sn)) {
				monderDetail.pay_status = monderDetail2.pay_status;
				break;
			}
		}
		frame1Adapter.notifyDataSetChanged();
	}

	public void loadmsg() {

		UserInfo userInfo = LoginTools.readUserMsg(context);
		List<NameValuePair> msgParams = new ArrayList<NameValuePair>();
		// page is sent as a decimal string, e.g. "2".
		msgParams.add(new BasicNameValuePair("curpage", page + ""));
		msgParams.add(new BasicNameValuePair("token", userInfo.utoken));
		httpHandler.setProcessing(false);
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		httpUtil.create(1,
				"https://api.example/App/MemberOrder/membercard",
				msgParams);
		// 100 is the state value that succeed and failed test before touching this screen's list.
		httpUtil.setState(100);
		httpHandler.connectionUtils = httpUtil;
	}

	@SuppressLint("HandlerLeak")
	public void initHandler() {
		this.httpHandler = new HttpHandler(context) {
			@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
				System.out.println(jObject);
				if (state == 100) {
					// The list is cleared before parsing, so on page 1 a malformed reply leaves it
					// empty, while on later pages it stays as it was.
					if (page == 1)
						msglist.clear();
					try {
						JSONObject jsonObject = new JSONObject(jObject)
								.getJSONObject("data");
						JSONArray data = jsonObject.getJSONArray("list");
						for (int i = 0; i < data.length(); i++) {
							MeOrderDetail m = new MeOrderDetail();
							m.setListValue(data.getJSONObject(i));
							msglist.add(m);
						}
						// page advances only when the loop finishes without an exception; after an
						// error the next load-more asks for the same page again.
						page++;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This runs whether or not parsing threw, so every state-100 success redraws
					// the list and turns both spinners off.
					frame1Adapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				}
			}

			@Override
			protected void failed(String jObject, int state) {
				// The base handler is given -1 rather than the received state, while the check
				// below still uses the original state.
				super.failed(jObject, -1);
				if (state == 100) {
					frame1Adapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				}
			}
		};
	}

}
