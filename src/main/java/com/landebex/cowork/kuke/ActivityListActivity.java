/*
 * Shows a paged list of activities fetched from the server, where pull-to-refresh reloads the
 * first page and load-more appends the next one. onCreate binds the adapter to the shared msglist
 * and starts the first load. loadmsg posts the current page and the stored user token under tag
 * 100, and perMsg parses the reply into msglist. The page field is the only paging state: a
 * refresh resets it to 1, and each fully parsed reply increments it, so the next load asks for the
 * following page.
 */
package com.landebex.cowork.kuke;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.KkActivityAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.ActivityInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListActivity extends BaseActivity {

	/**
	 * Holds both the refresh spinner and the load-more indicator; every tag-100 path through
	 * perMsg turns both off, so neither stays visible after a reply.
	 */
	RefreshLayout swipeRefreshLayout;
	/**
	 * Backing list shared with the adapter; it is changed in place and then notifyDataSetChanged
	 * is called, so replacing it with a new list would leave the adapter showing the old one.
	 */
	List<ActivityInfo> msglist;
	KkActivityAdapter activityAdapter;

	/**
	 * Next page to request, starting at 1. Example: after the first reply parses it becomes 2, so
	 * a load-more sends curpage=2.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity_list);
		msglist = new ArrayList<>();

		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("全国活动");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView actualListView = (ListView) findViewById(R.id.pull_refresh_list);

		activityAdapter = new KkActivityAdapter(ActivityListActivity.this,
				msglist);
		actualListView.setAdapter(activityAdapter);
		// The adapter also handles row taps, so click behaviour lives with the rows it built.
		actualListView
				.setOnItemClickListener(activityAdapter);
		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to 1 makes perMsg clear the old rows before adding the fresh first
				// page.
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
		// The first load is not started by a swipe, so the spinner is shown by hand.
		swipeRefreshLayout.setRefreshing(true);
		loadmsg();
	}

	public void loadmsg(){
		UserInfo muserInfo = LoginTools.readUserMsg(ActivityListActivity.this);
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("curpage",page+""));
		params.add(new BasicNameValuePair("token", muserInfo.utoken));
		sendmsg(params, 100, false,
				"https://www.app-host.example/App/Activity/activityList");
	}
	@Override
	public void perMsg(int tag, String jObject, int state) {
		if(state == 1){
			if(tag == 100){
				// Only a first-page reply replaces the list; any later page is appended.
				if(page == 1){
					msglist.clear();
				}
				try {
					JSONObject jsonObject = new JSONObject(jObject);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						ActivityInfo activityInfo;
						activityInfo = new ActivityInfo();
						activityInfo.setValue(jsonArray.getJSONObject(i));
						msglist.add(activityInfo);
					}
					// Advanced only after the whole array parsed. If parsing throws, page stays
					// the same, so the next load asks for that page again, while rows added before
					// the failure stay in the list.
					page++;
					activityAdapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				} catch (Exception e) {
					e.printStackTrace();
					// On a parse failure the view is still refreshed and both indicators cleared.
					activityAdapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				}
			}
		}else{
			// For a reply whose state is not 1, the data is left untouched and only the indicators
			// are cleared.
			if(tag == 100){
				activityAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		return super.onOptionsItemSelected(item);
	}

}
