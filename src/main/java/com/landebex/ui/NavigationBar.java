package com.landebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.R;

/**
 * The title bar at the top of the screens (layout navigationbar): a title, the back button on the
 * left, a text button beside it, and on the right a text button or an image button.
 */
public class NavigationBar extends FrameLayout {

	private TextView title, leftBtn, left2Btn, right1Btn;
	private ImageView right2Btn;

	public NavigationBar(Context context) {
		this(context, null);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigationbar, this);
		title = (TextView) findViewById(R.id.nav_title);
		leftBtn = (TextView) findViewById(R.id.nav_btn_left);
		left2Btn = (TextView) findViewById(R.id.nav_btn_left2);
		right1Btn = (TextView) findViewById(R.id.nav_btn_right1);
		right2Btn = (ImageView) findViewById(R.id.nav_btn_right2);
	}

	private static void listen(View v, final MyOnClickListener l) {
		v.setOnClickListener(l == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				l.onClick(view);
			}
		});
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void showLeftBtn(boolean show) {
		leftBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setLeftOnClickListener(MyOnClickListener l) {
		listen(leftBtn, l);
	}

	public void setLeftText(String text) {
		left2Btn.setText(text);
	}

	public void showBarleftbtn(boolean show) {
		left2Btn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setLeft2OnClickListener(MyOnClickListener l) {
		listen(left2Btn, l);
	}

	/** 0 shows the right text button, 1 the right image button; any other value hides both. */
	public void showRightbtn(int type) {
		right1Btn.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		right2Btn.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
	}

	public void setRightText(String text) {
		right1Btn.setText(text);
	}

	public void setRightImage(int resId) {
		right2Btn.setImageResource(resId);
	}

	public void setRight1OnClickListener(MyOnClickListener l) {
		listen(right1Btn, l);
	}

	public void setRight2OnClickListener(MyOnClickListener l) {
		listen(right2Btn, l);
	}

	/** Makes the bar see-through, for screens whose header image runs under it. */
	public void changeBgColor() {
		getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
	}
}
