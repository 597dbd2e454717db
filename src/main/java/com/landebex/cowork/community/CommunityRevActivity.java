/*
 * Shows one topic with its paged comments, lets the user post a comment, and returns the topic to
 * the screen that opened it. loadmsg requests comments with tag 102, and the send button posts the
 * typed text with tag 103. perMsg also handles tag 100, which toggles the like state; tag 101,
 * which shows a server message; and tag 104, which closes the screen with result 61. The adapter
 * receives the same topicInfo object that perMsg and comdel modify, so changes to its counters and
 * like list appear after notifyDataSetChanged. The back key and the left button both leave through
 * saveback, which returns result code 62.
 */
package com.landebex.cowork.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.CommunityRevAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.Comment;
import com.landebex.model.GoodInfo;
import com.landebex.model.TopicInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;
import com.landebex.ui.RefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityRevActivity extends BaseActivity {
	TopicInfo topicInfo;
	List<Comment> msglist;
	CommunityRevAdapter revAdapter;
	RefreshLayout swipeRefreshLayout;
	ListView actualListView;
	/**
	 * Next comment page to request. Pull-to-refresh resets it to 1, and it rises after each page
	 * that parses fully.
	 */
	int page=1;
	TextView sendBtn;
	EditText comtxt;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_community_rev);
        
        topicInfo=(TopicInfo)this.getIntent().getSerializableExtra("topicInfo");
        
        msglist=new ArrayList<Comment>();
        
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
        	considerExifParams(true)
        	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).resetViewBeforeLoading(true).build();
        
        NavigationBar bar=(NavigationBar) findViewById(R.id.navigationbar);
        bar.setTitle("评论");
		bar.showLeftBtn(true);
        bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				saveback();
			}
		});
        actualListView=(ListView) findViewById(R.id.pull_refresh_list);
        // The adapter gets the same topicInfo instance that this activity mutates, as well as the
        // comment list.
        revAdapter =new CommunityRevAdapter(this, msglist, topicInfo);
        actualListView.setAdapter(revAdapter);
        actualListView.setOnItemClickListener(revAdapter);
        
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
		comtxt=(EditText) findViewById(R.id.comtxt);
		sendBtn=(TextView) findViewById(R.id.sendbtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a logged-in user can post; anyone else gets Tools.showLogin and nothing is
				// sent.
				if(LoginTools.isLogin(CommunityRevActivity.this)){
					// An empty box shows an alert and sends nothing. Text made only of spaces is
					// not caught and is sent as it is.
					if(comtxt.getText()==null || comtxt.getText().toString().equals("")){
						Tools.showAlert(CommunityRevActivity.this, "请输入信息", null);
						return;
					}
					UserInfo userInfo=LoginTools.readUserMsg(CommunityRevActivity.this);
					List<NameValuePair> list= new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("content", comtxt.getText().toString()));
					list.add(new BasicNameValuePair("token", userInfo.utoken));
					list.add(new BasicNameValuePair("topic_id", topicInfo.topic_id+""));
					sendmsg(list, 103, true, "https://www.appserver.example/App/Wowo/add_comment");
				}else{
					  Tools.showLogin(CommunityRevActivity.this);
				}
			}
		});
		// Focusing the input while logged out prompts for login before anything is typed. The send
		// button repeats the check because the user may still not be logged in.
		comtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) { // 当获得焦点
					if(!LoginTools.isLogin(CommunityRevActivity.this)){
						  Tools.showLogin(CommunityRevActivity.this);
					}
				}
			}

		});
    }
	public boolean onKeyDown(int keyCode, KeyEvent event) {
  	  boolean hchk=false;
  	  // Only the first back press is handled here, so the topic is returned once. Repeated key
  	  // events fall through to the default handling.
  	  if ((keyCode== KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
  		 saveback();
  		 hchk=true;
  	  } else {
  	   hchk=super.onKeyDown(keyCode, event);
  	  }
  	  return hchk;
	}
  /**
   * Returns topicInfo with result code 62, which CommunityListActivity.onActivityResult handles
   * with refTop, replacing its entry with the same topic_id.
   */
  public void saveback(){
	 	Intent it = new Intent();
	 	it.putExtra("topicInfo",topicInfo);
	 	setResult(62, it);
	 	finish();
  }   
    public void loadmsg() {
    	UserInfo userInfo=LoginTools.readUserMsg(this);
    	List<NameValuePair> list= new ArrayList<NameValuePair>();
    	list.add(new BasicNameValuePair("page", page+""));
    	list.add(new BasicNameValuePair("token", userInfo.utoken));
    	list.add(new BasicNameValuePair("topic_id", topicInfo.topic_id+""));
    	// The parameters and tag are the same in both branches; only the endpoint depends on login
    	// state.
    	if(LoginTools.isLogin(this)){
    		sendmsg(list, 102, true, "https://www.appserver.example/App/Wowo/comment_page");
    	}else{
    		sendmsg(list, 102, true, "https://www.appserver.example/App/PublicWowoWowo/comment_page");
    	}
	}

	@Override
	public void perMsg(int tag, String jObject,int state) { 
		if(state==1){
			if(tag==100){//点赞
				UserInfo userInfo=LoginTools.readUserMsg(CommunityRevActivity.this);
				try {
					JSONObject jObj=new JSONObject(jObject);
					// aready_good works as a toggle. A nonzero value means the user had liked the
					// topic, so a success removes their entry and lowers good_count. Zero means a
					// new like, so the entry from "data" goes first and good_count rises. For
					// example, good_count 5 with aready_good 1 becomes 4 with aready_good 0.
					if(topicInfo.aready_good!=0){//取消点赞
						topicInfo.aready_good=0;
						for(GoodInfo goodinfo:topicInfo.good_users){
							// The stored user_id is a string and GoodInfo's is an int, so the
							// string is parsed before comparing. The break right after remove
							// stops the for-each from going on over the changed list.
							if(goodinfo.user_id==Integer.parseInt(userInfo.user_id)){
								topicInfo.good_users.remove(goodinfo);
								break;
							}
						}
						topicInfo.good_count--;
					}else{//点赞
						GoodInfo goodInfo=new GoodInfo();
						goodInfo.setValue(jObj.getJSONObject("data"));
						topicInfo.good_count++;
						topicInfo.aready_good=1;
						topicInfo.good_users.add(0,goodInfo);
					}
					revAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(tag==101){//反馈
				try {
					JSONObject jmsg=new JSONObject(jObject);
					Tools.showAlert(CommunityRevActivity.this, jmsg.getString("message"), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(tag==102){
				// Uses the same paging rule as the topic list: page 1 replaces the list, later
				// pages append, and page rises only when the array parsed.
				if(page==1){
					msglist.clear();
				}
				try {
					JSONObject jmsg=(new JSONObject(jObject)).getJSONObject("data");
					JSONArray jsonArray=jmsg.getJSONArray("res");
					for (int i = 0; i < jsonArray.length(); i++) {
						Comment value =new Comment();
					 	value.setValue(jsonArray.getJSONObject(i));
					 	msglist.add(value);
					}
					page++;
				} catch (Exception e) {
					e.printStackTrace();
				}
				revAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}else if(tag==103){
				try {
					JSONObject jObj=(new JSONObject(jObject)).getJSONObject("data");
					Comment comment=new Comment();
					comment.setValue(jObj);
					msglist.add(0, comment);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// These steps run whether or not the new comment was parsed and added to the list.
				topicInfo.comment_count++;
				revAdapter.notifyDataSetChanged();
				comtxt.setText("");
				revAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}else if(tag==104){//del reltopic
				// Result code 61 makes CommunityListActivity remove the topic with the same
				// topic_id through delTop.
				Intent it = new Intent();
			 	it.putExtra("topicInfo",topicInfo);
			 	setResult(61, it);
			 	finish();
			}
		}else{
			// Any failed request, whatever its tag, only stops the indicators.
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setLoading(false);
		}
	}
	/**
	 * Only lowers comment_count and redraws; msglist is not changed here.
	 */
	public void comdel(){//del comment
		topicInfo.comment_count--;
		revAdapter.notifyDataSetChanged();
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.community_rev, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 71 carries a new Comment in the "comment" extra. It is put first and counted, the
		// same way as a successful tag 103 response.
		if (resultCode == 71) {// 评论添加成功
			Comment nComment =(Comment) data.getSerializableExtra("comment");
			msglist.add(0,nComment);
			topicInfo.comment_count++;
			revAdapter.notifyDataSetChanged();
		}
	}
}
