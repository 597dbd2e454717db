/*
 * Draws the 27 index labels evenly down the view and maps the touch position to one of them: each
 * new label under the finger is highlighted, reported to the listener and shown in the bubble,
 * while lifting or cancelling clears the highlight and hides the bubble.
 */
package com.landebex.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter strip beside the contact list. Touching a letter tells the listener and shows the
 * letter in the bubble TextView handed to setTextView.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * The array order is the on-screen order: index i owns the i-th equal slice of the height.
	 */
	public static final String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	/**
	 * -1 means no label is highlighted; comparing against it keeps a drag inside one slice from
	 * reporting that label again.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 is scaled by scaledDensity so the labels follow the user's font size setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		mTextDialog = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#037BFF") : Color.parseColor("#666666"));
			// The baseline sits at 0.75 of each slice, e.g. a 540 px view gives 20 px slices and
			// draws "A" at y 15.
			canvas.drawText(b[i], getWidth() / 2f, h * i + h * 0.75f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Example: y 300 on a 540 px view gives 300/540*27 = 15, label "P"; the int cast truncates
		// toward zero, so a touch just above the top still maps to 0, and anything beyond the
		// range is dropped by the bounds check.
		int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < b.length) {
			setBackgroundColor(0x33000000);
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(b[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(b[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true consumes the whole gesture, so the moves and the final up reach this
		// view.
		return true;
	}
}
