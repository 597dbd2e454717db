/*
 * Shows, page by page, the topics posted by the user in the "userInfo" extra, and applies changes
 * to single topics that child screens report back. loadmsg sends the current page, the logged-in
 * token and the searched user's id with tag 100. perMsg clears msglist when page is 1, appends the
 * "data.res" array and advances page. Pull-to-refresh resets page to 1 before loading, while
 * load-more reuses the advanced page. onActivityResult routes result codes 51, 61 and 62 to
 * showTop, delTop and refTop, each of which edits msglist in place and notifies the adapter.
 */
package com.landebex.cowork.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.CommunityHomeAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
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

public class CommunityListActivity extends BaseActivity {
	CommunityHomeAdapter homeAdapter;
	List<TopicInfo> msglist;
    UserInfo userInfo;
    Context context;
	RefreshLayout swipeRefreshLayout;
	ListView actualListView;
	/**
	 * Next page to request. When it is 1, the next success replaces the list; any higher value
	 * appends. It becomes 2 after the first successful load.
	 */
	int page=1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_community_list);

		// userInfo must be in the intent: its user_name titles the bar and its user_id is sent as
		// search_user on every request.
		userInfo=(UserInfo) this.getIntent().getSerializableExtra("userInfo");
        NavigationBar bar=(NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle(userInfo.user_name);

        context=this;

        UserInfo muserInfo=LoginTools.readUserMsg(context);
        // The right button, which opens CommunityRevListActivity, is added only when the shown
        // user is the logged-in user, compared by the user_id strings.
        if(userInfo.user_id.equals(muserInfo.user_id)){//仅看自己
            bar.showRightbtn(1);
            bar.setRightImage(R.drawable.more);
            bar.setRight2OnClickListener(new MyOnClickListener() {
                @Override
                public void onClick(View btn) {
                    Intent intent = new Intent(context, CommunityRevListActivity.class);
                    startActivity(intent);
                }
            });
        }

		msglist=new ArrayList<TopicInfo>();

		bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});
        actualListView=(ListView) findViewById(R.id.pull_refresh_list);
        homeAdapter =new CommunityHomeAdapter(context, msglist);
        actualListView.setAdapter(homeAdapter);
        // The same adapter supplies the rows and also handles item taps.
        actualListView.setOnItemClickListener(homeAdapter);
        // 下拉刷新
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page=1;
				loadmsg();
			}
		});
        // 加载更多
  		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
  			@Override
  			public void onLoad() {
  				loadmsg();
  			}
  		});
		// The indicator is switched on by hand for the first load, because that load is started
		// directly and not by a pull gesture.
		swipeRefreshLayout.setRefreshing(true);
		loadmsg();
    }
    public void showTop(TopicInfo topicInfo) {
    	msglist.add(0, topicInfo);
    	homeAdapter.notifyDataSetChanged();
	}
    public void delTop(TopicInfo topicInfo) {
    	// Matches by topic_id rather than by reference. Removing inside the for-each works only
    	// because the loop breaks at once; continuing to iterate after remove would make the
    	// iterator fail.
    	for(TopicInfo temp:msglist){
    		if(temp.topic_id==topicInfo.topic_id){
    			msglist.remove(temp);
    			break;
    		}
    	}
    	homeAdapter.notifyDataSetChanged();
	}
    /**
     * Replaces the old entry at the same index so the topic keeps its position; an updated topic
     * at index 4 stays at index 4. If nothing matches, the list is unchanged but the adapter is
     * still notified.
     */
    public void refTop(TopicInfo topicInfo) {
    	for(TopicInfo temp:msglist){
    		if(temp.topic_id==topicInfo.topic_id){
    			int index=msglist.indexOf(temp);
    			msglist.remove(index);
    			msglist.add(index, topicInfo);
    			break;
    		}
    	}
    	homeAdapter.notifyDataSetChanged();
	}
	public void loadmsg() {
		UserInfo muserInfo=LoginTools.readUserMsg(context);
		List<NameValuePair> list= new ArrayList<NameValuePair>();
		// Sent as text. After a refresh it is "1", and each success raises it by one for the next
		// load-more.
		list.add(new BasicNameValuePair("page", page+""));
		list.add(new BasicNameValuePair("token", muserInfo.utoken));
        list.add(new BasicNameValuePair("search_user", userInfo.user_id));
		// Both branches send the same parameters and tag; only the endpoint depends on whether a
		// user is logged in.
		if(LoginTools.isLogin(context)){
			sendmsg(list, 100, false, "https://www.appserver.example/App/Wowo/topic_page");
		}else{
			sendmsg(list, 100, false, "https://www.appserver.example/App/PublicWowo/topic_page");
		}
	}
	@Override
	public void perMsg(int tag, String jObject,int state) { 
		if(state==1){
			if(tag==100){
				// Only a first-page result clears the list, and later pages append, so a
				// pull-to-refresh drops all loaded pages and starts over.
				if(page==1){
					msglist.clear();
				}
				try {
					JSONObject jmsg=new JSONObject(jObject).getJSONObject("data");
					JSONArray jsonArray=jmsg.getJSONArray("res");
					for (int i = 0; i < jsonArray.length(); i++) {
						TopicInfo value =new TopicInfo();
						value.setValue(jsonArray.getJSONObject(i));
						msglist.add(value);
					}
					// page advances only after the whole array has parsed. After a parse failure
					// it stays the same, so the next load-more asks for the same page again.
					page++;
					homeAdapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				} catch (Exception e) {
					e.printStackTrace();
					homeAdapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				}
			}
		}else{
			// When a request fails, the list is left as it was and only the indicators are
			// stopped.
			if(tag==100){
				homeAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}
		}
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.community_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each handled code carries the topic in the "topicInfo" extra. Any other result code is
		// ignored.
		if (resultCode == 51) {// 显示到第一条
			TopicInfo topicInfo =(TopicInfo) data.getSerializableExtra("topicInfo");
			showTop(topicInfo);
		}else if(resultCode == 61){//del
			TopicInfo topicInfo =(TopicInfo) data.getSerializableExtra("topicInfo");
			delTop(topicInfo);
		}else if(resultCode == 62){//refresh
			TopicInfo topicInfo =(TopicInfo) data.getSerializableExtra("topicInfo");
			refTop(topicInfo);
		}
	}
}
