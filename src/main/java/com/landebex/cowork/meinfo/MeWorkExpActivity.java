/*
 * Collects one work-history entry and posts it to the server. onCreate builds a ListView whose
 * MeWorkExpAdapter receives fieldItems and also handles item clicks, and adds a footer that holds
 * the summary EditText; btn2 runs loadmsg. loadmsg validates the company and job stored under
 * hashMap keys 1 and 2 and the start date in select1. This class only reads those fields, so other
 * code must fill them before the button is pressed. loadmsg then sends the form with tag 102, and
 * perMsg shows an alert and closes the screen on that tag.
 */
package com.landebex.cowork.meinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.adapter.MeWorkExpAdapter;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.CoKe;
import com.landebex.model.CoKeInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MeWorkExpActivity extends BaseActivity {
	CoKe coKe;
	ListView listview;
	List<Object> fieldItems;
	List<String> glist;
	MeWorkExpAdapter meWorkExpAdapter;

	CoKeInfo coKeInfo;
	/**
	 * Public store for typed values, keyed by row position: key 1 is read as the company and key 2
	 * as the job.
	 */
	public  HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
	EditText contxt;
	/**
	 * Start and end dates, sent to the server as the strings they hold.
	 */
	public String select1,select2;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_work_exp);
		coKe = (CoKe) getIntent().getSerializableExtra("CoKe");
		NavigationBar navigation = (NavigationBar) findViewById(R.id.navigationbar);
		navigation.setTitle("工作经历");
		navigation.showLeftBtn(true);// 显示返回按钮
		navigation.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		LoginTools.readUserMsg(context);

		// Index 0 is a heading, and indexes 1 to 4 join a label and a hint with '&'; positions 1
		// and 2 are the keys loadmsg reads from hashMap.
		fieldItems=new ArrayList<Object>();
		fieldItems.add("工作经历");
		fieldItems.add("公司&请输入公司名称");
		fieldItems.add("职位&请输入你的职位");
		fieldItems.add("起始时间&请选择入职时间");
		fieldItems.add("结束时间&请选择时间");
		LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//添加底部按钮
		View headView = lif.inflate(R.layout.head_me_work_exp, null);
		// The inflated layout goes in as a footer, so the summary field sits below the rows; on
		// older Android versions footers must be added before setAdapter, as they are here.
		listview.addFooterView(headView);
		contxt=(EditText)headView.findViewById(R.id.contxt);
		meWorkExpAdapter = new MeWorkExpAdapter(context,fieldItems);
		listview.setAdapter(meWorkExpAdapter);
		listview.setOnItemClickListener(meWorkExpAdapter);
		TextView btn1=(TextView) findViewById(R.id.btn1);
		// btn1 is hidden and its listener is empty, so btn2 is the only button that acts.
		btn1.setVisibility(View.GONE);
		TextView btn2=(TextView) findViewById(R.id.btn2);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadmsg();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.me_work_exp, menu);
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
	public void loadmsg(){
		// The checks run in the order company, job, start date; the first one that fails shows its
		// alert and nothing is sent, while the end date is optional.
		if (hashMap.get(1) == null || hashMap.get(1).toString().equals("")) {
			Tools.showAlert2(context, "请输入公司名称");
		}else if (hashMap.get(2) == null || hashMap.get(2).toString().equals("")) {
			Tools.showAlert2(context, "请输入你的职位");
		}else if (select1 == null || select1.equals("")) {
			Tools.showAlert2(context, "请选择入职时间");
		}else {
			// A missing end date is sent as "0", and the field itself is overwritten, so later
			// calls also see "0".
			if(select2==null ||select2.equals("")){
				select2="0";
			}
			UserInfo userinfo = LoginTools.readUserMsg(this);


			if (contxt.getText() == null) {
				contxt.setText("");
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", userinfo.utoken));
			nameValuePairs.add(new BasicNameValuePair("wkWorkCompany", hashMap
					.get(1).toString()));
			nameValuePairs.add(new BasicNameValuePair("wkWorkJob", hashMap
					.get(2).toString()));
			nameValuePairs.add(new BasicNameValuePair("wkWorkStartDate", select1));

			nameValuePairs.add(new BasicNameValuePair("wkWorkEndDate",select2));
			nameValuePairs.add(new BasicNameValuePair("wkWorkSummary", contxt
					.getText().toString()));
			// Tag 102 is the case perMsg handles to confirm and close.
			sendmsg(nameValuePairs, 102, false,"https://www.workspace-app.example/App/WitkeyInfo/addWorkHistory", 1);
		}
	}
	@Override
	public void perMsg(int tag, String jObject, int resid) {
		// Only resid 1 is handled; any other reply leaves the form open with no message.
		if(resid == 1) {
			switch (tag) {
				case 102:
					Tools.showAlert2(context,"保存成功");
					finish();
					break;
			}
		}
	}
}
