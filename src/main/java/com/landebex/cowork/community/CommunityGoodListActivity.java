/*
 * Shows the users who liked one topic, which arrives in the "topicInfo" intent extra. onCreate
 * binds the list view to an adapter over msglist and calls loadmsg, and pull-to-refresh calls
 * loadmsg again. loadmsg posts the current user's token and the topic id with tag 102. perMsg
 * rebuilds msglist from the response's "data" array when it receives tag 102 with state 1. The
 * adapter and perMsg share the same msglist, so the list is changed in place and the adapter is
 * then notified.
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
import com.landebex.adapter.CommunityGoodListAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.GoodInfo;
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

public class CommunityGoodListActivity extends BaseActivity {
	TopicInfo topicInfo;
	List<GoodInfo> msglist;
	CommunityGoodListAdapter goodAdapter;
	RefreshLayout swipeRefreshLayout;
	ListView actualListView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_community_good_list);
        
        // topicInfo must be present in the intent, because loadmsg reads topicInfo.topic_id on
        // every request, including the first one at the end of onCreate.
        topicInfo=(TopicInfo)this.getIntent().getSerializableExtra("topicInfo");
        
        msglist=new ArrayList<GoodInfo>();
        
        NavigationBar bar=(NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("点赞列表");
		bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
        actualListView=(ListView) findViewById(R.id.pull_refresh_list);
        // The adapter keeps this msglist instance, and perMsg clears and refills it rather than
        // replacing it, so notifyDataSetChanged alone is enough to update the rows.
        goodAdapter =new CommunityGoodListAdapter(this, msglist);
        actualListView.setAdapter(goodAdapter);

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
    	list.add(new BasicNameValuePair("topic_id", topicInfo.topic_id+""));
    	sendmsg(list, 102, true, "https://www.appserver.example/App/Wowo/topic_good_users");
	}
	@Override
	public void perMsg(int tag, String jObject,int state) { 
		if(state==1 && tag==102){
			// The whole list is replaced on each success because this screen has no paging; a
			// response with three entries leaves exactly three rows.
			msglist.clear();
			try {
				JSONArray jsonArray=(new JSONObject(jObject)).getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					GoodInfo value =new GoodInfo();
				 	value.setValue(jsonArray.getJSONObject(i));
				 	msglist.add(value);
				}
			} catch (Exception e) {
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
				e.printStackTrace();
			}
			goodAdapter.notifyDataSetChanged();
		}
		// Runs after every callback, including failures and other tags, so the refresh indicator
		// is always turned off.
		swipeRefreshLayout.setRefreshing(false);
		swipeRefreshLayout.setLoading(false);
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.community_good_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
	
}
