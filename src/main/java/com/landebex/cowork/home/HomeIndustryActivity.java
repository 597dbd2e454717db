/*
 * Shows a paged list of industry news items that grows by one page per successful reply. loadmsg
 * requests the current page under tag 100, and perMsg parses the reply's data.list into CmsInfo
 * objects appended to wklist, which the adapter displays. Pull-to-refresh restarts at page 1 and
 * load-more asks for the next page. The loading flag allows only one request at a time, and
 * reloadPending holds back a refresh that arrives while a request is still out.
 */
package com.landebex.cowork.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.HomeIndustryAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.CmsInfo;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeIndustryActivity extends BaseActivity {
    ListView actualListView;
    HomeIndustryAdapter homeIndustryAdapter;
    RefreshLayout swipeRefreshLayout;
    /**
     * Next page to request; it starts at 1 and moves forward only after a reply has been parsed.
     */
    int page=1;
    /**
     * The adapter gets this same list in onCreate, so perMsg changes it in place and then calls
     * notifyDataSetChanged.
     */
    List<CmsInfo> wklist=new ArrayList<>();
    /** True while a page request is outstanding; only one is sent at a time. */
    boolean loading=false;
    /** Set when pull-to-refresh arrives during an outstanding request; page 1 is fetched after it. */
    boolean reloadPending=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_msg);
        NavigationBar navigationBar= (NavigationBar) findViewById(R.id.navigationbar);
        navigationBar.setTitle("行业资讯");
        navigationBar.showLeftBtn(true);
        navigationBar.setLeftOnClickListener(new MyOnClickListener() {
            @Override
            public void onClick(View btn) {
                finish();
            }
        });


        actualListView= (ListView) findViewById(R.id.pull_refresh_list);
        homeIndustryAdapter=new HomeIndustryAdapter(context,wklist);
        actualListView.setAdapter(homeIndustryAdapter);
        actualListView.setOnItemClickListener(homeIndustryAdapter);

        swipeRefreshLayout= (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page during an outstanding request would let its reply be parsed
                // against the wrong page, so the refresh is remembered and run after that reply.
                if(loading){
                    reloadPending=true;
                    return;
                }
                page=1;
                loadmsg();
            }
        });
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps the current page, and loadmsg drops the call while another
                // request is out.
                loadmsg();
            }
        });
        loadmsg();
    }

    public void loadmsg() {
        if(loading){
            return;
        }
        loading=true;
        List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("p",page+""));
        sendmsg(map, 100, false, "https://www.officeshare.example/App/Cms/showList", 0);
    }

    @Override
    public void perMsg(int tag, String jObject, int state) {
        if (tag == 100) {
            // The guard is cleared for every tag-100 reply, success or failure, so a failed
            // request doesn't block later loads.
            loading=false;
            // The reply that was outstanding when the refresh arrived is thrown away unparsed, and
            // the refresh indicators stay on until the page-1 reply comes back.
            if(reloadPending){
                reloadPending=false;
                page=1;
                loadmsg();
                return;
            }
        }
        if (state == 1) {
            if (tag == 100) {
                try {
                    JSONObject jobject = new JSONObject(jObject);
                    JSONObject dataobject = jobject.getJSONObject("data");
                    // On page 1 the list is cleared only once new data has arrived, so the old
                    // items stay on screen during a refresh.
                    if(page==1){
                        wklist.clear();
                    }
                    JSONArray wklistsss=dataobject.getJSONArray("list");
                    for(int i=0;i<wklistsss.length();i++){
                        JSONObject adobj=wklistsss.getJSONObject(i);
                        CmsInfo wkOrder=new CmsInfo();
                        wkOrder.setValue(adobj);
                        wklist.add(wkOrder);
                    }
                    // The counter advances only when parsing reaches this line; after an exception
                    // page stays put, and the next load asks for the same page again.
                    page++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both indicators are stopped even when parsing failed, so the spinners never stay
                // stuck.
                homeIndustryAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
            }
        } else {
            // When state isn't 1, the indicators are stopped whatever the tag.
            homeIndustryAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoading(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.industry_msg, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
