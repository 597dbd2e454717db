/*
 * Clips the normal ImageView drawing to a path that is rebuilt on each onDraw from the current
 * size. The path is either a centred circle or a rounded rectangle using borderRadius. Both
 * settings come from XML attributes, with borderRadius defaulting to 10dp. type can also be
 * changed at runtime through setType.
 */
package com.landebex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.landebex.cowork.R;

/** An ImageView drawn as a circle (type 0, the default) or with rounded corners (type 1). */
public class RoundImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type;
	private float borderRadius;
	private final Path path = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		borderRadius = a.getDimension(R.styleable.RoundImageView_borderRadius,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		a.recycle();
	}

	public void setType(int type) {
		// Redraws only when the type actually changes.
		if (this.type != type) {
			this.type = type;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		path.reset();
		if (type == TYPE_ROUND) {
			path.addRoundRect(0, 0, w, h, borderRadius, borderRadius, Path.Direction.CW);
		} else {
			// The radius is half the shorter side: a 200×120 view gets a circle of radius 60
			// centred at (100, 60).
			path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		}
		// save/restore ends the clip after the image is drawn, so it does not carry over to what
		// the canvas draws next.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
