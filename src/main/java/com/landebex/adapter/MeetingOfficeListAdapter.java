/*
 * Lists room names, with a city header above some rows, and hands the chosen row back to the
 * calling activity. Header placement comes from glist entries of the form "position:city". Tapping
 * a row sets result code 52 with the row index as the "index" extra and finishes the activity.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.tools.Tools;

import java.util.List;

public class MeetingOfficeListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private List<String> list;
	private List<String> glist;
	private LayoutInflater mInflater;
	private Context context;

	public MeetingOfficeListAdapter(Context context, List<String> list,List<String> glist) {
		this.list = list;
		this.glist=glist;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_meeting_office_list,
					null);
		}
		LinearLayout lineview = (LinearLayout) convertView
				.findViewById(R.id.lineview);
		TextView citytxt=(TextView)convertView.findViewById(R.id.citytxt);
		TextView roomtxt = (TextView) convertView.findViewById(R.id.roomtxt);
		// Every glist entry is checked for each row; if several match one position, the last one's
		// city is shown, and a non-numeric position part makes parseInt throw.
		boolean showbra=false;
		// each group entry is "position:city"
		for(String temp:glist){
			String[] str=temp.split(":");
			if(position==Integer.parseInt(str[0])&&str.length>1){
				showbra=true;
				citytxt.setText(str[1]);
			}
		}
		View brader=convertView.findViewById(R.id.brader);
		if(showbra){
			brader.setVisibility(View.VISIBLE);
		}else{
			brader.setVisibility(View.INVISIBLE);
		}
		// A hidden header also gets zero height, so a row without a city takes no header space
		// even in a recycled view; a shown one is 40dp tall.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) brader
				.getLayoutParams();
		if (showbra) {
			params.height = Tools.dip2px(context, 40);
		} else {
			params.height = 0;
		}
		brader.setLayoutParams(params);
		roomtxt.setText(list.get(position));
		// Taps are handled on lineview itself, which is why onItemClick below does nothing.
		lineview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				it.putExtra("index", position);
				((Activity)context).setResult(52, it);
				((Activity)context).finish();
			}
		});
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
