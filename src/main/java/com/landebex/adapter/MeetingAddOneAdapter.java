/*
 * Lists the MeetingRoomList rooms of an office and opens the next booking step for a tapped room.
 * Each item_meeting_addone row shows the room picture through ImageLoader, the name, the capacity
 * and the hourly price. onItemClick looks up the tapped item through the ListView instead of this
 * list, because the ListView's positions include a header row.
 */
package com.landebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.offic.MeetingAddTwoActivity;
import com.landebex.model.MeetingRoomList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 添加会议: the meeting rooms of the chosen office. A row opens MeetingAddTwoActivity with
 * "meetingRoomList" to pick the time.
 */
public class MeetingAddOneAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private List<MeetingRoomList> list;
	private Context context;
	private LayoutInflater mInflater;

	public MeetingAddOneAdapter(Context context, List<MeetingRoomList> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Room pictures are cached and stretched. resetViewBeforeLoading clears a recycled row's
		// old picture while the new one loads. No placeholder drawable is set here.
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
			convertView = mInflater.inflate(R.layout.item_meeting_addone, null);
		}
		MeetingRoomList room = list.get(position);
		ImageView bgimage = (ImageView) convertView.findViewById(R.id.bgimage);
		TextView txt1 = (TextView) convertView.findViewById(R.id.txt1);
		TextView txt2 = (TextView) convertView.findViewById(R.id.txt2);
		TextView txt3 = (TextView) convertView.findViewById(R.id.txt3);
		imageLoader.displayImage(room.img, bgimage, options);
		txt1.setText(room.m_name);
		// Example: m_num 12 and price 80 give the texts 可容纳12人 and ¥80/小时.
		txt2.setText("可容纳" + room.m_num + "人");
		txt3.setText("¥" + room.price + "/小时");
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count the office header; it has no item.
		Object item = parent.getItemAtPosition(position);
		// The instanceof test is also false for null, so a tap on the header starts nothing.
		if (item instanceof MeetingRoomList) {
			Intent intent = new Intent(context, MeetingAddTwoActivity.class);
			intent.putExtra("meetingRoomList", (MeetingRoomList) item);
			// The booking screen is started without a result, so this adapter learns nothing back
			// from it.
			context.startActivity(intent);
		}
	}
}
