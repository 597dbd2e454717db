/*
 * Shows a paged list of user entries, filtered by a skill category picked from a popup on the
 * title. loadmsg posts tag-100 requests for the current page with an optional skilltype, and
 * perMsg appends each parsed page to wklist, which HomeMainAdapter displays. The loading and
 * reloadPending flags keep one list request out at a time, so a pull or a category pick made
 * during a request is replayed as page 1 once its reply arrives. Refresh resets page to 1, and
 * load-more asks for the current page.
 */
package com.landebex.cowork.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.adapter.HomeMainAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.OfficeItemInfo;
import com.landebex.model.WkHomeInfo;
import com.landebex.tools.Tools;
import com.landebex.ui.PopHomeComp;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFriendActivity extends BaseActivity {
	/**
	 * Next page to request; it goes back to 1 for a fresh list and is raised after each parsed
	 * reply.
	 */
	int page = 1;
	/** True while a list request is out; a page-1 request asked for meanwhile waits for its reply. */
	boolean loading = false;
	/**
	 * Set when page 1 is asked for while a request is out; perMsg then drops that reply and
	 * requests page 1.
	 */
	boolean reloadPending = false;
	List<WkHomeInfo> wklist = new ArrayList<WkHomeInfo>();
	List<OfficeItemInfo> msglist;
	ListView actualListView;
	HomeMainAdapter homeMainAdapter;
	RefreshLayout swipeRefreshLayout;
	TextView nav_title;
	ImageView nav_jt;
	/**
	 * Category code sent as skilltype; null for all categories.
	 */
	public String pid;
	JSONArray plist;
	/**
	 * Popup labels; their positions are the category codes that selectIndex sends.
	 */
	List<String> pslist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_co_friend);
		ImageButton nav_btn_left = (ImageButton) findViewById(R.id.nav_btn_left);
		nav_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		nav_title = (TextView) findViewById(R.id.nav_title);
		nav_title.setText("酷朋友");
		nav_jt = (ImageView) findViewById(R.id.nav_jt);
		nav_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopHomeComp popHomeComp = new PopHomeComp((Activity) context,
						pslist);
				popHomeComp.showPopupWindow(((Activity) context).getWindow()
						.getDecorView());
				// The title tap shows the popup of pslist and switches the arrow to wjt1.
				nav_jt.setImageResource(R.drawable.wjt1);
			}
		});
		actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		// Index 0 is the all entry; indexes 1 to 4 become skilltype codes.
		pslist.add("全部");
		pslist.add("线下陪伴");
		pslist.add("线上技能");
		pslist.add("专业技能");
		pslist.add("教育培训");
		homeMainAdapter = new HomeMainAdapter(context,
				wklist);
		actualListView.setAdapter(homeMainAdapter);
		actualListView.setOnItemClickListener(homeMainAdapter);
		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting page first makes a pull either start a page-1 request or mark
				// reloadPending.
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
		pid = null;
		loadmsg();
	}

	/**
	 * Restores the wjt2 arrow that the title tap replaced with wjt1.
	 */
	public void changejt() {
		nav_jt.setImageResource(R.drawable.wjt2);
	}

	/**
	 * Scrolls to the top and reloads page 1; index 3, for example, sends skilltype "3" and shows
	 * pslist.get(3) as the title.
	 */
	public void selectIndex(int index) {
		actualListView.setSelectionFromTop(0, 0);
		page = 1;
		if (index == 0) {
			nav_title.setText("酷朋友");
			pid = null;
			loadmsg();
		} else {
			pid = index + "";
			loadmsg();
			nav_title.setText(pslist.get(index));
		}

	}

	public void loadmsg() {
		// While a request is out only page-1 loads are remembered; a load-more is dropped.
		if (loading) {
			reloadPending |= page == 1;
			return;
		}
		loading = true;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("p", page + ""));
		nvps.add(new BasicNameValuePair("longitude", Tools.lon + ""));
		nvps.add(new BasicNameValuePair("latitude", Tools.lat + ""));
		if (pid != null) {
			nvps.add(new BasicNameValuePair("skilltype", pid));
		}
		sendmsg(nvps, 100, false, "https://www.deskshare.example/App/Found/showWkUserList",
				0);
	}

	public void loadpmsg() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		sendmsg(nvps, 102, true,
				"https://www.deskshare.example/App/CoolCompany/coolComCoProjectList", 0);
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		if (tag == 100) {
			// Cleared on every list reply, whatever its state, so later loads can go out.
			loading = false;
			// A pull or a category picked while this reply was out: it is dropped, page 1 is asked.
			if (reloadPending) {
				reloadPending = false;
				loadmsg();
				return;
			}
		}
		if (state == 1) {
			if (tag == 100) {
				try {
					JSONObject jObjectSon = new JSONObject(jObject);
					jObjectSon = jObjectSon.getJSONObject("data");
					// A page-1 reply replaces the list; later pages append to it.
					if (page == 1) {
						wklist.clear();
					}

					JSONArray wklistsss = jObjectSon.getJSONArray("list");
					// Items are collected apart and added together, so a parse error mid-page adds
					// none of that page and page stays the same for the next load.
					List<WkHomeInfo> pageItems = new ArrayList<WkHomeInfo>();
					for (int i = 0; i < wklistsss.length(); i++) {
						JSONObject adobj = wklistsss.getJSONObject(i);
						WkHomeInfo wkHomeInfo = new WkHomeInfo();
						wkHomeInfo.setValue(adobj);
						pageItems.add(wkHomeInfo);
					}
					wklist.addAll(pageItems);
					page++;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when parsing failed, so the indicators always stop.
				homeMainAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			} else if (tag == 102) {
				try {
					plist = new JSONObject(jObject).getJSONArray("data");
					JSONObject jsonObject = null;
					for (int i = 0; i < plist.length(); i++) {
						jsonObject = plist.getJSONObject(i);
						pslist.add(jsonObject.getString("projName"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Any state other than 1 keeps page, so the next load asks for the same page again.
			if (tag == 100) {
				homeMainAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.co_friend, menu);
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
