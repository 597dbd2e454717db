/*
 * Shows a full-screen PopupWindow over the given activity; its layout holds a backdrop view and
 * four entries. One listener serves all five views. It maps the tapped view's id to a release
 * screen, checks login through LoginTools, and starts either that screen or the login screen. The
 * window is dismissed after every tap, whichever view was hit. showPopupWindow opens it at the top
 * of the parent's window.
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
import com.landebex.cowork.release.ReleaseActivityActivity;
import com.landebex.cowork.release.ReleaseResActivity;
import com.landebex.cowork.release.ReleaseServiceActivity;
import com.landebex.cowork.release.ReleaseSkillActivity;
import com.landebex.tools.LoginTools;
import com.landebex.tools.Tools;

/**
 * The home tab's "+" menu over a dimmed backdrop: each entry opens a release screen (the login
 * screen when logged out), then the menu closes. Tapping the backdrop only closes it.
 */
public class PopHomeMore extends PopupWindow {
	private View conentView;
	/**
	 * Used by the shared listener to check login and to start screens.
	 */
	private Activity activity;

	public PopHomeMore(final Activity context) {
		activity = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_home_more, null);
		this.setContentView(conentView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// A half-transparent black backdrop dims the screen behind the menu. Setting a background
		// drawable also lets the window close on the back key.
		this.setBackgroundDrawable(new ColorDrawable(0x7f000000));

		conentView.findViewById(R.id.baseview).setOnClickListener(clickListener);
		conentView.findViewById(R.id.btn1).setOnClickListener(clickListener);
		conentView.findViewById(R.id.btn2).setOnClickListener(clickListener);
		conentView.findViewById(R.id.btn3).setOnClickListener(clickListener);
		conentView.findViewById(R.id.btn4).setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This stays null for the backdrop, so a tap there starts nothing and only reaches the
			// dismiss below.
			Class<?> screen = null;
			if (v.getId() == R.id.btn1) {
				screen = ReleaseActivityActivity.class;
			} else if (v.getId() == R.id.btn2) {
				screen = ReleaseResActivity.class;
			} else if (v.getId() == R.id.btn3) {
				screen = ReleaseServiceActivity.class;
			} else if (v.getId() == R.id.btn4) {
				screen = ReleaseSkillActivity.class;
			}
			if (screen != null) {
				// Login is checked on each tap, not once at construction, so a login that happens
				// while this menu object exists is picked up.
				if (!LoginTools.isLogin(activity)) {
					Tools.showLogin(activity);
				} else {
					activity.startActivity(new Intent(activity, screen));
				}
			}
			// Runs for all five views, including right after a screen has been started.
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
