/*
 * Shows a paged, pull-to-refresh list of groups from the server. loadmsg sends the stored token,
 * the current page and the last known coordinates with tag 102 through the inherited sendmsg.
 * perMsg parses each item of data.list into a GroupInfo, appends it to msglist, which the adapter
 * renders, and then advances page. A pull resets page to 1 so the next response replaces the list;
 * load-more keeps page and appends.
 */
package com.landebex.cowork.found;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.FoundGroupAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.GroupInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酷群组
 */
public class FoundGroupActivity extends BaseActivity {

	RefreshLayout swipeRefreshLayout;
	List<GroupInfo> msglist;
	FoundGroupAdapter foundGroupAdapter;
	/**
	 * Next page to request; advanced only after a response parses fully.
	 */
	int page = 1;
	/**
	 * True until the first loadmsg call; only that first request passes false as sendmsg's third
	 * argument.
	 */
	boolean isfirst=true;
	ListView actualListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_group);
		msglist = new ArrayList<GroupInfo>();
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("酷群组");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {

			@Override
			public void onClick(View btn) {
				finish();
			}
		});

		actualListView=(ListView)findViewById(R.id.pull_refresh_list);

		foundGroupAdapter = new FoundGroupAdapter(context, msglist);

		actualListView.setAdapter(foundGroupAdapter);
		// Row clicks are handled by the adapter itself.
		actualListView.setOnItemClickListener(foundGroupAdapter);
		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
        		page =1;
                loadmsg();
            }
        });
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
                loadmsg();
			}
		});

        // Switched on by hand because the initial load does not come from a pull gesture.
        swipeRefreshLayout.setRefreshing(true);
        loadmsg();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.found_group, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void loadmsg() {
		UserInfo userInfo = LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		list.add(new BasicNameValuePair("p", "" + page));
		// Zero and Double.MIN_VALUE both mean no known position; in that case "0" is sent for both
		// coordinates.
		if (Tools.lat != 0 && Tools.lon != 0 && Tools.lat != Double.MIN_VALUE
				&& Tools.lon != Double.MIN_VALUE) {
			list.add(new BasicNameValuePair("longitude", Tools.lon + ""));
			list.add(new BasicNameValuePair("latitude", Tools.lat + ""));
		} else {
			list.add(new BasicNameValuePair("longitude", "0"));
			list.add(new BasicNameValuePair("latitude", "0"));
		}
		sendmsg(list, 102, !isfirst, "https://www.cowork.cn/App/ImGroup/getAllGroupList",
				0);
		if(isfirst)
			isfirst=false;
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		if (state == 1 && tag == 102) {
			// Page 1 marks a first load or a pull. For example, page 3 after two loads becomes 1
			// on a pull, so this response replaces the list and page ends at 2.
			if (page == 1) {
				msglist.clear();
			}
			try {
				JSONObject jObject2 = new JSONObject(jObject);

				JSONArray jsonArray = jObject2.getJSONObject("data")
						.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jbject = jsonArray.getJSONObject(i);
					GroupInfo groupInfo = new GroupInfo();
					groupInfo.setValue(jbject);
					msglist.add(groupInfo);
				}
				// Skipped when parsing throws, so the same page is asked for again on the next
				// load.
				page++;
			} catch (Exception e) {
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
				e.printStackTrace();
			}
			foundGroupAdapter.notifyDataSetChanged();
		}
		// Runs for every response, including failures and other tags, so neither indicator is left
		// spinning.
		swipeRefreshLayout.setRefreshing(false);
		swipeRefreshLayout.setLoading(false);
	}

}
