/*
 * Lists resource items in pages fetched from the server. Pull-to-refresh restarts at page 1, and
 * load-more fetches the next page. loadmsg builds each request from page, the last loaded item and
 * an optional attrId extra. perMsg parses each tag-102 reply into WkService objects appended to
 * msglist, which the adapter displays. page advances only after a whole reply parses, so a failed
 * reply is requested again on the next load.
 */
package com.landebex.cowork.found;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.FoundResAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.WkService;
import com.landebex.tools.LoginTools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FoundResActivity extends BaseActivity {
	ListView actualListView;
	RefreshLayout swipeRefreshLayout;
	FoundResAdapter foundResAdapter;
	List<WkService> msglist;
	/**
	 * Next page to request, starting at 1; pull-to-refresh resets it and perMsg increments it
	 * after each reply parses in full.
	 */
	int page = 1;
	/**
	 * True until loadmsg's first call, which passes false as sendmsg's third argument; every later
	 * call passes true.
	 */
	boolean isfirst = true;
	
	/**
	 * Optional filter read from the intent; when it is null no attrId parameter is sent.
	 */
	String attrId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_res);
		
		attrId = getIntent().getStringExtra("attrId");
		
		NavigationBar baar = (NavigationBar) findViewById(R.id.navigationbar);
		baar.setTitle("酷资源");
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			baar.setTitle(title);
		}
		baar.showLeftBtn(true);
		baar.setLeftOnClickListener(new MyOnClickListener(){
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
		
		msglist = new ArrayList<WkService>();

		actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		foundResAdapter = new FoundResAdapter(this.context, msglist);
		actualListView.setAdapter(foundResAdapter);
		actualListView.setOnItemClickListener(foundResAdapter);

		// 获取需要刷新的组件
		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
		// 设置下拉监听
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadmsg();
			}
		});
		// 设置上拉，下拉监听
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadmsg();
			}
		});

		// Shows the spinner and fetches page 1 straight away, since no refresh gesture has
		// happened yet.
		swipeRefreshLayout.setRefreshing(true);
		loadmsg();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.found_res, menu);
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

	/** 加载网络数据 */
	public void loadmsg() {
		LoginTools.readUserMsg(this);
		// 拼接传送的值
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("p", page + ""));
		
		data.add(new BasicNameValuePair("wkUid", "0"));
		// The first page, or any request while the list is empty, sends sinceId 0. Later pages
		// send the itemId of the last item held; for example, after page 1 returns items, the next
		// load sends p=2 and that item's itemId.
		if (msglist.size() > 0&&page>1) {
			WkService b = msglist.get(msglist.size() - 1);
			data.add(new BasicNameValuePair("sinceId", b.itemId));
		}else {
			data.add(new BasicNameValuePair("sinceId", "0"));
		}
		
		if(attrId!=null){
			data.add(new BasicNameValuePair("attrId",attrId));
		}

		// 设值网络请求的Tag标志,相同即可,最后通过读取标志,判断是在调用那个网络请求
		sendmsg(data, 102, isfirst ? false : true,
				"https://app.example/App/MemberWitkey/getWkResourceList", 0);
		if (isfirst) {
			isfirst = false;
		}
	}

	/**
	 * 处理网络请求的返回结果
	 * 
	 * @param tag
	 *            网络请求的Tag标志
	 * @param json
	 *            返回的json数据
	 */
	@Override
	public void perMsg(int tag, String json, int isLocal) {
		if (isLocal == 1) {
			if (tag == 102) {
				// A first-page reply replaces the list, so the list is cleared before parsing; if
				// parsing then fails, the list stays empty.
				if (page == 1) {
					msglist.clear();
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray sons = jsonObject.getJSONObject("data")
							.getJSONArray("list");
					for (int i = 0; i < sons.length(); i++) {
						JSONObject jbject = sons.getJSONObject(i);
						WkService b=new WkService();
						b.setValue(jbject);
						msglist.add(b);
					}
					// Reached only when every item parsed; a reply with an empty list still
					// advances the page.
					page++;
				} catch (Exception e) {
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
					e.printStackTrace();
				}
				// Runs even after a parse failure, so items added before the failing entry are
				// still shown.
				foundResAdapter.notifyDataSetChanged();
			}
		}
		
		// Both spinners stop for every reply, including other tags and isLocal values other than
		// 1.
		swipeRefreshLayout.setRefreshing(false);
		swipeRefreshLayout.setLoading(false);
	}
}
