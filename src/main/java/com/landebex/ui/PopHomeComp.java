package com.landebex.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.landebex.adapter.PopHomeCompAdapter;
import com.landebex.cowork.R;

import java.util.List;

/**
 * The filter list under the title of HomeCompListActivity and HomeFriendActivity. A row is handled
 * by PopHomeCompAdapter, which hands the index to the screen and dismisses this popup; tapping
 * the backdrop only dismisses it.
 */
public class PopHomeComp extends PopupWindow {
	private View conentView;

	public PopHomeComp(final Activity context, List<String> list) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_home_comp, null);
		this.setContentView(conentView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		this.setBackgroundDrawable(new ColorDrawable(0x7f000000));

		ListView listview = (ListView) conentView.findViewById(R.id.listview);
		PopHomeCompAdapter adapter = new PopHomeCompAdapter(context, list, this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(adapter);

		conentView.findViewById(R.id.baseview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.TOP, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
