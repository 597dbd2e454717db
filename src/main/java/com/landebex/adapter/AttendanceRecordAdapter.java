/*
 * Fills a list with one attendance record per row. Each row shows the date and weekday, the time
 * range, the duration text, a bar whose width follows the duration, and an icon chosen by
 * attendance_status. Tapping the icon opens a MoodPop popup bound to that row's record, anchored
 * on the activity's decor view. For that reason the context passed in must be an Activity.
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
import com.landebex.model.AttendanceRecord;
import com.landebex.tools.Tools;
import com.landebex.ui.MoodPop;

import java.util.List;

public class AttendanceRecordAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Context context;

	private List<AttendanceRecord> list;

	private LayoutInflater mInflater;

	public AttendanceRecordAdapter(Context context,
			List<AttendanceRecord> list) {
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
		// Rows are inflated only when the list has none to recycle, and the inflated view is not
		// attached to the parent here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_attendance_record,
					null);
		}
		// The record is looked up by position on every call, since a recycled view may have shown
		// a different record before.
		final AttendanceRecord attendanceRecord = list.get(position);
		
		ImageView moodicon = (ImageView) convertView.findViewById(R.id.moodicon);
		
		moodicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The popup gets the record captured as final for this call, so a mood chosen
				// there applies to this row's record even after the view is recycled for another
				// row.
				MoodPop moodPop = new MoodPop((Activity)context);
				moodPop.record = attendanceRecord;
				moodPop.showPopupWindow(((Activity)context).getWindow().getDecorView());
			}
		});
		
		// Progress bar width: 8 hours fill the full 160dp
		View jdview = convertView.findViewById(R.id.jdview);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) jdview
				.getLayoutParams();
		// With duration 4 this gives 160*4/8 = 80dp. Duration 10 gives 200, which the cap below
		// brings back to 160 so the bar never exceeds 160dp.
		float ax = (float) (160.0 * attendanceRecord.duration/8.0);

		if (ax > 160) {
			ax = 160.0f;
		}
		linearParams.width = Tools.dip2px(context, ax);
		jdview.setLayoutParams(linearParams);

		
		TextView twtxt = (TextView)convertView.findViewById(R.id.twtxt);
		TextView sdtimetxt = (TextView)convertView.findViewById(R.id.sdtimetxt);
		TextView dtimetxt = (TextView)convertView.findViewById(R.id.dtimetxt);
		

		twtxt.setText(attendanceRecord.attendance_date+" "+attendanceRecord.week);
		sdtimetxt.setText(attendanceRecord.time_str);
		dtimetxt.setText(attendanceRecord.sduration);
		
		
		// Status "0" shows the gray add icon, and "1" to "6" each pick one mood drawable.
		// attendance_status must not be null here, since equals is called on it.
		if(attendanceRecord.attendance_status.equals("0"))
		{
			moodicon.setImageResource(R.drawable.add_gray);
		   
		}
		else if(attendanceRecord.attendance_status.equals("1"))
		{
			moodicon.setImageResource(R.drawable.pleasure);
		}
		else if(attendanceRecord.attendance_status.equals("2"))
		{
			moodicon.setImageResource(R.drawable.happy);
		}
		else if(attendanceRecord.attendance_status.equals("3"))
		{
			moodicon.setImageResource(R.drawable.ecstasy);
		}
		else if(attendanceRecord.attendance_status.equals("4"))
		{
			moodicon.setImageResource(R.drawable.melancholy);
		}
		else if(attendanceRecord.attendance_status.equals("5"))
		{
			moodicon.setImageResource(R.drawable.wrath);
		}
		else if(attendanceRecord.attendance_status.equals("6"))
		{
			moodicon.setImageResource(R.drawable.depressed);
		}
		
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
 
	}


}
