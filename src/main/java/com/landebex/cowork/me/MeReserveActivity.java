/*
 * Pages through the user's reservations with the stored token and merges back status changes made
 * on the detail screen. page is the cursor: refresh sets it to 1, load-more keeps it, and perMsg
 * advances it after a page parses, clearing msglist first when the page is 1. onActivityResult
 * finds every row with the returned record's apId and copies its apStatus, so a cancel shows
 * without a reload.
 */
package com.landebex.cowork.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeReserveAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.MeReserveRecord;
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

/**
 * 我的预约: the user's office reservations, with more; a row opens MeReserveMsgActivity, whose
 * result 80 brings the record back with its status (a cancel).
 */
public class MeReserveActivity extends BaseActivity {
    /**
     * Next curpage to request. After page 1 has parsed it is 2, and a refresh sets it back to 1.
     */
    int page = 1;
    ListView actualListView;
    RefreshLayout swipeRefreshLayout;
    MeReserveAdapter meReserveAdapter;
    /**
     * Shared with MeReserveAdapter by reference, so it is created once in onCreate and afterwards
     * only cleared and appended.
     */
    List<MeReserveRecord> msglist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_reserve);

        msglist = new ArrayList<MeReserveRecord>();
        NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("我的预约");
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {

            @Override
            public void onClick(View btn) {
                finish();
            }
        });
        actualListView = (ListView) findViewById(R.id.pull_refresh_list);
        meReserveAdapter = new MeReserveAdapter(this, msglist);
        actualListView.setAdapter(meReserveAdapter);
        // The adapter also takes the row taps.
        actualListView.setOnItemClickListener(meReserveAdapter);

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
        // setRefreshing(true) only shows the spinner; the first page comes from the direct loadmsg
        // call.
        swipeRefreshLayout.setRefreshing(true);
        loadmsg();
    }

    public void loadmsg() {
        UserInfo userInfo = LoginTools.readUserMsg(this);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", userInfo.utoken));
        list.add(new BasicNameValuePair("curpage", page + ""));
        // The third argument is true only for page 1, so the first load and refreshes pass true
        // while load-more passes false; curpage 3, for example, sends false.
        sendmsg(list, 100, page == 1, "https://www.cowork.cn/App/MemberOrder/appointment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 80 && data != null) {
            MeReserveRecord back = (MeReserveRecord) data.getSerializableExtra("reserveRecord");
            for (MeReserveRecord record : msglist) {
                // Rows are matched by apId with equals, so every row with that id is updated, and
                // no row is added when none matches.
                if (record.apId.equals(back.apId)) {
                    record.apStatus = back.apStatus;
                }
            }
            // A redraw is needed because the records are changed in place, not replaced.
            meReserveAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void perMsg(int tag, String jObject, int state) {
        if (state == 1 && tag == 100) {
            try {
                // The clear runs before parsing, so a page-1 reply with a bad body leaves the list
                // empty.
                if (page == 1) {
                    msglist.clear();
                }
                JSONArray jsonArray = new JSONObject(jObject).getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    MeReserveRecord record = new MeReserveRecord();
                    record.setValue(jsonArray.getJSONObject(i));
                    msglist.add(record);
                }
                // page advances even for an empty list, so the next load-more asks for the
                // following page.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            meReserveAdapter.notifyDataSetChanged();
        }
        // Both spinners stop after every reply, whatever its tag or state.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setLoading(false);
    }
}
