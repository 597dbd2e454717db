/*
 * Binds a list of OfficeIntention rows and lets the user pick a value for each one. Each row shows
 * the item's title plus either its chosen duration or, when none is chosen, its text as a hint.
 * Positions named in glist get a visible 20dp "brader" view. Tapping a row opens a dialog holding
 * a MyWheel built from that item's duration list. Confirming writes the wheel's index into the
 * item and calls notifyDataSetChanged, so the next getView pass shows the chosen entry.
 */
package com.landebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gghl.view.wheelview.MyWheel;
import com.gghl.view.wheelview.ScreenInfo;
import com.landebex.cowork.R;
import com.landebex.model.OfficeIntention;
import com.landebex.tools.Tools;
import com.landebex.ui.MyAlertDialog;

import java.util.List;

public class KkOfficeIntentionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private LayoutInflater mInflater;
	private List<OfficeIntention> list;
	/**
	 * Row positions, as decimal strings, that show the brader view; each entry is parsed with
	 * Integer.parseInt on every bind, so a non-numeric entry throws.
	 */
	List<String> glist;
	private Context context;

	public KkOfficeIntentionAdapter(Context context, List<OfficeIntention> list, List<String> glist) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.glist = glist;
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
			convertView = mInflater.inflate(R.layout.item_kk_officeint, null);
		}

		// Scans all of glist for a match; for example glist ["0","3"] marks only rows 0 and 3.
		boolean showbra=false;
		for (String sb:glist){
			if (position==Integer.parseInt(sb)){
				showbra=true;
			}
		}
		View brader= convertView.findViewById(R.id.brader);
		if (showbra){
			brader.setVisibility(View.VISIBLE);
		}else {
			brader.setVisibility(View.INVISIBLE);
		}
		// Both the visibility and the height are set on every bind because convertView is
		// recycled. A row without the flag must get height 0, since INVISIBLE alone would still
		// keep its space.
		LinearLayout.LayoutParams braderParams= (LinearLayout.LayoutParams) brader.getLayoutParams();
		if (showbra){
			braderParams.height=Tools.dip2px(context,20);
		}else {
			braderParams.height=0;
		}
		brader.setLayoutParams(braderParams);


		final OfficeIntention intention=list.get(position);
		TextView titlelal= (TextView) convertView.findViewById(R.id.titlelal);
		titlelal.setText(intention.getTitle());
		TextView msglal= (TextView) convertView.findViewById(R.id.msglal);
		// A selectindex of -1 means nothing is chosen yet. The text is cleared so a recycled view
		// cannot show another row's value behind the hint.
		if (intention.getSelectindex()==-1){
			msglal.setText("");
			msglal.setHint(intention.getText());
		}else{
			// The stored index is used directly to look up the item's duration list.
			msglal.setText(intention.getDuration().get(intention.getSelectindex()));
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final OfficeIntention intention=list.get(position);

		final View timePickerView = LayoutInflater.from(context).inflate(R.layout.mypicker, null);
		ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		final MyWheel myWheel = new MyWheel(timePickerView);
		myWheel.screenheight=screenInfo.getHeight();
		myWheel.initDateTimePicker(intention.getDuration());
		MyAlertDialog dialog = new MyAlertDialog(context).builder()
				.setTitle(intention.getTitle())
				.setView(timePickerView)
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm handler is the only place selectindex changes. The refresh
						// re-runs getView so the row shows the new value.
						intention.setSelectindex(myWheel.selectIndex());
						notifyDataSetChanged();
					}
				});
		// The cancel button's handler is empty, so dismissing leaves the item's selection as it
		// was.
		dialog.setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();


	}



}
