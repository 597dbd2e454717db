/*
 * Draws a pill-shaped on/off switch that flips itself on each tap, repaints, and reports the new
 * state to an optional OnChangeListener; setmSwitchOn sets the state and repaints without telling
 * the listener.
 */
package com.landebex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch: a tap flips it and tells the OnChangeListener the new state. */
public class SwitchButton extends View implements View.OnClickListener {

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	private boolean mSwitchOn;
	private OnChangeListener mListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is 52 by 30 dp scaled by density, e.g. 104 by 60 px at density 2;
		// resolveSize lets an exact or smaller parent spec win over it.
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(mSwitchOn ? 0xFF4CD964 : 0xFFCCCCCC);
		canvas.drawRoundRect(0, 0, w, h, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		// The knob's radius is 3 px less than half the height, and its centre sits r in from the
		// right end when on and from the left end when off, so it nests in the track's rounded
		// ends.
		canvas.drawCircle(mSwitchOn ? w - r : r, r, r - 3, paint);
	}

	@Override
	public void onClick(View v) {
		// The state flips first so that both the redraw and the listener see the new value.
		mSwitchOn = !mSwitchOn;
		invalidate();
		if (mListener != null) {
			mListener.onChange(this, mSwitchOn);
		}
	}

	/**
	 * Unlike a tap, this repaints but never calls the listener.
	 */
	public void setmSwitchOn(boolean on) {
		mSwitchOn = on;
		invalidate();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}
}
