/*
 * Shows the community topic feed page by page. Pull-to-refresh sets page back to 1, and load-more
 * keeps the current page; both call loadmsg, which posts page and token under state 100 to either
 * a logged-in or a public endpoint. The handler from initHandler parses data.res into TopicInfo
 * objects, clearing the list first for page 1, then advances page and stops both spinners. Topics
 * returned from other screens through onActivityResult are inserted, removed or replaced in
 * msglist by topic_id. initHandler must run before the first loadmsg, since httpHandler starts out
 * null.
 */
package com.landebex.cowork;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.CommunityHomeAdapter;
import com.landebex.cowork.community.CommunitySendActivity;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.TopicInfo;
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

public class CommunityActivity extends BaseActivity {

	RefreshLayout swipeRefreshLayout;
	/**
	 * Next page to request; starts at 1 and grows by one after each parsed reply.
	 */
	int page = 1;
	CommunityHomeAdapter adapter;
	/**
	 * Own handler, separate from BaseActivity's, so loadmsg results arrive here rather than in
	 * perMsg.
	 */
	private HttpHandler httpHandler;
	List<TopicInfo> msglist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);

		initHandler();

		NavigationBar navBar = (NavigationBar) findViewById(R.id.navigationbar);
		navBar.setTitle("社区");
		navBar.showLeftBtn(true);
		navBar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		navBar.showRightbtn(1);
		navBar.setRightImage(R.drawable.sendnew);
		navBar.setRight2OnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				// Posting needs a login; a guest gets the login prompt instead. The send screen is
				// started with request code 51.
				if (!LoginTools.isLogin(context)) {
					Tools.showLogin(context);
				} else {
					Intent intent = new Intent(context,
							CommunitySendActivity.class);
					startActivityForResult(intent, 51);
				}
			}
		});
		msglist = new ArrayList<TopicInfo>();
		ListView actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		adapter = new CommunityHomeAdapter(context, msglist);
		actualListView.setAdapter(adapter);
		// The adapter also handles row taps.
		actualListView.setOnItemClickListener(adapter);
		// pull to refresh / load more
		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 so the success handler clears the list before adding.
				page = 1;
				loadmsg();
			}
		});
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more leaves page unchanged, since it already points past the last loaded
				// page.
				loadmsg();
			}
		});

		// Show the spinner for the first fetch of page 1.
		swipeRefreshLayout.setRefreshing(true);
		loadmsg();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.community, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 展示
	public void showTop(TopicInfo item) {
		msglist.add(0, item);
		adapter.notifyDataSetChanged();
	}

	// 删除
	public void delTop(TopicInfo item) {
		// Stop right after removing, since continuing a for-each over the modified ArrayList could
		// throw ConcurrentModificationException; only the first topic with a matching topic_id is
		// removed.
		for (TopicInfo tInfos : msglist) {
			if (tInfos.topic_id == item.topic_id) {
				msglist.remove(tInfos);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	// 替换
	public void refTop(TopicInfo item) {
		for (TopicInfo tInfos : msglist) {
			if (tInfos.topic_id == item.topic_id) {
				// Remove and re-insert at the same index so the updated topic keeps its place in
				// the feed.
				int index = msglist.indexOf(tInfos);
				msglist.remove(index);
				msglist.add(index, item);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is by resultCode alone: 51 adds, 61 deletes and 62 replaces, each using the
		// TopicInfo carried in the intent. RESULT_OK (-1) and RESULT_CANCELED (0) match none of
		// these, so data is not read then.
		if (resultCode == 51) {
			showTop((TopicInfo) data.getSerializableExtra("topicInfo"));
		} else if (resultCode == 61) {
			delTop((TopicInfo) data.getSerializableExtra("topicInfo"));
		} else if (resultCode == 62) {
			refTop((TopicInfo) data.getSerializableExtra("topicInfo"));
		}
	}

	public void loadmsg() {
		// The token is sent even for guests; isLogin only chooses the endpoint.
		UserInfo userInfo = LoginTools.readUserMsg(context);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// page + "" turns the int into text; for example, 3 becomes "3".
		list.add(new BasicNameValuePair("page", page + ""));
		list.add(new BasicNameValuePair("token", userInfo.utoken));
		httpHandler.setProcessing(true);
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		if (LoginTools.isLogin(context)) {
			httpUtil.create(1, "https://www.appserver.example/App/Wowo/topic_page", list);
		} else {
			httpUtil.create(1, "https://www.appserver.example/App/PublicWowo/topic_page",
					list);
		}
		// State 100 marks this request; the callbacks ignore any other state.
		httpUtil.setState(100);
		httpHandler.connectionUtils = httpUtil;
	}

	public void initHandler() {
		httpHandler = new HttpHandler(context) {
			@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
				System.out.println(jObject);
				// Example: a refresh with page 1 clears msglist, appends the parsed rows and
				// leaves page at 2 for the next load-more. An empty res array still advances page.
				if (state == 100) {
					if (page == 1) {
						msglist.clear();
					}
					try {
						// Expected reply: an object whose data object holds a res array of topic
						// objects.
						JSONArray res = new JSONObject(jObject)
								.getJSONObject("data").getJSONArray("res");
						for (int i = 0; i < res.length(); i++) {
							TopicInfo topicInfo = new TopicInfo();
							topicInfo.setValue(res.getJSONObject(i));
							msglist.add(topicInfo);
						}
						page++;
						adapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setLoading(false);
					} catch (Exception e) {
						// On a parse error page is not advanced, so the next load asks for the
						// same page. Topics added before the error stay in the list, and both
						// indicators are still stopped.
						e.printStackTrace();
						adapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setLoading(false);
					}
				}
			}

			@Override
			protected void failed(String jObject, int state) {
				super.failed(jObject, -1);
				// A failed feed request only redraws and stops both indicators; msglist and page
				// stay as they were.
				if (state == 100) {
					adapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				}
			}
		};
	}

}
