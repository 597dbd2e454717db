/*
 * Backs a short form list in which each row shows a label from list and, on the right, the current
 * choice held in fields of the hosting FoundSkillActivity. getView reads select1, select2 and
 * select3 from that activity. onItemClick opens a wheel-picker dialog that writes one of those
 * fields and then calls notifyDataSetChanged so that getView redraws the row. The context must be
 * a FoundSkillActivity, because both paths cast it to that type. Click positions run one above row
 * positions: position 1 sets what row 0 shows, position 2 feeds row 1 and position 3 feeds row 2.
 */
package com.landebex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gghl.view.wheelview.MyWheel;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundSkillActivity;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundSkillAdapter extends BaseAdapter implements
		android.widget.AdapterView.OnItemClickListener {
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Row labels: each item's toString() becomes a row title, and the list's size is the row
	 * count.
	 */
	private List<Object> list;
	/**
	 * Row positions as decimal strings, such as "0" or "2"; each must parse with Integer.parseInt,
	 * or getView throws NumberFormatException.
	 */
	private List<String> glist;
	private Context context;
	private LayoutInflater mInflater;

	public FoundSkillAdapter(Context context, List<Object> list,
			List<String> glist) {
		this.list = list;
		this.glist = glist;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.userface) // resource or drawable
				.showImageOnFail(R.drawable.userface) // resource or drawable
				.showImageOnLoading(R.drawable.userface) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.item_found_ser_res, null);
		// rows whose position is listed in glist get a separator above them
		boolean showbra = false;
		// Scans the whole list without breaking, so a duplicate entry does no harm, and an empty
		// glist leaves every separator hidden.
		for (String sb : glist) {
			if (position == Integer.parseInt(sb)) {
				showbra = true;
			}
		}
		View brader = convertView.findViewById(R.id.brader);
		if (showbra) {
			brader.setVisibility(View.VISIBLE);
		} else {
			brader.setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams braderParams = (android.widget.LinearLayout.LayoutParams) brader
				.getLayoutParams();
		// INVISIBLE alone would still take up space, so the height is also forced to 0. Both
		// visibility and height are set on every call because a recycled convertView keeps the
		// previous row's values.
		if (showbra) {
			braderParams.height = Tools.dip2px(context, 10);
		} else {
			braderParams.height = 0;
		}
		brader.setLayoutParams(braderParams);
		final TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView conlal = (TextView) convertView.findViewById(R.id.conlal);
		ImageView aimg = (ImageView) convertView.findViewById(R.id.jiantou);
		// The hint shows while the row's choice is still empty.
		conlal.setHint("请选择");
		Object object = list.get(position);
		title.setText(object.toString());

		// Each row reads a different field of the host activity: row 0 the date text in select1,
		// row 1 the duration string in select2 with a unit suffix, and row 2 the project whose
		// index is select3.
		if (position == 0) {
			conlal.setText(((FoundSkillActivity) context).select1);
		} else if (position == 1) {
			if (((FoundSkillActivity) context).select2 != null)
				conlal.setText(((FoundSkillActivity) context).select2 + "小时");
		} else if (position == 2) {
			// select3 stays below 0 until a project is picked. Once set, it indexes wkProject and
			// the name is read again from the prjName key; a missing key only prints a stack
			// trace.
			if (((FoundSkillActivity) context).select3 > -1) {
				List<JSONObject> jlist = ((FoundSkillActivity) context).wkProject;
				try {
					conlal.setText(jlist.get(
							((FoundSkillActivity) context).select3).getString(
							"prjName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return convertView;
	}


	@SuppressLint("InflateParams")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Every picker is gated by login; when the user is not logged in, the login screen is
		// shown and no dialog opens.
		if (!LoginTools.isLogin(context)) {
			Tools.showLogin(context);
			return;
		}
		if (position == 1) {
			LayoutInflater inflater1 = LayoutInflater.from(context);
			final View timepickerview1 = inflater1.inflate(
					R.layout.timepicker, null);
			ScreenInfo screenInfo1 = new ScreenInfo(
					(Activity) context);
			final WheelMain wheelMain = new WheelMain(timepickerview1,
					true);
			wheelMain.screenheight = screenInfo1.getHeight();
			// The picker starts at the current moment. Calendar.MONTH is zero-based, so in March
			// month1 is 2, and it is passed on unchanged.
			Calendar calendar1 = Calendar.getInstance();

			int year1 = calendar1.get(Calendar.YEAR);
			int month1 = calendar1.get(Calendar.MONTH);
			int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
			int hour1 = calendar1.get(Calendar.HOUR_OF_DAY);
			int min1 = calendar1.get(Calendar.MINUTE);
			wheelMain.initDateTimePicker(year1, month1, day1, hour1, min1);

			// The button set through setNegativeButton stores the choice: it writes
			// wheelMain.getTime() into select1 and redraws, which updates row 0.
			MyAlertDialog dialog = new MyAlertDialog(
					 context)
					.builder().setTitle("日期").setView(timepickerview1)
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((FoundSkillActivity) context).select1 = wheelMain
									.getTime();
							FoundSkillAdapter.this.notifyDataSetChanged();
						}
					});
			// Empty handler, so leaving the dialog this way keeps select1 as it was.
			dialog.setPositiveButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			dialog.show();
		} else {
			if (position == 2) {
				// half an hour, then 1 to 24 hours
				final List<String> daylist = new ArrayList<String>();
				daylist.add("0.5");
				// Adds i + 1 for i from 0 to 23, which gives 25 entries in all: index 0 is "0.5",
				// index 1 is "1" and index 24 is "24".
				for (int i = 0; i < 24; i++) {
					daylist.add(i + 1 + "");
				}
				LayoutInflater inflater1 = LayoutInflater.from(context);
				final View timepickerview1 = inflater1.inflate(
						R.layout.mypicker, null);
				ScreenInfo screenInfo1 = new ScreenInfo(
						(Activity) context);
				final MyWheel myWheel = new MyWheel(
						timepickerview1);
				myWheel.screenheight = screenInfo1.getHeight();
				myWheel.initDateTimePicker(daylist);
				// Confirming stores the chosen string in select2 (wheel index 0 stores "0.5"),
				// calls the activity's refaddbtn and then redraws, so row 1 shows the value.
				MyAlertDialog dialog = new MyAlertDialog(
						 context)
						.builder().setTitle("请选择").setView(timepickerview1)
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((FoundSkillActivity) context).select2 = daylist
										.get(myWheel.selectIndex());
								((FoundSkillActivity) context).refaddbtn();
								FoundSkillAdapter.this.notifyDataSetChanged();
							}
						});
				dialog.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				dialog.show();
			} else if (position == 3) {
				// The wheel entries are the prjName values of wkProject in list order. The wheel
				// index saved as select3 is read back by getView as an index into wkProject.
				final List<String> daylist = new ArrayList<String>();
				List<JSONObject> jlist = ((FoundSkillActivity) context).wkProject;
				for (int i = 0; i < jlist.size(); i++) {
					try {
						daylist.add(jlist.get(i).getString("prjName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				LayoutInflater inflater1 = LayoutInflater.from(context);
				final View timepickerview1 = inflater1.inflate(
						R.layout.mypicker, null);
				ScreenInfo screenInfo1 = new ScreenInfo(
						(Activity) context);
				final MyWheel myWheel = new MyWheel(
						timepickerview1);
				myWheel.screenheight = screenInfo1.getHeight();
				myWheel.initDateTimePicker(daylist);
				MyAlertDialog dialog = new MyAlertDialog(
						 context)
						.builder().setTitle("请选择").setView(timepickerview1)
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((FoundSkillActivity) context).select3 = myWheel
										.selectIndex();
								FoundSkillAdapter.this.notifyDataSetChanged();
							}
						});
				// Cancelling leaves select3 unchanged.
				dialog.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				dialog.show();
			}
		}
	}
}
