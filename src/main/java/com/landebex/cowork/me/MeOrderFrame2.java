/*
 * Shows a paged list of OfficeOrder entries from the officeSeat endpoint, with pull-to-refresh to
 * restart at page 1 and load-more to fetch the next page. onCreateView creates the handler, the
 * list, the adapter and the refresh layout, then starts the first load. loadmsg sends the page and
 * token, and the handler appends the parsed entries and stops the spinners. msglist and page are
 * shared by the listeners and the handler callbacks.
 */
package com.landebex.cowork.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landebex.adapter.MeOrderFrame2Adapter;
import com.landebex.cowork.R;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.OfficeOrder;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeOrderFrame2 extends Fragment {
	private HttpHandler httpHandler;

	MeOrderFrame2Adapter frame2Adapter;
	RefreshLayout swipeRefreshLayout;
	List<OfficeOrder> msglist;
	int page = 1;
	Context context;
	
	/**
	 * Only stores the context; the handler is created later in onCreateView.
	 */
	public MeOrderFrame2(Context context) {
		this.context=context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_order_frame2, container, false);
		// This has to run before the loadmsg call at the end of this method, which uses
		// httpHandler; a new handler is built each time the view is created.
		initHandler();
		
		msglist = new ArrayList<OfficeOrder>();
		ListView actualListView = (ListView) view
				.findViewById(R.id.pull_refresh_list);
		frame2Adapter = new MeOrderFrame2Adapter(context, msglist);
		actualListView.setAdapter(frame2Adapter);
		actualListView.setOnItemClickListener(frame2Adapter);

		swipeRefreshLayout = (RefreshLayout) view
				.findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// With page at 1 the next successful reply clears the list before adding
						// rows.
						page = 1;
						loadmsg();
					}
				});
		swipeRefreshLayout
				.setOnLoadListener(new RefreshLayout.OnLoadListener() {
					@Override
					public void onLoad() {
						// Requests the current page: after two successful loads page is 3, so
						// curpage=3 is sent and the rows are appended.
						loadmsg();
					}
				});
		swipeRefreshLayout.setRefreshing(true);
		loadmsg();
		return view;
	}

	public void loadmsg() {
		UserInfo userInfo = LoginTools.readUserMsg(context);
		List<NameValuePair> msgParams = new ArrayList<NameValuePair>();
		msgParams.add(new BasicNameValuePair("curpage", page + ""));
		msgParams.add(new BasicNameValuePair("token", userInfo.utoken));
		httpHandler.setProcessing(false);
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		httpUtil.create(1, "https://api.example/App/MemberOrder/officeSeat",
				msgParams);
		// 100 is the state value that succeed and failed check before updating this list.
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
					// The list is cleared before parsing, so a malformed page-1 reply leaves it
					// empty.
					if (page == 1)
						msglist.clear();
					try {
						JSONObject jsonObject = new JSONObject(jObject)
								.getJSONObject("data");
						JSONArray data = jsonObject.getJSONArray("list");
						for (int i = 0; i < data.length(); i++) {
							OfficeOrder m = new OfficeOrder();
							m.setListValue(data.getJSONObject(i));
							msglist.add(m);
						}
						// page advances only after every entry parsed; after an error the next
						// load-more repeats the same page.
						page++;
						frame2Adapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setLoading(false);
					} catch (Exception e) {
						e.printStackTrace();
						frame2Adapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setLoading(false);
					}
				}
			}

			@Override
			protected void failed(String jObject, int state) {
				// The base class receives -1, while the check below uses the original state.
				super.failed(jObject, -1);
				if (state == 100) {
					frame2Adapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				}
			}
		};
	}
}
