/*
 * Lists the user's meeting bookings (MeetingList) as item_meeting_list rows. getView sizes the
 * room picture to the full window width and loads it through ImageLoader. The today marker shows
 * only when is_today is 1. The day, month, weekday, time, remark and room texts are copied
 * straight from the entry's fields. The item-click handler is empty, so tapping a booking does
 * nothing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.model.MeetingList;
import com.landebex.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 我的会议: one row per booking, drawn like the meeting rows of the office hub (OfficMainAdapter):
 * date, remark, room, and the room's picture with the today mark.
 */
public class MeetingListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private List<MeetingList> list;
	/**
	 * Used for the window width. getView casts it to Activity, so the adapter needs an Activity
	 * context.
	 */
	private Context context;
	private LayoutInflater mInflater;

	public MeetingListAdapter(Context context, List<MeetingList> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Pictures are cached and stretched. A recycled row's old picture is cleared before the
		// new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_meeting_list, null);
		}
		MeetingList meetingList = list.get(position);

		// Same 360:200 banner as the hub's meeting rows.
		ImageView bgimage = (ImageView) convertView.findViewById(R.id.bgimage);
		// The width is read again on every bind.
		int width = Tools.getwindowwidth((Activity) context);
		// This cast relies on the ImageView's parent in item_meeting_list being a RelativeLayout.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bgimage.getLayoutParams();
		// The float division keeps the ratio exact. A 1080 px window gives 1080 / 360 * 200 = 600
		// px. A 1000 px window gives 555 px, where integer division would give 1000/360 = 2, then
		// 2 * 200 = 400.
		linearParams.height = (int) (width / 360f * 200);
		linearParams.width = width;
		bgimage.setLayoutParams(linearParams);
		imageLoader.displayImage(meetingList.room_img, bgimage, options);

		ImageView tdimg = (ImageView) convertView.findViewById(R.id.tdimg);
		// The visibility is set both ways, so a recycled row drops an old mark. INVISIBLE keeps
		// the marker's space in the layout.
		tdimg.setVisibility(meetingList.is_today == 1 ? View.VISIBLE : View.INVISIBLE);

		TextView txt1 = (TextView) convertView.findViewById(R.id.txt1);// 日
		TextView txt2 = (TextView) convertView.findViewById(R.id.txt2);// 月
		TextView txt3 = (TextView) convertView.findViewById(R.id.txt3);// 周几
		TextView txt4 = (TextView) convertView.findViewById(R.id.txt4);// 时间
		TextView txt5 = (TextView) convertView.findViewById(R.id.txt5);// 备注
		TextView txt6 = (TextView) convertView.findViewById(R.id.txt6);// 会议室
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		txt1.setText(meetingList.meeting_day);
		txt2.setText(meetingList.meeting_month);
		txt3.setText(meetingList.meeting_week);
		txt4.setText(meetingList.meeting_date_str);
		txt5.setText(meetingList.meeting_remark);
		txt6.setText(meetingList.m_message);
		// Every row gets the same drawable, set again on each bind.
		icon.setImageResource(R.drawable.meeting_icon);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
