/*
 * Shows a paged list of visitors fetched from the server, with pull-to-refresh and load-more on a
 * RefreshLayout. onCreate wires the navigation bar, adapter, footer and refresh listeners, then
 * calls loadmsg, which posts the page number and the stored user token tagged with state 100. The
 * shared httpHandler receives the reply, appends parsed VisitorList items to msglist, advances
 * page and stops both spinners. The page field links loadmsg and the handler: refresh and a result
 * of 51 reset it to 1 before loading, while a result of 52 removes one visitor locally without a
 * request.
 */
package com.landebex.cowork.offic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.VisitorListAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.http.HttpConnectionUtils;
import com.landebex.http.HttpHandler;
import com.landebex.model.UserInfo;
import com.landebex.model.VisitorList;
import com.landebex.tools.LoginTools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VisitorListActivity extends BaseActivity {
	List<VisitorList> msglist;
	ListView actualListView;
	VisitorListAdapter visitorListAdapter;
	RefreshLayout swipeRefreshLayout;
	View footview;
	/**
	 * Next page to request; it starts at 1 and is incremented only after a reply parses, so a
	 * refresh that loads page 1 leaves it at 2 for the following load-more call.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_visitor_list);
     // 页头
        msglist = new ArrayList<VisitorList>();
 		NavigationBar bar = (NavigationBar)findViewById(R.id.navigationbar);
 		bar.setTitle("访客");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {	
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		bar.showRightbtn(1);
		bar.setRightImage(R.drawable.add_icon);		
		bar.setRight2OnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				Intent intent = new Intent(VisitorListActivity.this, VisitorAppendActivity.class);
				startActivityForResult(intent, 51);
			}
		});
		// 全下拉刷新
		actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		// 添加配置适配器
		visitorListAdapter = new VisitorListAdapter(this, msglist);
		actualListView.setAdapter(visitorListAdapter);
		actualListView.setOnItemClickListener(visitorListAdapter);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Footer holding the empty-list text; it starts attached and is detached once the list has
		// items.
		footview = inflater.inflate(R.layout.item_footview, null);
        actualListView.addFooterView(footview);
        TextView alltxt = (TextView)footview.findViewById(R.id.txt3);
        alltxt.setText("暂无访客");
		// 刷新
		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Reset to the first page so the handler clears msglist before adding the
						// fresh results.
						page = 1;
						loadmsg();
					}
				});
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
					@Override
					public void onLoad() {
						// Load-more keeps the current page, so the reply is appended after the
						// existing rows.
						loadmsg();
					}
				});
		// Shows the spinner for the first load; the handler turns it off on success, on a parse
		// error and on failure.
		swipeRefreshLayout.setRefreshing(true);
		loadmsg();
	}
	// 获取访客列表
	public void loadmsg() {
		UserInfo muserInfo = LoginTools.readUserMsg(this);		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("curpage", page + ""));
		list.add(new BasicNameValuePair("token", muserInfo.utoken));
		httpHandler.setProcessing(true);
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
		httpUtil.create(1,
				"https://api.example/App/MemberVisitor/visitorList", list);
		// State 100 tags this request; succeed and failed only act on replies carrying that state.
		httpUtil.setState(100);
		httpHandler.connectionUtils = httpUtil;
	}
	// 获取数据的数据处理
	private HttpHandler httpHandler = new HttpHandler(this) {
		@Override
		protected void succeed(String jObject, int state) {
			super.succeed(jObject, state);
			System.out.println(jObject);
			if (state == 100) {
				// Only a first-page reply replaces the list; later pages are appended.
				if (page == 1) {
					msglist.clear();
				}
				try {
					// Expects the items under data.list; a missing key throws into the catch,
					// which leaves page unchanged but still stops the spinners.
					JSONArray jsonArray = new JSONObject(jObject).getJSONObject(
							"data").getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						VisitorList visitorList = new VisitorList();
						visitorList.setValue(jsonArray.getJSONObject(i));
						msglist.add(visitorList);
					}
					// Advanced even when the returned list is empty, so repeated load-more calls
					// keep asking for higher pages.
					page++;
					if (msglist.size() > 0) {
						actualListView.removeFooterView(footview);
					} else if (actualListView.getFooterViewsCount() == 0) {
						actualListView.addFooterView(footview);
					}
					visitorListAdapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				} catch (Exception e) {
					e.printStackTrace();
					visitorListAdapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				}
			}
		};
		@Override
		protected void failed(String jObject, int state) {
			// The base handler gets state -1 instead of the request's state, while the check below
			// still uses the request's state.
			super.failed(jObject, -1);
			if (state == 100) {
				visitorListAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}
		};
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.visitor_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode rather than the request code 51: 51 reloads from the first page,
		// and 52 carries a VisitorList under the visitorList extra whose matching row is removed
		// locally.
		if(resultCode==51){
			page = 1;
			swipeRefreshLayout.setRefreshing(true);
			loadmsg();
		}else if(resultCode==52){
			VisitorList dvisitorList = (VisitorList)data.getSerializableExtra("visitorList");
	        for(VisitorList ovisitorList : msglist){
	        	if(ovisitorList.visitor_id.equals(dvisitorList.visitor_id)){
	        		// The break after removal stops the for-each at once, because continuing to
	        		// iterate a list modified this way would throw
	        		// ConcurrentModificationException.
	        		msglist.remove(ovisitorList);
	        		if(msglist.size()>0){
						actualListView.removeFooterView(footview);
					}else{
						actualListView.addFooterView(footview);
					}
	        		visitorListAdapter.notifyDataSetChanged();
	        		break;
	        	}
	        }	        
		}
	}

}
