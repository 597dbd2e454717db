/*
 * Binds a five-row work-experience form whose rows are "label&hint" strings, and keeps what the
 * user enters in the hosting MeWorkExpActivity. The context must be that activity, since it is
 * cast to it. Rows 1 and 2 are text fields whose text goes into the activity's hashMap, keyed by
 * row position. Rows 3 and 4 show the activity's select1 and select2, which onItemClick fills from
 * a date picker before calling notifyDataSetChanged, so getView redraws each row from the
 * activity's state.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.landebex.cowork.R;
import com.landebex.cowork.meinfo.MeWorkExpActivity;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;
import com.landebex.ui.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Calendar;
import java.util.List;

//工作经历
public class MeWorkExpAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Each element's toString is split on "&": part 0 is the label and part 1 the hint, so rows 1
	 * to 4 need an "&" or str[1] throws.
	 */
	private List<Object> list;
	private LayoutInflater mInflater;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public MeWorkExpAdapter(Context context, List<Object> list) {
		this.list = list;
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
	
	/**
	 * Row of the text field last released by a touch; after a redraw it decides which of rows 1
	 * and 2 gets focus back.
	 */
	int touchedPosition;
	/**
	 * Stays true until row 1 or 2 is first bound, so that bind neither requests nor clears focus
	 * before any touch has set touchedPosition.
	 */
	boolean isfirst=true;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_me_work_exp, null);
		}
		LinearLayout titletxt1=(LinearLayout)convertView.findViewById(R.id.titletxt1);
		LinearLayout titletxt2=(LinearLayout)convertView.findViewById(R.id.titletxt2);
		// Both branches set visibility because a recycled view keeps whatever the previous row
		// left.
		if(position==0){
			titletxt1.setVisibility(View.VISIBLE);
			titletxt2.setVisibility(View.GONE);
		}else{
			titletxt1.setVisibility(View.GONE);
			titletxt2.setVisibility(View.VISIBLE);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView title2 = (TextView) convertView.findViewById(R.id.title2);
		EditText contxt1 = (EditText) convertView.findViewById(R.id.contxt1);
		TextView contxt2 = (TextView) convertView.findViewById(R.id.contxt2);
		ImageView jiantou=(ImageView)convertView.findViewById(R.id.jiantou);
		jiantou.setVisibility(View.INVISIBLE);
		String[] str = list.get(position).toString().split("&");
		title.setText(str[0]);
		title2.setText(str[0]);
		contxt1.setVisibility(View.GONE);
		contxt2.setVisibility(View.GONE);
		if (position == 1) {
			contxt1.setVisibility(View.VISIBLE);
			contxt1.setHint(str[1]);
		} else if (position == 2) {
			contxt1.setVisibility(View.VISIBLE);
			contxt1.setHint(str[1]);
		} else if (position == 3) {
			contxt2.setVisibility(View.VISIBLE);
			contxt2.setHint(str[1]);
			jiantou.setVisibility(View.VISIBLE);
			// The date comes from the activity, not from the list, so a pick made in onItemClick
			// shows up here after notifyDataSetChanged.
			contxt2.setText(((MeWorkExpActivity) context).select1);
		} else if (position == 4) {
			contxt2.setVisibility(View.VISIBLE);
			contxt2.setHint(str[1]);
			jiantou.setVisibility(View.VISIBLE);
			contxt2.setText(((MeWorkExpActivity) context).select2);
		}
		// A recycled EditText still carries the watcher of the row it showed before; left in
		// place, typing in row 2 in a view that once held row 1 would also overwrite hashMap entry
		// 1.
		if (contxt1.getTag() instanceof TextWatcher) {
			contxt1.removeTextChangedListener((TextWatcher) contxt1.getTag());
			contxt1.setTag(null);
		}
		if(position==1||position==2){
			contxt1.setOnTouchListener(new View.OnTouchListener() {  
				public boolean onTouch(View v, MotionEvent event) {  
				       if(event.getAction()==MotionEvent.ACTION_UP){
				    	   // Only ACTION_UP records the row, and returning false lets the EditText
				    	   // still handle the touch and take focus.
				    	   touchedPosition=position;
				       }
				    return false;
				}
			});
			// A redraw can move focus, so this puts it back on the touched row and takes it off
			// the other one.
			if(!isfirst){
				if(touchedPosition==position){
					contxt1.requestFocus();
				}else{
					contxt1.clearFocus();
				}
			}else{
				isfirst=false;
			}

			// The watcher captures this row's position, so typing "abc" in row 2 leaves
			// hashMap.get(2) equal to "abc".
			TextWatcher watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					 ((MeWorkExpActivity)context).hashMap.put(position, s.toString());
				}
			};
			// Saved text is restored before the watcher is attached so this setText does not fire
			// it; a missing entry clears text left by an earlier row.
			if(((MeWorkExpActivity)context).hashMap.get(position)!=null){
				contxt1.setText(((MeWorkExpActivity)context).hashMap.get(position));
			}else{
				contxt1.setText("");
			}
			contxt1.addTextChangedListener(watcher);
			// The tag is how the next bind of this view finds the watcher to remove.
			contxt1.setTag(watcher);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows 3 and 4 only open a picker for a logged-in user; otherwise the login prompt is
		// shown.
		if (!LoginTools.isLogin(context)) {
			Tools.showLogin(context);
		} else {
			if (position == 3) {
				View timepickerview1 = LayoutInflater.from(context).inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo1 = new ScreenInfo(((Activity) context));
				final WheelMain wheelMain = new WheelMain(timepickerview1, false);

				wheelMain.screenheight = screenInfo1.getHeight();
				Calendar calendar1 = Calendar.getInstance();
				int year1 = calendar1.get(Calendar.YEAR);
				int month1 = calendar1.get(Calendar.MONTH);
				int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
				// The picker starts at today's date; Calendar.MONTH is zero-based, so January is
				// passed as 0.
				wheelMain.initDateTimePicker(year1, month1, day1);
				// Only the 确定 button stores the picked time in select1 and refreshes the list so
				// row 3 shows it; the 取消 handler is empty.
				MyAlertDialog dialog1 = new MyAlertDialog(context).builder()
						.setTitle("日期").setView(timepickerview1)
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((MeWorkExpActivity) context).select1 = wheelMain
										.getTime();
								MeWorkExpAdapter.this.notifyDataSetChanged();
							}
						});
				dialog1.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog1.show();
			} else if (position == 4) {
				View timepickerview1 = LayoutInflater.from(context).inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo1 = new ScreenInfo(((Activity) context));
				final WheelMain wheelMain = new WheelMain(timepickerview1, false);

				wheelMain.screenheight = screenInfo1.getHeight();
				Calendar calendar1 = Calendar.getInstance();
				int year1 = calendar1.get(Calendar.YEAR);
				int month1 = calendar1.get(Calendar.MONTH);
				int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
				wheelMain.initDateTimePicker(year1, month1, day1);
				MyAlertDialog dialog1 = new MyAlertDialog(context).builder()
						.setTitle("日期").setView(timepickerview1)
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((MeWorkExpActivity) context).select2 = wheelMain
										.getTime();
								MeWorkExpAdapter.this.notifyDataSetChanged();
							}
						});
				dialog1.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog1.show();
			}
		}
	}
}
