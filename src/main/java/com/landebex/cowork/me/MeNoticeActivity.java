/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. loadmsg posts the
 * current page number and token. perMsg appends the parsed items and advances page after each
 * reply that parses. requesting and refreshPending handle a refresh that arrives while a request
 * is still out: the later reply is dropped and page 1 is fetched instead. Every reply path for tag
 * 100 stops both spinners so the gestures can fire again.
 */
package com.landebex.cowork.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeNoticeAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.MeMessage;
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

public class MeNoticeActivity extends BaseActivity {
    MeNoticeAdapter noticeAdapter;
    RefreshLayout swipeRefreshLayout;
    /**
     * Next page to fetch, starting at 1; a refresh resets it and each parsed reply adds one.
     */
    int page = 1;
    List<MeMessage> msglist;
    /**
     * True from loadmsg until perMsg receives a tag 100 reply.
     */
    boolean requesting;
    /**
     * Set when a refresh comes in during a request, so that request's reply is discarded and page
     * 1 is reloaded.
     */
    boolean refreshPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_me_notice);

        msglist=new ArrayList<MeMessage>();

        NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("全部消息");
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View btn) {
                finish();
            }
        });
        ListView actualListView = (ListView) findViewById(R.id.pull_refresh_list);
        noticeAdapter = new MeNoticeAdapter(this, msglist);
        actualListView.setAdapter(noticeAdapter);

        actualListView.setOnItemClickListener(noticeAdapter);

        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset even while a request is out, so the queued reload asks for page 1.
                page = 1;
                if (requesting) {
                    refreshPending = true;
                } else {
                    loadmsg();
                }
            }
        });
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more fetches whatever page currently holds.
                loadmsg();
            }
        });
        // The first load, for page 1.
        loadmsg();
    }

    public void loadmsg() {
        requesting = true;
        UserInfo muserInfo = LoginTools.readUserMsg(this);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("curpage", page+""));
        list.add(new BasicNameValuePair("token",muserInfo.utoken));
        sendmsg(list, 100, true, "https://www.api-host.example/App/MemberMessage/index");
    }

    @Override
    public void perMsg(int tag, String jObject, int state) {
        // Runs before the state check, so a failed reply also clears requesting. Example:
        // load-more for page 3 is out and the user pulls; page becomes 1 and refreshPending
        // becomes true. When the page 3 reply arrives it is dropped and curpage 1 is requested.
        // That reply clears the list and leaves page at 2.
        if (tag == 100) {
            requesting = false;
            if (refreshPending) {
                refreshPending = false;
                swipeRefreshLayout.setLoading(false);
                loadmsg();
                return;
            }
        }
        if (state == 1) {
            switch (tag) {
                case 100:
                    // A page 1 reply replaces the list; later pages append to it.
                    if (page == 1) {
                        msglist.clear();
                    }
                    try {
                        JSONArray jsonArray = new JSONObject(jObject).getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MeMessage meMessage=new MeMessage();
                            meMessage.setValue(jsonArray.getJSONObject(i));
                            msglist.add(meMessage);
                        }
                        // Advances even when the list is empty, so each further load-more asks for
                        // the next number.
                        page++;
                        noticeAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setLoading(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        noticeAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setLoading(false);
                    }

                    break;
            }
        }else{
            switch (tag){
                case 100:
                    // A failed reply leaves the list and page as they were and only stops the
                    // spinners.
                    noticeAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                    break;
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.me_notice, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
