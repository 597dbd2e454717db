/*
 * Lists the service orders for the wkId passed in the intent, one page at a time, with pull-down
 * refresh and pull-up load-more. onCreate shows the refresh indicator and requests the first page.
 * A pull-down resets page to 1 before loadmsg, and a pull-up requests the current page number.
 * perMsg handles tag 102 replies: it clears the list when page is 1, appends parsed orders,
 * advances page and turns both indicators off. page and msglist are shared state between the
 * listeners, loadmsg and perMsg.
 */
package com.landebex.cowork.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeSerOrderAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.MeServiceOrder;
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

public class MeSerOrderActivity extends BaseActivity {
    /**
     * Next page to request: set to 1 on refresh and incremented only after a reply parses
     * successfully.
     */
    int page = 1;
    /**
     * The first loadmsg call passes false for the third sendmsg argument and flips this flag, so
     * every later call passes true.
     */
    boolean isfirst = true;
    ListView actualListView;
    RefreshLayout swipeRefreshLayout;
    MeSerOrderAdapter meSerOrderAdapter;
    List<MeServiceOrder> msglist;
    /**
     * Sent with every page request, so the list only covers this one wkId.
     */
    String wkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_ser_order);
        wkId = getIntent().getStringExtra("wkId");

        msglist = new ArrayList<MeServiceOrder>();
        // 导航
        NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("我的服务订单");
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {

            @Override
            public void onClick(View btn) {
                finish();
            }
        });
        actualListView = (ListView) findViewById(R.id.pull_refresh_list);
        meSerOrderAdapter = new MeSerOrderAdapter(context, msglist);
        actualListView.setAdapter(meSerOrderAdapter);
        actualListView.setOnItemClickListener(meSerOrderAdapter);

        // 设置下拉监听
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 加载第一页
                page = 1;
                loadmsg();

            }
        });
        // 设置上拉监听
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                loadmsg();
            }
        });

        // 获取数据
        swipeRefreshLayout.setRefreshing(true);
        loadmsg();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.me_ser_order, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadmsg() {
        UserInfo userInfo = LoginTools.readUserMsg(this);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", userInfo.utoken));
        list.add(new BasicNameValuePair("p", page + ""));
        list.add(new BasicNameValuePair("wkId", wkId));
        // Tag 102 is the only tag perMsg acts on.
        sendmsg(list, 102, !isfirst, "https://www.cowork.cn/App/MemberWitkey/wkOrderSellerList", 0);
        if (isfirst) {
            isfirst = false;
        }
    }

    @Override
    public void perMsg(int formType, String jObject, int state) {
        if (state == 1) {
            if (formType == 102) {
                try {
                    // Clearing happens only once the first page has actually come back, so stale
                    // rows stay visible while the request is in flight.
                    if (page == 1) {
                        msglist.clear();
                    }
                    JSONObject jtags = new JSONObject(jObject);
                    JSONArray jsonArray = jtags.getJSONObject("data").getJSONArray("list");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jbject = jsonArray.getJSONObject(i);
                        MeServiceOrder coFriend = new MeServiceOrder();
                        coFriend.setValue(jbject);
                        msglist.add(coFriend);
                    }
                    // page advances even when the array is empty; for example, page 3 returning no
                    // items still moves page to 4.
                    page++;

                } catch (Exception e) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                    e.printStackTrace();
                }
                meSerOrderAdapter.notifyDataSetChanged();
            }
        }
        // This runs for every reply, including failed states and other tags, so neither indicator
        // is left spinning.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setLoading(false);
    }
}
