/*
 * Drives a reservation form whose rows are titles, one of which is 交付日期 (delivery date). getView
 * shows an optional 10dp separator above the rows listed in glist. For the delivery-date row it
 * shows an arrow and the day count held in the hosting FoundSerReserveActivity's paydaty field.
 * Clicking that row while logged in opens a wheel picker of 1 to 60 days in a MyAlertDialog, and
 * confirming writes the count back to paydaty and calls notifyDataSetChanged so getView redraws
 * it. The context must be a FoundSerReserveActivity, because both methods cast it to reach
 * paydaty.
 */
package com.landebex.adapter;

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
import com.landebex.cowork.R;
import com.landebex.cowork.found.FoundSerReserveActivity;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class FoundSerReserveAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private Context context;
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Object> list;
	/**
	 * Row indexes as decimal strings, parsed with Integer.parseInt on each getView call; a
	 * non-numeric entry throws.
	 */
	private List<String> glist;// 是否显示横条

	public FoundSerReserveAdapter(Context context, List<Object> list,
			List<String> glist) {
		this.list = list;
		this.glist = glist;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.userface)
				.showImageOnFail(R.drawable.userface)
				.showImageOnLoading(R.drawable.userface).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).build();

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows are reset: separator visibility and height, hint, arrow and value text are set
	 * on each call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_found_ser_res, null);
		}

		// With glist ["1"], only row 1 gets the 10dp strip; other rows are made INVISIBLE and
		// given height 0 so they take no space.
		boolean showbra = false;
		for (String sb : glist) {
			if (position == Integer.parseInt(sb)) {
				showbra = true;
			}
		}
		View brader = view.findViewById(R.id.brader);
		if (showbra) {
			brader.setVisibility(View.VISIBLE);
		} else {
			brader.setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams braderParams = (LinearLayout.LayoutParams) brader
				.getLayoutParams();
		if (showbra) {
			braderParams.height = Tools.dip2px(context, 10);
		} else {
			braderParams.height = 0;
		}
		brader.setLayoutParams(braderParams);

		TextView title = (TextView) view.findViewById(R.id.title);
		TextView conlal = (TextView) view.findViewById(R.id.conlal);
		ImageView jiantou = (ImageView) view.findViewById(R.id.jiantou);
		// paydaty is read on every draw, so a value picked in the dialog appears after
		// notifyDataSetChanged.
		int payday = ((FoundSerReserveActivity) context).paydaty;
		// The hint shows whenever the value text is empty.
		conlal.setHint("请选择");
		Object obj = list.get(position);
		// Only items whose runtime class is exactly String fill the title and value.
		if (obj.getClass().equals(String.class)) {
			title.setText(obj.toString());

			if (obj.toString().equals("交付日期")) {
				jiantou.setVisibility(View.VISIBLE);
				// A value of 0 or less counts as unset and clears the text so the hint shows; for
				// example, 7 shows as 7天.
				if (payday > 0) {
					conlal.setText(payday + "天");
				} else {
					conlal.setText("");
				}
			} else {
				jiantou.setVisibility(View.GONE);
				conlal.setText("");
			}
			
		}

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getItemAtPosition(position);
		// A null item, or any row whose text is not the delivery-date title, ignores the click.
		if (item == null || !"交付日期".equals(item.toString())) {
			return;
		}
		if (LoginTools.isLogin(context)) {
			List<String> daylist = new ArrayList<String>();
			// Builds the 60 choices "1" to "60", so wheel index 0 stands for 1 day.
			for (int i = 0; i < 60; i++) {
				daylist.add(i + 1 + "");
			}
			View timepickerview1 = LayoutInflater.from(context).inflate(
					R.layout.mypicker, null);
			ScreenInfo screenInfo1 = new ScreenInfo((Activity) context);

			final MyWheel myWheel = new MyWheel(timepickerview1);
			// The screen height is given to the wheel before initDateTimePicker builds it from
			// daylist.
			myWheel.screenheight = screenInfo1.getHeight();
			myWheel.initDateTimePicker(daylist);
			// The button labelled 确定 (confirm) sits in the negative slot and commits the choice;
			// selectIndex() + 1 turns the zero-based index into days, so index 6 gives 7.
			final MyAlertDialog dialog = new MyAlertDialog(context)
					.builder().setTitle("请选择").setView(timepickerview1)
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((FoundSerReserveActivity) context).paydaty = myWheel
									.selectIndex() + 1;
							notifyDataSetChanged();
						}
					});
			// The 取消 (cancel) button has an empty handler, so paydaty keeps its previous value.
			dialog.setPositiveButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			dialog.show();
		} else {
			// Users who are not logged in get the login prompt instead of the picker.
			Tools.showLogin(context);
		}

	}
}
