/*
 * Lists comments belonging to the logged-in user, fetched with one request that sends only the
 * token, under tag 102. onCreate binds the list view to an adapter over msglist and loads once,
 * and pull-to-refresh repeats the same request. perMsg replaces the whole list with the "data.res"
 * array on success. Both successful and failed callbacks end by stopping the refresh and load
 * indicators.
 */
package com.landebex.cowork.community;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.CommunityRevListAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.ComListInfo;
import com.landebex.model.TopicInfo;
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

public class CommunityRevListActivity extends BaseActivity {
	TopicInfo topicInfo;
	CommunityRevListAdapter communityRevListAdapter;
	List<ComListInfo> msglist;
	RefreshLayout swipeRefreshLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_community_rev_list);
        
        topicInfo=(TopicInfo)this.getIntent().getSerializableExtra("topicInfo");
        
        msglist=new ArrayList<ComListInfo>();
        
        NavigationBar bar=(NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("评论列表");
		bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
        // The list view is kept only as a local variable; after setup it is reached only through
        // the adapter's notifications.
        ListView actualListView=(ListView) findViewById(R.id.pull_refresh_list);
        communityRevListAdapter =new CommunityRevListAdapter(this, msglist);
        actualListView.setAdapter(communityRevListAdapter);

        // 下拉刷新
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadmsg();
			}
		});
		loadmsg();
    }
    public void loadmsg() {
    	UserInfo userInfo=LoginTools.readUserMsg(this);
    	List<NameValuePair> list= new ArrayList<NameValuePair>();
    	list.add(new BasicNameValuePair("token", userInfo.utoken));
    	// No page number is sent, so each load returns one result that replaces the list. This
    	// screen registers no load-more listener.
    	sendmsg(list, 102, false, "https://www.appserver.example/App/Wowo/user_comment_page");
	}

	@Override
	public void perMsg(int tag, String jObject,int state) { 
		if(state==1){
			if(tag==102){
				// Cleared before parsing, so a malformed response leaves an empty list, or only
				// the entries parsed before the error.
				msglist.clear();
				try {
					JSONObject jmsg=new JSONObject(jObject).getJSONObject("data");
					JSONArray jsonArray=jmsg.getJSONArray("res");
					for (int i = 0; i < jsonArray.length(); i++) {
						ComListInfo value =new ComListInfo();
					 	value.setValue(jsonArray.getJSONObject(i));
					 	msglist.add(value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				communityRevListAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}
		}else{
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setLoading(false);
		}
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.community_rev_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
	
}
