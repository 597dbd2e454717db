/*
 * Shows a paged list of activity entries fetched from a server, optionally filtered by an "attrId"
 * intent extra and titled by a "title" extra. onCreate binds the list to an adapter over the
 * shared msglist, hooks pull-to-refresh and load-more to loadmsg, then starts the first request.
 * loadmsg builds the request parameters and sends them with tag 102. The response arrives in
 * perMsg, which clears the list on page 1, appends the parsed items, advances page and stops both
 * refresh indicators.
 */
package com.landebex.cowork.found;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.FoundActivityAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.Activity2Info;
import com.landebex.tools.LoginTools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酷活动
 */
public class FoundActivityActivity extends BaseActivity {
    /**
     * Next page to request: it starts at 1, is reset to 1 by pull-to-refresh, and only advances
     * after a response parses without an exception.
     */
    int page = 1;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<Activity2Info> msglist;
    RefreshLayout swipeRefreshLayout;
    ListView actualListView;
    FoundActivityAdapter foundActivityAdapter;
    String attrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_activity);

        attrId = getIntent().getStringExtra("attrId");

        msglist = new ArrayList<Activity2Info>();
        NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("酷活动");
        String title = getIntent().getStringExtra("title");
        if (title != null) bar.setTitle(title);
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {
            public void onClick(View btn) {
                finish();
            }
        });

        actualListView = (ListView) findViewById(R.id.pull_refresh_list);
        foundActivityAdapter = new FoundActivityAdapter(context, msglist);
        actualListView.setAdapter(foundActivityAdapter);
        actualListView.setOnItemClickListener(foundActivityAdapter);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes perMsg clear the list before appending, so a refresh
                // replaces the entries instead of adding to them.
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

        // The spinner is turned on by hand because this first load is not started by a swipe.
        swipeRefreshLayout.setRefreshing(true);
        loadmsg();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.found_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * On the first loadmsg call, false is passed as the fourth sendmsg argument; on every later
     * call, true is passed.
     */
    boolean isfirst = true;

    public void loadmsg() {
        LoginTools.readUserMsg(this);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("p", page + ""));

        // For later pages, the first item's itemId is sent as actTopId; otherwise "0" is sent. For
        // example, after page 1 loads, page is 2, so the current top item's id goes with the
        // request.
        if (msglist.size() > 0 && page > 1) {
            Activity2Info aio = msglist.get(0);
            list.add(new BasicNameValuePair("actTopId", aio.itemId));
        } else
            list.add(new BasicNameValuePair("actTopId", "0"));

        if (attrId != null)
            list.add(new BasicNameValuePair("attrId", attrId + ""));

        // Tag 102 routes the reply to the matching case in perMsg.
        sendmsg(list, 102, !isfirst, "https://cowork.example/App/Activity/activityPage3", 1);
        if (isfirst) isfirst = false;
    }

    @Override
    public void perMsg(int tag, String jObject, int state) {
        // Only state 1 with tag 102 touches the list; any other state or tag just stops the
        // indicators below.
        switch (state) {
            case 1:
                switch (tag) {
                    case 102:
                        // Clearing happens before parsing, so a refresh whose body fails to parse
                        // leaves the list empty.
                        if (page == 1)
                            msglist.clear();
                        try {
                            JSONObject jb = new JSONObject(jObject);
                            JSONArray jsonarray = jb.getJSONObject("data").getJSONArray("list");

                            JSONObject jbject = null;
                            for (int i = 0; i < jsonarray.length(); i++) {
                                jbject = jsonarray.getJSONObject(i);
                                Activity2Info ai = new Activity2Info();
                                ai.setValue(jbject);
                                msglist.add(ai);
                            }
                            // If parsing throws partway, the items added so far stay but page is
                            // unchanged, so the next load asks for the same page again.
                            page += 1;
                        } catch (Exception e) {
                            swipeRefreshLayout.setRefreshing(false);//请求完成后停止
                            swipeRefreshLayout.setLoading(false);//加载完成后停止
                            e.printStackTrace();
                        }
                        foundActivityAdapter.notifyDataSetChanged();
                        break;
                }
        }
        // Reached for every state and tag, so both indicators stop once any response arrives.
        swipeRefreshLayout.setRefreshing(false);//请求完成后停止
        swipeRefreshLayout.setLoading(false);//加载完成后停止
    }
}
