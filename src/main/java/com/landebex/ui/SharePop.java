/*
 * A focusable PopupWindow shown at the bottom of the screen, full width and as tall as its
 * content. Each of its four buttons goes to onClick, which dismisses the window. The three share
 * buttons become 0, 1 or 2, which is passed to the host activity's share(int) through reflection.
 */
package com.landebex.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.landebex.cowork.R;

/**
 * The share menu (layout pop_share) over a web page: WeChat friend, Moments or QQ. A choice calls
 * the screen's public share(int) with 0, 1 or 2 (FoundActivityWebActivity, SkillWebViewActivity).
 */
public class SharePop extends PopupWindow implements View.OnClickListener {

	private Activity context;

	public SharePop(Activity context) {
		super(LayoutInflater.from(context).inflate(R.layout.pop_share, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		View view = getContentView();
		view.findViewById(R.id.share_weixin).setOnClickListener(this);
		view.findViewById(R.id.share_circle).setOnClickListener(this);
		view.findViewById(R.id.share_qq).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		int id = v.getId();
		// Cancel maps to -1 and only closes the menu.
		int type = id == R.id.share_weixin ? 0 : id == R.id.share_circle ? 1 : id == R.id.share_qq ? 2 : -1;
		if (type < 0) {
			return;
		}
		try {
			// getMethod finds only a public share(int), whether declared on the activity or
			// inherited. If there is none, the exception is printed and nothing is shared.
			context.getClass().getMethod("share", int.class).invoke(context, type);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}
}
