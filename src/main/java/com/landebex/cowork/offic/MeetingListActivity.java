/*
 * Shows the signed-in user's meetings as a paged list that can be pulled down to reload and
 * scrolled up to load more. onCreate builds the list, the empty-state footer and the refresh
 * listeners, then loadmsg posts the current page and the token with tag 100. The reply comes back
 * through perMsg, which parses the data array into MeetingList rows, advances page, shows or hides
 * the footer and stops both spinners. The page field is shared by the refresh listener, loadmsg
 * and perMsg, and its value when a reply arrives decides whether rows are replaced or appended.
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
import com.landebex.adapter.MeetingListAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.MeetingList;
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

public class MeetingListActivity extends BaseActivity {
    /**
     * Rows handed to the adapter in onCreate and afterwards only changed in place, each change
     * followed by notifyDataSetChanged.
     */
    List<MeetingList> msglist;
    MeetingListAdapter meetingListAdapter;
    RefreshLayout swipeRefreshLayout;
    ListView actualListView;
    /**
     * Empty-state footer: attached while no rows are held and detached in perMsg as soon as a
     * reply brings at least one row.
     */
    View footview;

    /**
     * Next page number to request; when it is 1 as a reply arrives the list is cleared first, and
     * any higher value makes the reply append.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_meeting_list);

        msglist = new ArrayList<MeetingList>();

        NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("会议列表");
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
                Intent intent = new Intent(MeetingListActivity.this, MeetingAddOneActivity.class);
                startActivity(intent);
            }
        });


        actualListView = (ListView) findViewById(R.id.pull_refresh_list);
        meetingListAdapter = new MeetingListAdapter(this, msglist);
        actualListView.setAdapter(meetingListAdapter);
        actualListView.setOnItemClickListener(meetingListAdapter);

        // 添加footview
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footview = inflater.inflate(R.layout.item_footview, null);
        // Attached before any data arrives, so the empty message shows during the first load until
        // perMsg decides otherwise.
        actualListView.addFooterView(footview);
        TextView txt = (TextView) footview.findViewById(R.id.txt3);
        txt.setText("暂无会议");

        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the matching reply clear the list, so a pull-down replaces
                // the rows instead of appending a copy of page 1.
                page = 1;
                loadmsg();
            }
        });
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps page as perMsg left it after the last success, so the next page
                // is fetched and appended.
                loadmsg();
            }
        });
        // setRefreshing(true) does not fire onRefresh, so the spinner is turned on by hand and the
        // first load is started directly below.
        swipeRefreshLayout.setRefreshing(true);
        loadmsg();
    }

    /**
     * Sends curpage and the stored user token with tag 100; perMsg only reacts to that tag, so the
     * two values must stay in step.
     */
    public void loadmsg() {
        UserInfo muserInfo = LoginTools.readUserMsg(this);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("curpage", page + ""));
        list.add(new BasicNameValuePair("token", muserInfo.utoken));
        sendmsg(list, 100, true, "https://www.officehub.example/app/MemberMeeting/appMeetingList");
    }

    @Override
    public void perMsg(int tag, String jObject, int state) {
        // State 1 is the success path; any other state only redraws with the rows already held and
        // stops both spinners, leaving page as it was.
        if (state == 1) {
            if (tag == 100) {
                // Clearing on the reply rather than on the request keeps old rows visible while a
                // refresh is in flight.
                if (page == 1) {
                    msglist.clear();
                }
                try {
                    JSONObject json = new JSONObject(jObject);
                    JSONArray jsonarray = json.getJSONArray("data");
                    MeetingList meetingList;
                    for (int i = 0; i < jsonarray.length(); i++) {
                        meetingList = new MeetingList();
                        meetingList.setValue(jsonarray.getJSONObject(i));
                        msglist.add(meetingList);
                    }
                    // Advanced only after the whole array parsed; example: a first reply with page
                    // 1 leaves page at 2, so the next onLoad asks for curpage 2.
                    page++;
                    // The footer is removed whenever rows exist and re-added only if no footer is
                    // attached, so repeated empty replies never add it twice.
                    if (msglist.size() > 0) {
                        actualListView.removeFooterView(footview);
                    } else if (actualListView.getFooterViewsCount() == 0) {
                        actualListView.addFooterView(footview);
                    }
                    meetingListAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    meetingListAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                }
            }
        } else {
            if (tag == 100) {
                meetingListAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.meeting_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
