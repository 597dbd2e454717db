/*
 * Collects a visitor appointment and posts it to the server, either as a new record or as an edit
 * of the VisitorList passed in the intent under "visitorList". The fields are subject, date, start
 * and end time, place, name, sex and phone. onCreate fills the form in edit mode and starts
 * loading the place list. The date, time and place pickers store each confirmed choice both in its
 * text view and in the bdataStr, btimeStr, etimeStr and addStr fields. sendmsg() validates those
 * fields and posts the form, and perMsg tells replies apart by the tag of the matching request:
 * 100 fills placelist, 101 ends an add with result code 51, and 102 ends an edit with result code
 * 52 and the updated record.
 */
package com.landebex.cowork.offic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.OfficePlace;
import com.landebex.model.UserInfo;
import com.landebex.model.VisitorList;
import com.landebex.tools.LoginTools;
import com.landebex.ui.ActionSheetDialog;
import com.landebex.ui.MyAlertDialog;
import com.landebex.ui.NavigationBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VisitorAppendActivity extends BaseActivity {
	Button sendbtn;
	EditText nametxt, phonetxt, titletxt;
	TextView bdatatxt, btimetxt, etimetxt, addtxt;
	ImageView sex1image, sex2image;
	/**
	 * Picked values sent to the server; null means not yet chosen, which sendmsg() refuses. Edit
	 * mode seeds them from the record, so an edit that changes nothing still passes validation.
	 */
	String bdataStr = null, btimeStr = null, etimeStr = null, addStr = null;
	OfficePlace selectOfficePlace = null;
	/**
	 * Filled only by a successful tag 100 reply, so the place sheet is empty if it is opened
	 * before that reply arrives or after a failed one.
	 */
	List<OfficePlace> placelist;
	/**
	 * 1 highlights the male image and 0 the female one; the value is sent as v_sex text.
	 */
	int sex = 1;
	/**
	 * Non-null only in edit mode; it decides the title, the button text, which URL sendmsg() posts
	 * to and how perMsg ends the screen.
	 */
	VisitorList visitorList = null;

	/**
	 * Shared by all three pickers: each opening replaces it, and a confirm handler reads the field
	 * when pressed, so it reads the picker created most recently.
	 */
	WheelMain wheelMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_visitor_append);
		visitorList = (VisitorList) getIntent().getSerializableExtra(
				"visitorList");
		sendbtn = (Button) findViewById(R.id.sendbtn);
		titletxt = (EditText) findViewById(R.id.titletxt);
		bdatatxt = (TextView) findViewById(R.id.bdatatxt);
		btimetxt = (TextView) findViewById(R.id.btimetxt);
		etimetxt = (TextView) findViewById(R.id.etimetxt);
		addtxt = (TextView) findViewById(R.id.addtxt);
		nametxt = (EditText) findViewById(R.id.nametxt);
		phonetxt = (EditText) findViewById(R.id.phonetxt);

		sex1image = (ImageView) findViewById(R.id.sex1image);
		sex2image = (ImageView) findViewById(R.id.sex2image);

		NavigationBar navigationbar = (NavigationBar) findViewById(R.id.navigationbar);
		if (visitorList != null) {
			navigationbar.setTitle("修改访客");
			sendbtn.setText("确认修改");
			sex = Integer.parseInt(visitorList.visitor_sex);
			// visitor_time holds start and end joined by a dash, so "09:00-10:30" splits into
			// "09:00" and "10:30"; perMsg rebuilds it the same way after an edit.
			String[] times = visitorList.visitor_time.split("-");
			bdataStr = visitorList.visitor_date;
			btimeStr = times[0];
			etimeStr = times[1];
			addStr = visitorList.visitor_place;

			titletxt.setText(visitorList.visitor_remark);
			bdatatxt.setText(visitorList.visitor_date);
			btimetxt.setText(times[0]);
			etimetxt.setText(times[1]);
			addtxt.setText(visitorList.visitor_place);

			nametxt.setText(visitorList.visitor_name);
			phonetxt.setText(visitorList.visitor_tel);

		} else {
			navigationbar.setTitle("添加访客");
			sendbtn.setText("添加");
		}
		navigationbar.showLeftBtn(true);
		navigationbar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			}
		});

		// Created before loadmsg() so the tag 100 reply has a list to append to.
		placelist = new ArrayList<OfficePlace>();
		loadmsg();
		bdatatxt.setOnClickListener(clickListener);
		btimetxt.setOnClickListener(clickListener);
		etimetxt.setOnClickListener(clickListener);
		addtxt.setOnClickListener(clickListener);
		sex1image.setOnClickListener(clickListener);
		sex2image.setOnClickListener(clickListener);
		sendbtn.setOnClickListener(clickListener);
		// Paints the sex images for the default 1 or for the value read from the record.
		refsex();

	}

	/**
	 * Requests the project list with no parameters; the reply comes back through perMsg as tag
	 * 100.
	 */
	public void loadmsg() {
		LoginTools.readUserMsg(this);
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		sendmsg(paramsList, 100, false,
				"https://office.example/app/Public/getProject");
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		// A reply whose state is not 1 is ignored, so a failed save leaves the form open for
		// another try.
		if (state == 1) {
			if (tag == 100) {
				try {
					JSONObject js = new JSONObject(jObject);
					JSONArray jsonArray = js.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						OfficePlace placeinfo = new OfficePlace();
						// Each array element becomes one OfficePlace; a parse error stops the loop
						// but keeps the places already added.
						placeinfo.setValue(jsonArray.getJSONObject(i));
						placelist.add(placeinfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (tag == 101) {
				Intent it = new Intent();
				setResult(51, it);
				finish();
			} else if (tag == 102) {
				visitorList.visitor_remark = titletxt.getText().toString();
				visitorList.visitor_date = bdatatxt.getText().toString();
				// Derives the weekday from the chosen date so the detail screen can show it
				// without another request; EEE with Locale.CHINA gives the short Chinese weekday
				// name.
				visitorList.week = new SimpleDateFormat("EEE", Locale.CHINA)
						.format(new Date(changtime(bdataStr + " " + btimeStr)));
				visitorList.visitor_time = btimetxt.getText() + "-"
						+ etimetxt.getText();
				visitorList.visitor_place = addtxt.getText().toString();

				visitorList.visitor_name = nametxt.getText().toString();
				visitorList.visitor_tel = phonetxt.getText().toString();
				// The edited record goes back to VisitorDetailedActivity, which reloads its view
				// on result code 52.
				visitorList.visitor_sex = sex + "";
				Intent it = new Intent();
				it.putExtra("visitorList", visitorList);
				setResult(52, it);
				finish();
			}
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bdatatxt) {
				LayoutInflater inflater = LayoutInflater
						.from(VisitorAppendActivity.this);
				View timepickerview = inflater.inflate(R.layout.timepicker,
						null);
				ScreenInfo screenInfo = new ScreenInfo(
						VisitorAppendActivity.this);
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, and that value is passed on unchanged.
				int month = calendar.get(Calendar.MONTH) + 0;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				wheelMain.initDateTimePicker(year, month, day);

				MyAlertDialog mdDialog = new MyAlertDialog(
						VisitorAppendActivity.this).builder().setTitle("日期")
						.setView(timepickerview);
				// The confirm label is attached with setNegativeButton and the cancel label with
				// setPositiveButton; only the confirm handler copies the picked value into the
				// view and the field.
				mdDialog.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bdatatxt.setText(wheelMain.getTime());
						bdataStr = wheelMain.getTime();
					}
				});
				mdDialog.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				mdDialog.show();
			} else if (v.getId() == R.id.btimetxt) {
				LayoutInflater inflater = LayoutInflater
						.from(VisitorAppendActivity.this);
				View timepickerview = inflater.inflate(R.layout.timepicker,
						null);
				ScreenInfo screenInfo = new ScreenInfo(
						VisitorAppendActivity.this);
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();

				int hh = calendar.get(Calendar.HOUR_OF_DAY);
				int mm = calendar.get(Calendar.MINUTE);
				// The two-argument initDateTimePicker receives hour and minute, for a time-only
				// picker.
				wheelMain.initDateTimePicker(hh, mm);

				MyAlertDialog mdDialog = new MyAlertDialog(
						VisitorAppendActivity.this).builder().setTitle("开始时间")
						.setView(timepickerview);
				mdDialog.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btimetxt.setText(wheelMain.getTime());
						btimeStr = wheelMain.getTime();
					}
				});
				mdDialog.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				mdDialog.show();
			} else if (v.getId() == R.id.etimetxt) {
				LayoutInflater inflater = LayoutInflater
						.from(VisitorAppendActivity.this);
				View timepickerview = inflater.inflate(R.layout.timepicker,
						null);
				ScreenInfo screenInfo = new ScreenInfo(
						VisitorAppendActivity.this);
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();

				int hh = calendar.get(Calendar.HOUR_OF_DAY);
				int mm = calendar.get(Calendar.MINUTE);
				wheelMain.initDateTimePicker(hh, mm);

				MyAlertDialog mdDialog = new MyAlertDialog(
						VisitorAppendActivity.this).builder().setTitle("结束时间")
						.setView(timepickerview);
				mdDialog.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						etimetxt.setText(wheelMain.getTime());
						etimeStr = wheelMain.getTime();
					}
				});
				mdDialog.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				mdDialog.show();
			} else if (v.getId() == R.id.addtxt) {
				ActionSheetDialog adialog = new ActionSheetDialog(
						VisitorAppendActivity.this).builder().setTitle("选择地点")
						.setCancelable(false).setCanceledOnTouchOutside(false);
				// Each item's listener looks up placelist by the clicked index instead of
				// capturing its own place, so the sheet order has to match the list order.
				for (int i = 0; i < placelist.size(); i++) {
					OfficePlace s = placelist.get(i);
					adialog.addSheetItem(s.project_name,
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// sheet items are numbered from 1
									selectOfficePlace = placelist.get(which -1);
									addtxt.setText(selectOfficePlace.project_name);
									// Only the project name is sent, as v_place.
									addStr = selectOfficePlace.project_name;
								}
							});
				}
				adialog.show();
			} else if (v.getId() == R.id.sex1image) {
				sex = 1;
				refsex();
			} else if (v.getId() == R.id.sex2image) {
				sex = 0;
				refsex();
			} else if (v.getId() == R.id.sendbtn) {
				// Calls this class's own no-argument sendmsg(), which validates before anything is
				// posted.
				sendmsg();
			}
		}
	};

	public void refsex() {
		if (sex == 1) {
			sex1image.setImageResource(R.drawable.man_select);
			sex2image.setImageResource(R.drawable.female_normal);
		} else {
			sex1image.setImageResource(R.drawable.man_normal);
			sex2image.setImageResource(R.drawable.female_select);
		}
	}

	/**
	 * Checks the fields in form order and shows a toast for the first missing one; only when all
	 * are present does it compare the times and post.
	 */
	public void sendmsg() {
		if (titletxt.getText() == null
				|| titletxt.getText().toString().equals("")) {
			Toast.makeText(this, "请输入主题", Toast.LENGTH_SHORT).show();
		} else if (bdataStr == null) {
			Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
		} else if (btimeStr == null) {
			Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
		} else if (etimeStr == null) {
			Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
		} else if (addStr == null) {
			Toast.makeText(this, "请选择地点", Toast.LENGTH_SHORT).show();
		} else if (nametxt.getText() == null
				|| nametxt.getText().toString().equals("")) {
			Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
		} else if (phonetxt.getText() == null
				|| phonetxt.getText().toString().equals("")) {
			Toast.makeText(this, "请输入电话", Toast.LENGTH_SHORT).show();
		} else {

			// Both times use the chosen date, so an end equal to or before the start, for example
			// 09:00 to 09:00, gives t2 <= t1 and is refused; a visit therefore cannot cross
			// midnight.
			long t1 = changtime(bdataStr + " " + btimeStr);
			long t2 = changtime(bdataStr + " " + etimeStr);
			if (t2 <= t1) {
				Toast.makeText(this, "结束时间必须大于开始时间！", Toast.LENGTH_SHORT).show();
				return;
			}

			UserInfo userInfo = LoginTools.readUserMsg(this);
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("token", userInfo.utoken));
			paramsList.add(new BasicNameValuePair("v_date", bdataStr));
			paramsList.add(new BasicNameValuePair("v_start_time", btimeStr));
			paramsList.add(new BasicNameValuePair("v_end_time", etimeStr));
			paramsList.add(new BasicNameValuePair("v_remark", titletxt.getText()
					.toString()));
			paramsList.add(new BasicNameValuePair("v_place", addStr));
			paramsList.add(new BasicNameValuePair("v_name", nametxt.getText()
					.toString()));
			paramsList.add(new BasicNameValuePair("v_sex", sex + ""));
			paramsList.add(new BasicNameValuePair("v_phone", phonetxt.getText()
					.toString()));
			// Edit mode adds the record id and uses tag 102; add mode uses tag 101, and perMsg
			// picks its result code by that tag.
			if (visitorList != null) {
				paramsList.add(new BasicNameValuePair("v_id",
						visitorList.visitor_id));
				sendmsg(paramsList, 102, false,
						"https://office.example/App/MemberVisitor/editVisitor");
			} else {
				sendmsg(paramsList, 101, false,
						"https://office.example/App/MemberVisitor/addVisitor");
			}
		}
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm" text in the default time zone into epoch milliseconds; it is used
	 * both to compare start with end and to derive the weekday in perMsg.
	 */
	public long changtime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d1 = null;
		try {
			d1 = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long i1 = d1.getTime();
		return i1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.visitor_append, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
}
