/*
 * Shows a pageable list of groups near the device location in a pull-to-refresh list. Pulling down
 * resets page to 1 and loading more keeps it. Both call loadmsg, which sends the request through
 * httpHandler, and its succeed callback fills msglist and advances page. Unlike the topic tab, the
 * constructor starts no load, so the first page arrives only when loadmsg is called or the user
 * pulls down.
 */
package com.landebex.cowork.found2;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.landebex.adapter.FoundGroupAdapter;
import com.landebex.cowork.R;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.GroupInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现模块界面
 * 
 */
public class FoundTab3 extends LinearLayout {

	public FoundTab3(Context context){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tab_found_3, this, true);
		this.context = context;
		initHandler();
		msglist = new ArrayList<GroupInfo>();
		actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		foundGroupAdapter = new FoundGroupAdapter(context, msglist);
		actualListView.setAdapter(foundGroupAdapter);
		actualListView.setOnItemClickListener(foundGroupAdapter);

		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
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
	}
	
	/**
	 * Only calls the superclass, so no layout, list, adapter or handler exists and loadmsg cannot
	 * be used on such an instance.
	 */
	public FoundTab3(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	ListView actualListView;
	RefreshLayout swipeRefreshLayout;
	FoundGroupAdapter foundGroupAdapter;
	List<GroupInfo> msglist;

	int page = 1;
	boolean isfirst = true;
	Context context;
	
	public void loadmsg() {
		if (isfirst) {
			isfirst = false;
		}
		LoginTools.readUserMsg(context);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p", page + ""));

		// Coordinates are sent only when both are set, with 0.0 and Double.MIN_VALUE taken as
		// unset; if either is unset both go as "0". For example, lat 31.2 with lon 0.0 sends 0 and
		// 0.
		if (Tools.lat != 0.0 && Tools.lon != 0.0
				&& Tools.lat != Double.MIN_VALUE && Tools.lon != Double.MIN_VALUE) {
			nameValuePairs.add(new BasicNameValuePair("longitude", Tools.lon + ""));
			nameValuePairs.add(new BasicNameValuePair("latitude", Tools.lat + ""));
		} else {
			nameValuePairs.add(new BasicNameValuePair("longitude", "0"));
			nameValuePairs.add(new BasicNameValuePair("latitude", "0"));
		}

		httpHandler.setProcessing(false);
		// 启动网络请求
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		httpUtil.create(1, "https://www.api.example/App/ImGroup/getAllGroupList", nameValuePairs);
		// Tag 102 routes the reply to the group-list case in succeed.
		httpUtil.setState(102);
		httpHandler.connectionUtils = httpUtil;
	}

	private HttpHandler httpHandler;
	public void initHandler() {
		httpHandler = new HttpHandler(context) {
			@Override
			protected void succeed(String jObject, int state) {
				super.succeed(jObject, state);
				switch (state) {
				case 102:// 圈子列表
					if (page == 1) {
						msglist.clear();
					}
					// Marks where this page's items begin so a failed parse can undo just them.
					int start = msglist.size();
					try {
						JSONObject object = new JSONObject(jObject);
						JSONObject object2 = object.getJSONObject("data");
						JSONArray jsonArray = object2.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object3 = jsonArray.getJSONObject(i);
							GroupInfo group = new GroupInfo();
							group.setValue(object3);
							msglist.add(group);
						}
						page++;
					} catch (Exception e) {
						// Rolls back a partly parsed page. With 20 items before and a bad sixth
						// entry, the five added are removed and the list is back to 20. Page stays
						// put, so the next load retries it.
						msglist.subList(start, msglist.size()).clear();
						e.printStackTrace();
					}
					// Runs after both a good parse and a rollback, so every reply handled here
					// stops the spinners.
					foundGroupAdapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
					break;
				default:
					break;
				}
			}

			/* 请求失败之后的处理 */
			@Override
			protected void failed(String jObject, int state) {
				// A failed request leaves list and page unchanged and only stops both spinners.
				super.failed(jObject, -1);
				foundGroupAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}
		};
	}
}
