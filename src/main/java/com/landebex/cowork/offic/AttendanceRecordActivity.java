/*
 * Shows the user's attendance records as a paged list and lets one record's status be changed.
 * onCreate wires the list and refresh controls, then starts the first load. loadmsg and changface
 * send requests tagged 100 and 101, and perMsg later branches on those same tags. Shared state
 * lives in fields: page is the next page to ask for, msglist is the list the adapter draws, and
 * changerRecord/changeStatus remember the last status change until its response arrives. A second
 * changface before the first response overwrites those two fields.
 */
package com.landebex.cowork.offic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.AttendanceRecordAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.AttendanceRecord;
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

public class AttendanceRecordActivity extends BaseActivity {
	AttendanceRecordAdapter attendanceRecordAdapter;
	List<AttendanceRecord> msglist;
	View footview;
	RefreshLayout swipeRefreshLayout;
	ListView actualListView;
	/**
	 * Next page to request. It returns to 1 on pull-to-refresh and goes up by one only after a
	 * response parses.
	 */
	int page = 1;
	AttendanceRecord changerRecord;
	int changeStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attendance_record);
		msglist=new ArrayList<>();
		NavigationBar mNavigationBar=(NavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle("出勤列表");
		mNavigationBar.showLeftBtn(true);
		mNavigationBar.setLeftOnClickListener(new MyOnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		actualListView = (ListView) findViewById(R.id.pull_refresh_list);
		attendanceRecordAdapter=new AttendanceRecordAdapter(this, msglist);
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer shows the empty-list text. It is added before setAdapter, which older
		// ListView versions require for footers.
		footview=mInflater.inflate(R.layout.item_footview, null);
		actualListView.addFooterView(footview);
		((TextView)footview.findViewById(R.id.txt3)).setText("暂无出勤");
		actualListView.setAdapter(attendanceRecordAdapter);
		// The adapter is also the row click handler, so row taps are handled next to the row data.
		actualListView.setOnItemClickListener(attendanceRecordAdapter);
		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes perMsg clear msglist, so a refresh replaces the list
				// instead of appending to it.
				page = 1;
				loadmsg();
			}
		});
		//滚动加载
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Scroll loading keeps the current page, so its results are appended after the
				// rows already shown.
				loadmsg();
			}
		});
		// Shows the spinner for the first load, which perMsg turns off once the response is
		// handled.
		swipeRefreshLayout.setRefreshing(true);
	   loadmsg();
	}
	public void changface(AttendanceRecord attendanceRecord,int status){
		// These are kept so the tag 101 response can update the same object locally without
		// fetching again.
		changerRecord=attendanceRecord;
		changeStatus=status;
		UserInfo muserInfo=LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("id", attendanceRecord.attendance_id));
		list.add(new BasicNameValuePair("status", status + ""));
		list.add(new BasicNameValuePair("token",muserInfo.utoken));
		sendmsg(list,101, false, "https://www.office-hub.example/App/Attendance/editMood");
	}
	public void loadmsg(){
		UserInfo muserInfo=LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("curpage", page + ""));
		list.add(new BasicNameValuePair("token",muserInfo.utoken));
		sendmsg(list,100, false, "https://www.office-hub.example/App/Attendance/attendanceList");
	}
	@Override
	public void perMsg(int tag, String jObject, int state) {
		// Only state 1 is handled as success. On any other state a list load just stops the
		// spinners, and a failed status change leaves the record as it was.
		if (state==1){
			if (tag==100) {
				// Page 1 replaces the data and later pages append. For example, after a refresh
				// page 1 is loaded, page becomes 2, and the next onLoad asks for page 2.
				if (page==1){
					msglist.clear();
				}
				try {
					JSONObject jsonObject = new JSONObject(jObject);
					JSONArray itemarray = jsonObject.getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < itemarray.length(); i++) {
						AttendanceRecord attendanceRecord=new AttendanceRecord();
						attendanceRecord.setValue(itemarray.getJSONObject(i));
						msglist.add(attendanceRecord);
					}
					// This runs even when the returned array is empty, so the next scroll load
					// asks for the page after that.
					page++;
					// The footer is visible only while the list is empty. Checking
					// getFooterViewsCount keeps it from being added twice.
					if (msglist.size()>0){
						actualListView.removeFooterView(footview);
					} else if (actualListView.getFooterViewsCount() == 0) {
						actualListView.addFooterView(footview);
					}
					attendanceRecordAdapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				} catch (Exception e) {
					e.printStackTrace();
					attendanceRecordAdapter.notifyDataSetChanged();
					swipeRefreshLayout.setRefreshing(false);
					swipeRefreshLayout.setLoading(false);
				}
			}else if (tag==101){
				// The record object held in msglist is edited in place, so notifying the adapter
				// is enough to redraw it.
				changerRecord.attendance_status=changeStatus+"";
				attendanceRecordAdapter.notifyDataSetChanged();
			}
		}else {
			if (tag==100){
				attendanceRecordAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.attendance_record, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
}
