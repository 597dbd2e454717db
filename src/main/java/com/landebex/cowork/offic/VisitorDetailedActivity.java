/*
 * Shows one visitor record passed in the intent under "visitorList" and offers delete, edit and
 * phone call actions. refview() fills the screen from the record. The edit action opens
 * VisitorAppendActivity with the same record, and when that returns result code 52 the updated
 * record replaces this one and refview() runs again. Delete posts the record id, and perMsg
 * finishes with result code 52 and the record once the tag 100 reply succeeds.
 */
package com.landebex.cowork.offic;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.UserInfo;
import com.landebex.model.VisitorList;
import com.landebex.tools.LoginTools;
import com.landebex.ui.CustomDialog;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VisitorDetailedActivity extends BaseActivity {
	/**
	 * The record on screen; onActivityResult replaces it with the edited copy.
	 */
	VisitorList visitorList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_visitor_detailed);
		visitorList = (VisitorList) getIntent().getSerializableExtra(
				"visitorList");
		NavigationBar navigationbar = (NavigationBar) findViewById(R.id.navigationbar);
		navigationbar.setTitle("来访详细");
		navigationbar.showLeftBtn(true);
		navigationbar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});

		RelativeLayout delbtn = (RelativeLayout) findViewById(R.id.delbtn);
		delbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delMsg();
			}
		});

		RelativeLayout changebtn = (RelativeLayout) findViewById(R.id.changebtn);
		changebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisitorDetailedActivity.this,
						VisitorAppendActivity.class);
				intent.putExtra("visitorList", visitorList);
				// Uses request code 52; onActivityResult checks only the result code.
				startActivityForResult(intent, 52);
			}
		});
		refview();
	}

	/**
	 * Looks the views up again on each call, so it can run both from onCreate and after an edit
	 * returns.
	 */
	public void refview() {
		TextView txt1 = (TextView) findViewById(R.id.txt1);
		TextView txt2 = (TextView) findViewById(R.id.txt2);
		TextView txt3 = (TextView) findViewById(R.id.txt3);
		TextView txt4 = (TextView) findViewById(R.id.txt4);
		TextView txt5 = (TextView) findViewById(R.id.txt5);
		ImageView img6 = (ImageView) findViewById(R.id.img6);
		TextView txt7 = (TextView) findViewById(R.id.txt7);
		TextView txt8 = (TextView) findViewById(R.id.txt8);
		ImageView img9 = (ImageView) findViewById(R.id.img9);
		TextView txt10 = (TextView) findViewById(R.id.txt10);

		// visitor_date is year-month-day text joined by dashes, as VisitorAppendActivity sends it;
		// index 2 is the day and index 1 the month.
		String[] ss = visitorList.visitor_date.split("-");
		txt1.setText(ss[2]);
		txt2.setText(ss[1] + "月");
		txt3.setText(visitorList.week);
		txt4.setText(visitorList.visitor_time);
		txt5.setText(visitorList.visitor_remark);
		// Sex "1" shows the male icon and 先生; any other value shows the female icon and 女士.
		if (visitorList.visitor_sex.equals("1")) {
			img6.setImageResource(R.drawable.man_icon);
			txt7.setText(visitorList.visitor_name + " 先生");
		} else {
			img6.setImageResource(R.drawable.female_icon);
			txt7.setText(visitorList.visitor_name + " 女士");
		}
		txt8.setText(visitorList.visitor_tel);
		txt10.setText(visitorList.visitor_place);
		img9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomDialog.Builder ibuilder = new CustomDialog.Builder(
						VisitorDetailedActivity.this);
				ibuilder.setTitle("提示");
				ibuilder.setMessage("致电:" + visitorList.visitor_tel);
				ibuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// ACTION_CALL places the call directly instead of opening the
								// dialer, and it needs the CALL_PHONE permission.
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:"
														+ visitorList.visitor_tel));
								startActivity(intent);
							}
						});
				ibuilder.setNegativeButton("取消", null);
				ibuilder.create().show();
			}
		});
	}

	public void delMsg() {
		UserInfo userInfo = LoginTools.readUserMsg(this);
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("token", userInfo.utoken));
		paramsList
				.add(new BasicNameValuePair("v_id", visitorList.visitor_id));
		// Tag 100 routes the delete reply to perMsg.
		sendmsg(paramsList, 100, false,
				"https://office.example/App/MemberVisitor/visitorDelete");
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		// A failed delete leaves the screen open.
		if (state == 1) {
			if (tag == 100) {
				Intent it = new Intent();
				it.putExtra("visitorList", visitorList);
				setResult(52, it);
				finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.visitor_detailed, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 52 carries an edited record; other results, including backing out, keep
		// the record shown.
		if (resultCode == 52) {
			visitorList = (VisitorList) data
					.getSerializableExtra("visitorList");
			refview();
		}
	}
}
