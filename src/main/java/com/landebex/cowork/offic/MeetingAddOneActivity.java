/*
 * Lists meeting rooms grouped by office, showing the rooms of one office at a time. One request
 * (tag 100) fills msglist with every office, and each office carries its rooms in data. refview
 * copies the rooms of the office at index into showlist, which is the list the adapter draws.
 * Tapping the header row opens MeetingOfficeListActivity with the raw response. The chosen index
 * comes back through onActivityResult, which calls refview again to switch offices.
 */
package com.landebex.cowork.offic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeetingAddOneAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.MeetingOfficeList;
import com.landebex.model.MeetingRoomList;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingAddOneActivity extends BaseActivity {
	MeetingAddOneAdapter addOneAdapter;
	List<MeetingOfficeList> msglist;
	ListView actualListView;
	TextView addname;
	/**
	 * Position in msglist of the office whose rooms are shown.
	 */
	int index;
	List<MeetingRoomList> showlist;
	/**
	 * Nothing in this activity changes page, so every successful response clears both lists before
	 * filling them.
	 */
	int page = 1;
	String dddmsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_meeting_add_one);
		msglist=new ArrayList<>();
		showlist=new ArrayList<>();

		NavigationBar mNavigationBar=(NavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle("添加会议");
		mNavigationBar.showLeftBtn(true);
		mNavigationBar.setLeftOnClickListener(new MyOnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		addOneAdapter=new MeetingAddOneAdapter(this, showlist);
		actualListView.setAdapter(addOneAdapter);
		actualListView.setOnItemClickListener(addOneAdapter);
		loadmsg();
	}


	public  void loadmsg(){
		UserInfo muserInfo=LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("token", muserInfo.utoken));
		sendmsg(list,100, false, "https://www.office-hub.example/App/MemberMeeting/appMeetingRoomList");
	}
	@Override
	public void perMsg(int tag, String jObject, int state) {
		if (state==1){
			if (tag==100) {
				if (page==1){
					msglist.clear();
					showlist.clear();
				}
				// The raw JSON is kept so the office picker can parse the same data without
				// another request.
				dddmsg=jObject;
				try {
					JSONObject json = new JSONObject(jObject);
					JSONArray urlarr = json.getJSONArray("data");
					for (int i = 0; i < urlarr.length(); i++) {
						MeetingOfficeList meetingOfficeList = new MeetingOfficeList();
						meetingOfficeList.setValue(urlarr.getJSONObject(i));
						msglist.add(meetingOfficeList);
					}
					// The header is added only when at least one office came back. It is also the
					// only place addname is set.
					if (msglist.size()>0){
						LayoutInflater mInflater = LayoutInflater.from(this);
						View convertView = mInflater.inflate(R.layout.item_meeting_addone_head, null);
						actualListView.addHeaderView(convertView);
						addname=(TextView)convertView.findViewById(R.id.addname);
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent mintent=new Intent(MeetingAddOneActivity.this, MeetingOfficeListActivity.class);
								mintent.putExtra("msg", dddmsg);
								// Request code 52. onActivityResult checks the result code for 52,
								// not this request code.
								startActivityForResult(mintent, 52);
							}
						});
					}
					// After each reload the first office is shown.
					index=0;
					refview();
					addOneAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else {
			if (tag==100){
				addOneAdapter.notifyDataSetChanged();
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.meeting_add_one, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	public  void refview(){
		// The guard skips an index past the end of msglist, and the shown rooms stay as they were.
		// Because the header exists whenever msglist is non-empty, addname is non-null inside this
		// branch. Example: with 3 offices, index 2 shows the third office's rooms.
		if (msglist.size()>index) {
			showlist.clear();
			MeetingOfficeList meetingOfficeList = msglist.get(index);
			showlist.addAll(meetingOfficeList.data);
			addname.setText(meetingOfficeList.area+" "+meetingOfficeList.project_name);
		}
		addOneAdapter.notifyDataSetChanged();
	}
	@Override
	protected  void onActivityResult(int requestCode,
									 int resultCode,Intent data){
		if(resultCode==52){
			// A missing extra falls back to the first office.
			index=data.getIntExtra("index", 0);
			refview();
		}
	}
}
