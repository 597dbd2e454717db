/*
 * Shows a paged list of comments for the CoKe passed in the intent. loadmsg sends the current page
 * number and coKe.uid with tag 102. perMsg handles a successful reply for that tag: on page 1 it
 * clears the list, then it appends one SevComment per entry of data.list, advances page and
 * refreshes the adapter. Pull-to-refresh resets page to 1 before loading, while load-more requests
 * the current page; both spinners are stopped after every reply.
 */
package com.landebex.cowork.found;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.FoundFriComAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.CoKe;
import com.landebex.model.SevComment;
import com.landebex.tools.LoginTools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FoundFriComActivity extends BaseActivity {
	CoKe coKe;
	FoundFriComAdapter foundFriComAdapter;
	List<SevComment> msglist;
	RefreshLayout swipeRefreshLayout;
	/**
	 * Next page to request; it starts at 1 and only advances after a reply parses. After the first
	 * load it is 2, so a load-more requests p=2.
	 */
	int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_fri_com);
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setTitle("评价");
		bar.showLeftBtn(true);
		bar.setLeftOnClickListener(new MyOnClickListener() {
			public void onClick(View btn) {
				FoundFriComActivity.this.finish();
			}
		});
		
		ListView actualListView=(ListView) findViewById(R.id.pull_refresh_list);
		coKe=(CoKe) this.getIntent().getSerializableExtra("coKe");
		msglist=new ArrayList<SevComment>();
		foundFriComAdapter=new FoundFriComAdapter(context, msglist);
		actualListView.setAdapter(foundFriComAdapter);
		// The adapter also handles row clicks.
		actualListView.setOnItemClickListener(foundFriComAdapter);
		
		swipeRefreshLayout=(RefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
		// The spinner shows for the first load and is stopped in perMsg.
		swipeRefreshLayout.setRefreshing(true);
		loadmsg();
	}
	
	public void loadmsg(){
		LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("p", page+""));
		list.add(new BasicNameValuePair("wkUid", coKe.uid));
		sendmsg(list, 102, false,
				"https://www.host.example/App/MemberWitkey/getCommentsAll310", 0);
	}
	
	@Override
	public void perMsg(int tag, String jObject, int state) {
		if (state == 1 && tag == 102) {
			// Page 1 replaces the list while later pages append; the clear comes before parsing,
			// so a page-1 reply that fails to parse leaves the list empty.
			if (page == 1)
				msglist.clear();
			try {
				JSONObject object = new JSONObject(jObject);//返回对象
				JSONObject data = object.getJSONObject("data");//获得data对象
				JSONArray jsonarr = data.getJSONArray("list");//获得list数组
				
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jbject = jsonarr.getJSONObject(i);
					SevComment sevComment=new SevComment();
					sevComment.setValue(jbject);
					msglist.add(sevComment);
				}
				// Reached only when the whole array parsed, so a failed page is requested again on
				// the next load.
				page++;
			} catch (Exception e) {
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
				e.printStackTrace();
			}
			foundFriComAdapter.notifyDataSetChanged();
		}
		// Runs for every reply, including failures and other tags, so neither the refresh nor the
		// load indicator stays on.
		swipeRefreshLayout.setRefreshing(false);
		swipeRefreshLayout.setLoading(false);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.found_fri_com, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
