/*
 * Builds a full-screen PopupWindow from pop_office_add and sends taps on the backdrop and on both
 * menu entries through one listener. The listener starts the matching office screen and then
 * dismisses. showPopupWindow opens the menu at the top of the parent's window, or closes it if it
 * is already showing.
 */
package com.landebex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.landebex.cowork.R;
import com.landebex.cowork.offic.MeetingAddOneActivity;
import com.landebex.cowork.offic.VisitorAppendActivity;

/**
 * The office hub's "+" menu (logged in): 预约会议 opens MeetingAddOneActivity, 添加访客 opens
 * VisitorAppendActivity. Tapping outside the menu dismisses it.
 */
public class PopOfficeAdd extends PopupWindow {
	private View conentView;
	/**
	 * The activity that the listener uses to start the chosen screen.
	 */
	private Activity activity;

	public PopOfficeAdd(final Activity context) {
		activity = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_office_add, null);
		this.setContentView(conentView);
		// FILL_PARENT in both directions makes the window cover the whole screen, so the backdrop
		// view is what receives taps that miss the menu entries.
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// Half-transparent backdrop; a background drawable lets outside touches and back dismiss.
		ColorDrawable dw = new ColorDrawable(0x7f000000);
		this.setBackgroundDrawable(dw);

		conentView.findViewById(R.id.baseview).setOnClickListener(clickListener);
		conentView.findViewById(R.id.mmenu1).setOnClickListener(clickListener);
		conentView.findViewById(R.id.mmenu2).setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.mmenu1) {
				activity.startActivity(new Intent(activity, MeetingAddOneActivity.class));
			} else if (v.getId() == R.id.mmenu2) {
				activity.startActivity(new Intent(activity, VisitorAppendActivity.class));
			}
			// Reached on every tap. The backdrop matches neither id, so tapping it only closes the
			// menu.
			dismiss();
		}
	};

	/** Toggles: a second call while showing dismisses instead. */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.TOP, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
