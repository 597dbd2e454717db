/*
 * Lists the user's service orders as buyer (服务订单（买家）) in pages, with pull-to-refresh and
 * load-more. onCreateView creates the list and adapter, shows the spinner and runs loadmsg. The
 * swipe listeners call loadmsg again, a refresh first setting page back to 1. The handler built in
 * initHandler parses each reply into MeServiceOrder2 items, adds them to msglist and moves page
 * forward.
 */
package com.landebex.cowork.me;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landebex.adapter.MeOrderFrame5Adapter;
import com.landebex.cowork.R;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.MeServiceOrder2;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务订单（买家）
 * 
 */
public class MeOrderFrame5 extends Fragment {

	/**
	 * Built once in the constructor and reused for every request.
	 */
	private HttpHandler httpHandler;
	/**
	 * Next page to fetch, starting at 1. A refresh sets it to 1, and each parsed reply adds one,
	 * so after a refresh and one load-more it is 3.
	 */
	int page = 1;
	Context context;
	/**
	 * Created in onCreateView, so the handler callbacks rely on the view having been created.
	 */
	List<MeServiceOrder2> msglist;
	MeOrderFrame5Adapter frame5Adapter;
	RefreshLayout swipeRefreshLayout;

	/**
	 * Building the handler here means loadmsg can use it as soon as onCreateView runs.
	 */
	public MeOrderFrame5(Context context) {
		this.context = context;
		initHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_order_frame2, container, false);
		ListView actualListView = (ListView) view.findViewById(R.id.pull_refresh_list);
		msglist = new ArrayList<MeServiceOrder2>();
		frame5Adapter = new MeOrderFrame5Adapter(context, msglist);
		actualListView.setAdapter(frame5Adapter);
		actualListView.setOnItemClickListener(frame5Adapter);

		swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadmsg();
			}
		});
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadmsg();
			}
		});
		// The first load is not started by a swipe, so the spinner is switched on here.
		swipeRefreshLayout.setRefreshing(true);
		loadmsg();
		return view;
	}

	public void loadmsg() {
		UserInfo userInfo = LoginTools.readUserMsg(context);
		List<NameValuePair> par = new ArrayList<NameValuePair>();
		// The page number is sent as p.
		par.add(new BasicNameValuePair("p", page + ""));
		par.add(new BasicNameValuePair("token", userInfo.utoken));

		httpHandler.setProcessing(false);
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		httpUtil.create(0, "https://www.api.example/App/MemberWitkey/wkOrderBuyerList", par);
		// Tags the request with state 100, the only state the callbacks act on.
		httpUtil.setState(100);
		httpHandler.connectionUtils = httpUtil;
	}

	public void initHandler() {
		// 定义处理接口
		httpHandler = new HttpHandler(context) {
			@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
				System.out.println(jObject);
				if (state == 100) {
					// A page-1 reply replaces the list. Clearing happens before parsing, so a bad
					// page-1 reply leaves the list empty.
					if (page == 1) {
						msglist.clear();
					}
					try {
						// Expects a body of the form {"data":{"list":[...]}}. Each element becomes
						// one MeServiceOrder2 through setValue.
						JSONObject orderdetail = new JSONObject(jObject);
						JSONObject json = orderdetail.getJSONObject("data");
						JSONArray orderlist = json.getJSONArray("list");
						for (int i = 0; i < orderlist.length(); i++) {
							MeServiceOrder2 meMeeting = new MeServiceOrder2();
							meMeeting.setValue(orderlist.getJSONObject(i));
							msglist.add(meMeeting);
						}
						// Moves forward even when the page was empty.
						page = page + 1;
						frame5Adapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setLoading(false);
					} catch (Exception e) {
						e.printStackTrace();
						frame5Adapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setLoading(false);
					}
				}
			}

			@Override
			protected void failed(String jObject, int state) {
				// The base handler gets -1 as the state, while this override still checks the
				// original one.
				super.failed(jObject, -1);
				if (state == 100) {
					frame5Adapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				}
			}
		};
	}
}
