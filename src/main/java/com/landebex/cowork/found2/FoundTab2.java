/*
 * Shows a pageable list of topics in a pull-to-refresh list and keeps it in step with server pages
 * and local edits. Pulling down resets page to 1 and scrolling to the end keeps it. Both gestures
 * call loadmsg, whose reply reaches the succeed callback of httpHandler, which fills msglist and
 * advances page. So page and msglist are shared by the gestures, the request and the callback.
 * showTop, delTop and refTop edit msglist directly and refresh the adapter.
 */
package com.landebex.cowork.found2;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.landebex.adapter.CommunityHomeAdapter;
import com.landebex.cowork.R;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.TopicInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FoundTab2 extends LinearLayout {

	/**
	 * Builds the whole tab and starts the first load at once, showing the refresh spinner until a
	 * reply stops it.
	 */
	public FoundTab2(Context context){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tab_found_2, this, true);
		this.context = context;
		initHandler();
		msglist = new ArrayList<TopicInfo>();
		actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		homeAdapter = new CommunityHomeAdapter(context, msglist);
		actualListView.setAdapter(homeAdapter);
		actualListView.setOnItemClickListener(homeAdapter);

		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down always restarts from the first page, so succeed clears the list
				// before adding.
				page = 1;
				loadmsg();
			}

		});
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more uses page as left by the last good reply, e.g. 3 after pages 1 and 2
				// arrived.
				loadmsg();
			}
		});
		swipeRefreshLayout.setRefreshing(true);
		loadmsg();
	}
	/**
	 * Only calls the superclass: no layout, list, adapter or handler is set up, so loadmsg cannot
	 * be used on an instance built this way.
	 */
	public FoundTab2(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	ListView actualListView;
	RefreshLayout swipeRefreshLayout;
	CommunityHomeAdapter homeAdapter;
	List<TopicInfo> msglist;
	int page = 1;
	boolean isfirst = true;
	Context context;
	public void loadmsg() {
		if (isfirst) {
			isfirst = false;
		}
		// The token is sent whether or not the user is logged in; only the endpoint depends on
		// login state.
		UserInfo userInfo = LoginTools.readUserMsg(context);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("page", page + ""));
		nameValuePairs.add(new BasicNameValuePair("token", userInfo.utoken));
		httpHandler.setProcessing(false);
		// 启动网络请求
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		if (LoginTools.isLogin(context)) {
			httpUtil.create(1,
					"https://www.api.example/App/Wowo/topic_page", nameValuePairs);
		} else {
			httpUtil.create(1,
					"https://www.api.example/App/PublicWowo/topic_page", nameValuePairs);
		}
		// Tag 100 routes the reply to the matching case in succeed.
		httpUtil.setState(100);
		httpHandler.connectionUtils = httpUtil;
	}
	public void showTop(TopicInfo topicInfo){
		msglist.add(0, topicInfo);
		homeAdapter.notifyDataSetChanged();
	}
	
	public void delTop(TopicInfo topicInfo){
		// Removes only the first topic with a matching id; breaking right after the removal stops
		// the loop from stepping on over a changed list.
		for (TopicInfo topic : msglist) {
			if(topic.topic_id == topicInfo.topic_id){
				msglist.remove(topic);
				break;
			}
		}
		homeAdapter.notifyDataSetChanged();
	}
	public void refTop(TopicInfo topicInfo){
		for (TopicInfo topic : msglist) {
			if(topic.topic_id == topicInfo.topic_id){
				// Puts the new object at the same index so the topic keeps its place.
				int index = msglist.indexOf(topic);
				msglist.remove(index);
				msglist.add(index, topicInfo);
				break;
			}
		}
		homeAdapter.notifyDataSetChanged();
	}
	private HttpHandler httpHandler;
	public void initHandler() {
		httpHandler = new HttpHandler(context) {
			@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
				switch (state) {
				case 100:// Wowo首页
					// A first-page reply replaces the list; later pages are appended.
					if (page == 1) {
						msglist.clear();
					}
					try {
						JSONObject object = new JSONObject(jObject);
						JSONObject object2 = object.getJSONObject("data");
						JSONArray jsonArray = object2.getJSONArray("res");
						for (int i = 0; i < jsonArray.length(); i++) {
							TopicInfo forumInfo = new TopicInfo();
							forumInfo.setValue(jsonArray.getJSONObject(i));
							msglist.add(forumInfo);
						}
						// Advanced only after the whole array parsed, so a failed parse leaves
						// page unchanged and the next load asks for the same page again, while
						// topics added before the failure stay listed.
						page++;						
						homeAdapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setLoading(false);
					} catch (Exception e) {
						e.printStackTrace();
						homeAdapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setLoading(false);
					}
					break;
				default:
					break;
				}
			}

			/* 请求失败之后的处理 */
			@Override
			protected void failed(String jObject, int state) {
				// Leaves list and page as they were and only stops both spinners so the user can
				// retry.
				super.failed(jObject, -1);
				homeAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}
		};
	}
}
