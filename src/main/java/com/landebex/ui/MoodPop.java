/*
 * Full-screen popup with a half-transparent dark background offering six face choices for one
 * attendance record. Tapping a face maps it to 1..6 and hands the record and number to the hosting
 * AttendanceRecordActivity's changface, then closes the popup. Tapping the background closes it
 * without a choice. record should be set before showing, since the listener passes it as it
 * stands.
 */
package com.landebex.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.landebex.cowork.R;
import com.landebex.cowork.offic.AttendanceRecordActivity;
import com.landebex.model.AttendanceRecord;

public class MoodPop extends PopupWindow {
	private View conentView;
	private int viewwitdh;
	public AttendanceRecord record;

	private int windowwidth;
	
	public Activity activity;

	public MoodPop(final Activity context) {
		// Kept for the click listener, which casts it to AttendanceRecordActivity, so this popup
		// works only over that activity.
		activity=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_mood, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(conentView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// ARGB with alpha 0x7f, so black at roughly half opacity covers the screen behind the
		// faces.
		ColorDrawable dw = new ColorDrawable(0x7f000000);
		this.setBackgroundDrawable(dw);

		Display mDisplay = context.getWindowManager().getDefaultDisplay();
		windowwidth = mDisplay.getWidth();
		
		RelativeLayout face1=(RelativeLayout)conentView.findViewById(R.id.face1);
		RelativeLayout face2=(RelativeLayout)conentView.findViewById(R.id.face2);
		RelativeLayout face3=(RelativeLayout)conentView.findViewById(R.id.face3);
		RelativeLayout face4=(RelativeLayout)conentView.findViewById(R.id.face4);
		RelativeLayout face5=(RelativeLayout)conentView.findViewById(R.id.face5);
		RelativeLayout face6=(RelativeLayout)conentView.findViewById(R.id.face6);
        
		face1.setOnClickListener(clickListener);
		face2.setOnClickListener(clickListener);
		face3.setOnClickListener(clickListener);
		face4.setOnClickListener(clickListener);
		face5.setOnClickListener(clickListener);
		face6.setOnClickListener(clickListener);   
		
		RelativeLayout bgview=(RelativeLayout)conentView.findViewById(R.id.bgview);
		bgview.setOnClickListener(clickListener);
		
	}

	/**
	 * One listener serves the background view and all six faces, telling them apart by view id.
	 */
	View.OnClickListener   clickListener=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			if(	arg0.getId()==R.id.bgview){
				dismiss();
			}else{
				// Stays 0 only if some view other than the six faces used this listener; as
				// registered, each non-background tap gets 1..6.
				int face=0;
				if(	arg0.getId()==R.id.face1){
					face=1;
				}else if(	arg0.getId()==R.id.face2){
					face=2;
				}else if(	arg0.getId()==R.id.face3){
					face=3;
				}else if(	arg0.getId()==R.id.face4){
					face=4;
				}else if(	arg0.getId()==R.id.face5){
					face=5;
				}else if(	arg0.getId()==R.id.face6){
					face=6;
				}
				((AttendanceRecordActivity)activity).changface(record,face);
				dismiss();
			}
		}
	};
	
	/**
	 * Works as a toggle: showing when hidden, dismissing when already visible; the popup is
	 * centred and shifted 200 pixels along x.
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
		
}
