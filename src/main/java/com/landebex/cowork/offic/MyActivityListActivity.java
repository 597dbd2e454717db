/*
 * Shows the signed-in user's activities as a paged list with pull-down reload and scroll-up
 * loading of more rows. onCreate wires the navigation bar, whose add button opens
 * ActivityListActivity, then sets up the adapter, an empty-state footer and the refresh listeners,
 * and starts the first load. loadmsg posts the page number and token with tag 100, and perMsg
 * parses the reply's data.list array into OfficeActivityListInfo rows. The page field links these
 * steps: a reply that arrives while it is 1 replaces the rows, a later one appends, and each fully
 * parsed reply advances it by one.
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
import com.landebex.adapter.MyActivityListAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.cowork.kuke.ActivityListActivity;
import com.landebex.model.OfficeActivityListInfo;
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

public class MyActivityListActivity extends BaseActivity {
    /**
     * Rows handed to the adapter in onCreate and afterwards only cleared or appended in place,
     * each time followed by notifyDataSetChanged.
     */
    List<OfficeActivityListInfo> msglist;
    MyActivityListAdapter myActivityListAdapter;
    RefreshLayout swipeRefreshLayout;
    ListView actualListView;
    /**
     * Footer carrying the empty message; it stays attached only while no rows are held.
     */
    View footview;

    /**
     * Page to request next; 1 makes the next reply clear the list, while 2 or more makes it
     * append.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features cannot be requested once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_activity_list);

        msglist = new ArrayList<OfficeActivityListInfo>();

        NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("活动列表");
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
                Intent intent = new Intent(MyActivityListActivity.this, ActivityListActivity.class);
                startActivity(intent);
            }
        });


        actualListView = (ListView) findViewById(R.id.pull_refresh_list);
        myActivityListAdapter = new MyActivityListAdapter(this, msglist);
        actualListView.setAdapter(myActivityListAdapter);
        actualListView.setOnItemClickListener(myActivityListAdapter);

        // 添加footview
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footview = inflater.inflate(R.layout.item_footview, null);
        // Attached up front so the empty message is visible during the first load; perMsg later
        // removes or re-adds it.
        actualListView.addFooterView(footview);
        TextView txt = (TextView) footview.findViewById(R.id.txt3);
        txt.setText("暂无活动");

        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to 1 so the reply replaces the rows rather than appending page 1 after
                // them.
                page = 1;
                loadmsg();
            }
        });
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Keeps page as left by the last successful reply, so the next page is appended.
                loadmsg();
            }
        });
        // The spinner has to be started by hand because setRefreshing does not invoke onRefresh;
        // the first load is triggered directly.
        swipeRefreshLayout.setRefreshing(true);
        loadmsg();
    }

    /**
     * Sends curpage and the stored token with tag 100, the only tag perMsg handles.
     */
    public void loadmsg() {
        UserInfo muserInfo = LoginTools.readUserMsg(this);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("curpage", page + ""));
        list.add(new BasicNameValuePair("token", muserInfo.utoken));
        sendmsg(list, 100, true, "https://www.officehub.example/App/MemberOrder/activity_list");
    }

    @Override
    public void perMsg(int tag, String jObject, int state) {
        // Any state other than 1 only stops both spinners and redraws with the current rows; page
        // is not advanced.
        if (state == 1) {
            if (tag == 100) {
                // The clear happens when the reply arrives, so old rows stay on screen until new
                // data replaces them.
                if (page == 1) {
                    msglist.clear();
                }
                try {
                    JSONObject json = new JSONObject(jObject);
                    // Unlike the meeting list, data is an object here and the rows sit in its list
                    // array; a reply without that nesting falls into the catch.
                    json = json.getJSONObject("data");
                    JSONArray jsonarray = json.getJSONArray("list");
                    OfficeActivityListInfo myActivityInfo;
                    for (int i = 0; i < jsonarray.length(); i++) {
                        myActivityInfo = new OfficeActivityListInfo();
                        myActivityInfo.setValue(jsonarray.getJSONObject(i));
                        msglist.add(myActivityInfo);
                    }
                    // Example: after the first reply, page goes from 1 to 2, so the next onLoad
                    // sends curpage 2.
                    page++;
                    // The footer is re-added only when none is attached, which keeps a second
                    // empty reply from adding it again.
                    if (msglist.size() > 0) {
                        actualListView.removeFooterView(footview);
                    } else if (actualListView.getFooterViewsCount() == 0) {
                        actualListView.addFooterView(footview);
                    }
                    myActivityListAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    myActivityListAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                }
            }
        } else {
            if (tag == 100) {
                myActivityListAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_activity_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
