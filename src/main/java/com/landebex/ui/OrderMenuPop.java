/*
 * Full-screen popup with a transparent background that shows a fixed list of four identical
 * strings in one of two ListViews. Which ListView is used depends on the type passed in. The inner
 * adapter both supplies the rows and handles taps, and any row tap or background tap just
 * dismisses the popup. No selection is reported back to the caller.
 */
package com.landebex.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landebex.cowork.R;

import java.util.ArrayList;
import java.util.List;

public class OrderMenuPop extends PopupWindow {
	private View conentView;
	private int  viewwitdh;

	private int windowwidth;

	public OrderMenuPop(final Activity context, int type) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_order_menu, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(conentView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// Fully transparent, unlike the dimmed background of the mood popup, so the screen behind
		// stays visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		
		Display mDisplay = context.getWindowManager().getDefaultDisplay();
		windowwidth = mDisplay.getWidth();
		
		List<String> slist=new ArrayList<String>();
		slist.add("123123123");
		slist.add("123123123");
		slist.add("123123123");
		slist.add("123123123");
		
		ListView listview1=(ListView)conentView.findViewById(R.id.listview1);
		ListView listview2=(ListView)conentView.findViewById(R.id.listview2);
		
		MyAdapter1 adapter1 = new MyAdapter1(context,slist);
		
		// Only the chosen ListView receives the adapter: type 1 fills listview1, and any other
		// value fills listview2, leaving the other list empty.
		if(type==1){
			listview1.setAdapter(adapter1);
			listview1.setOnItemClickListener(adapter1);
		}else{
			listview2.setAdapter(adapter1);
			listview2.setOnItemClickListener(adapter1);
		}
		
		// Tapping the full-screen base layout outside the list rows closes the popup.
		RelativeLayout baseview=(RelativeLayout)conentView.findViewById(R.id.baseview);
		baseview.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}


	/**
	 * Toggle like the mood popup: a second call while showing dismisses it instead of re-showing.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			int[] location = new int[2];
			parent.getLocationInWindow(location);
			this.showAtLocation(parent, Gravity.CENTER, 200, 0);
		} else {
			this.dismiss();
		}
	}
	

	/**
	 * An inner, non-static class, so onItemClick can call the enclosing popup's dismiss directly.
	 */
	class MyAdapter1 extends BaseAdapter implements AdapterView.OnItemClickListener {
		private List<String> list;
		private LayoutInflater mInflater;
		private Context context;

		public MyAdapter1(Context context, List<String> list) {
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
			// Row ids are just positions, since the entries are plain strings with no ids of their
			// own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the ListView supplies one; a new row is inflated with no
			// parent, so its root layout params from XML are not applied.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_menu_pop,null);
			}
		    TextView msgtxt = (TextView)convertView.findViewById(R.id.msgtxt);
		    msgtxt.setText(list.get(position));
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			dismiss();
		}
	}
}
