/*
 * Shows a paged list of offices for one area, opened with "area_flag" and "city_name" intent
 * extras. onCreate binds the list view to a KkOfficeAdapter backed by msglist, hooks the refresh
 * layout's pull and load gestures to loadmsg, and then fires the first request. loadmsg posts the
 * current page, the stored user token and the area flag under tag 100. perMsg handles the reply
 * for that tag: it clears the list on page 1, appends the parsed Office entries, advances the page
 * and stops both spinners.
 */
package com.landebex.cowork.kuke;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.KkOfficeAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.Office;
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

public class OfficeListActivity extends BaseActivity {
    /**
     * Next page to request, counted from one. Pull-to-refresh resets it to 1, and only a reply
     * that parses fully increments it, so a failed load retries the same page.
     */
    int page = 1;

    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    List<Office> msglist;
    RefreshLayout swipeRefreshLayout;
    KkOfficeAdapter kkOfficeAdapter;
    String area_flag;
    String city_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_office_list);
        area_flag=getIntent().getStringExtra("area_flag");
        city_name=getIntent().getStringExtra("city_name");

        msglist = new ArrayList<Office>();

        NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle(city_name);
        bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {

            @Override
            public void onClick(View btn) {
                finish();
            }
        });
        //show us data
        ListView actualListView = (ListView)findViewById(R.id.pull_refresh_list);
        kkOfficeAdapter=new KkOfficeAdapter(this,msglist);
        actualListView.setAdapter(kkOfficeAdapter);
        actualListView.setOnItemClickListener(kkOfficeAdapter);
        //swipeRefreshLayout
        swipeRefreshLayout=(RefreshLayout)findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the request makes perMsg clear the old rows when the page 1
                // reply arrives, instead of appending duplicates.
                page=1;
                loadmsg();
            }
        });
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Uses the page left by the last successful reply: after the first load, page is
                // 2, so reaching the list end fetches page 2 and appends it.
                loadmsg();
            }
        });
        // Shows the spinner for the first load; every tag 100 path in perMsg turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        loadmsg();

    }
    public void loadmsg(){
        UserInfo muserInfo= LoginTools.readUserMsg(this);
        List<NameValuePair> list=new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("curpage",page+""));
        list.add(new BasicNameValuePair("token",muserInfo.utoken));
        list.add(new BasicNameValuePair("area_flag",area_flag));
        // Tag 100 ties this request to the matching branch in perMsg.
        sendmsg(list, 100, false, "https://www.cowork.cn/App/Office/cityOfficeList");
    }

    @Override
    public void perMsg(int tag, String jObject,int state) {
        if(state==1){
            if(tag==100){
                // Clearing waits for the reply, so the old rows stay visible while a refresh is in
                // flight.
                if(page==1){
                    msglist.clear();
                }
                try {
                    JSONObject object=new JSONObject(jObject);
                    JSONArray array=object.getJSONArray("data");
                    for(int i=0;i<array.length();i++){
                        Office office=new Office() ;
                        office.setValue(array.getJSONObject(i));
                        msglist.add(office);
                    }
                    // Runs only after every element was read; if anything in the try throws, page
                    // keeps its value.
                    page++;
                    kkOfficeAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    kkOfficeAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                }
            }
        }else {
            // A reply with any state other than 1 only stops the spinners, leaving the list and
            // page unchanged.
            if(tag==100){
                kkOfficeAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.office_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
