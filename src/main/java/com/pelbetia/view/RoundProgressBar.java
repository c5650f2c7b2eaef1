/*
 * Progress ring view. setProgress clamps and stores the value and invalidates, and onDraw paints
 * the full ring and then the progress arc with one stroke paint.
 */
package com.pelbetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: a grey ring with the progress drawn over it as an arc from the top, clockwise.
 * Progress runs from 0 to 100.
 */
public class RoundProgressBar extends View {
	private static final int MAX = 100;

	/**
	 * One paint and one rectangle are reused across draws, so onDraw allocates nothing.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float ringWidth;
	private int ringColor = Color.parseColor("#DDDDDD");
	private int progressColor = Color.parseColor("#4CAF50");
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringWidth = 8 * context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
	}

	/** Colour of the progress arc. */
	public void setCricleProgressColor(int color) {
		progressColor = color;
		invalidate();
	}

	/** Sets the progress, kept within 0..100. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, MAX));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the path, so half the ring width is subtracted. A 100 px view
		// at density 2 has a 16 px ring and a radius of 42, which keeps the stroke inside the
		// view.
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2;
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setColor(ringColor);
		canvas.drawCircle(cx, cy, radius, paint);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(progressColor);
		// Float arithmetic keeps small values. Progress 25 sweeps 90 degrees, from the top (-90)
		// round to the right.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
	}
}
