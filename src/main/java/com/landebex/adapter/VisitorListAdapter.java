/*
 * Lists VisitorList entries as item_visitor_list rows and handles two kinds of tap: on a row and
 * on its phone icon. getView splits visitor_date into day and month, and fills the weekday, time
 * and subject. It picks the sex icon and the honorific 先生 or 女士 from visitor_sex. The phone icon
 * asks for confirmation in a CustomDialog and then calls with ACTION_CALL. A row tap opens the
 * visitor's details for a result.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.offic.VisitorDetailedActivity;
import com.landebex.model.VisitorList;
import com.landebex.ui.CustomDialog;

import java.util.List;

/**
 * 访客列表: one row per visitor, drawn like the visitor rows of the office hub (OfficMainAdapter).
 * A row opens VisitorDetailedActivity with "visitorList"; its delete comes back to
 * VisitorListActivity as result 52.
 */
public class VisitorListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private List<VisitorList> list;
	/**
	 * Used for the dialog and for starting activities. onItemClick casts it to Activity, so an
	 * Activity context is required.
	 */
	private Context context;
	private LayoutInflater mInflater;

	public VisitorListAdapter(Context context, List<VisitorList> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_visitor_list, null);
		}
		// It is final so the phone-icon listener below can capture this row's visitor.
		final VisitorList visitorList = list.get(position);
		TextView txt1 = (TextView) convertView.findViewById(R.id.txt1);// 日
		TextView txt2 = (TextView) convertView.findViewById(R.id.txt2);// 月
		TextView txt3 = (TextView) convertView.findViewById(R.id.txt3);// 周几
		TextView txt4 = (TextView) convertView.findViewById(R.id.txt4);// 时间
		ImageView img5 = (ImageView) convertView.findViewById(R.id.img5);
		TextView txt6 = (TextView) convertView.findViewById(R.id.txt6);// 主题
		TextView txt7 = (TextView) convertView.findViewById(R.id.txt7);// 访客
		ImageView img8 = (ImageView) convertView.findViewById(R.id.img8);// 致电

		// visitor_date is yyyy-MM-dd
		String[] ss = visitorList.visitor_date.split("-");
		// For a value ending in -03-07, ss[1] is 03 and ss[2] is 07, so the row shows 07 and 03月.
		// Leading zeros are kept.
		txt1.setText(ss[2]);
		txt2.setText(ss[1] + "月");
		txt3.setText(visitorList.week);
		txt4.setText(visitorList.visitor_time);
		txt6.setText(visitorList.visitor_remark);
		// Only "1" gives the male icon and 先生. Any other value gives the female icon and 女士.
		if (visitorList.visitor_sex.equals("1")) {
			img5.setImageResource(R.drawable.man_icon);
			txt7.setText(visitorList.visitor_name + " 先生");
		} else {
			img5.setImageResource(R.drawable.female_icon);
			txt7.setText(visitorList.visitor_name + " 女士");
		}
		// A new listener replaces the one from the row's previous use, so the dialog always shows
		// the number of the visitor now bound.
		img8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.Builder ibuilder = new CustomDialog.Builder(context);
				ibuilder.setTitle("提示");
				ibuilder.setMessage("致电:" + visitorList.visitor_tel);
				ibuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_CALL places the call directly instead of opening the
								// dialer, and it needs the CALL_PHONE permission. The dialog's
								// confirm button is the only step before it.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + visitorList.visitor_tel));
								context.startActivity(intent);
							}
						});
				ibuilder.setNegativeButton("取消", null);
				ibuilder.create().show();
			}
		});
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer ("暂无访客") has no item.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof VisitorList) {
			Intent intent = new Intent(context, VisitorDetailedActivity.class);
			// The host's onActivityResult matches the detail screen's return by request code 52.
			intent.putExtra("visitorList", (VisitorList) item);
			((Activity) context).startActivityForResult(intent, 52);
		}
	}
}
