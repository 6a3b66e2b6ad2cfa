/*
 * Draws a ring: a faint full circle with a white arc over it whose sweep follows a progress value
 * from 0 to 100. setProgress clamps the value and schedules a redraw. Both accessors are
 * synchronized, so a background thread can set the value while onDraw reads it.
 */
package com.ixnenor.wallet.ui.electric.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电量圆环：进度0-100，可在后台线程设置
 */
public class ElecRoundProgressBar extends View {
	private int mProgress;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ElecRoundProgressBar(Context context) {
		super(context);
	}

	public ElecRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setProgress(int progress) {
		// Clamps to 0..100, so 130 becomes 100 and -5 becomes 0. Unlike invalidate, postInvalidate
		// may be called off the UI thread.
		mProgress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	public synchronized int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is 8dp converted to pixels; insetting the oval by that amount keeps the ring
		// inside the view's smaller side.
		float stroke = 8 * getResources().getDisplayMetrics().density;
		float size = Math.min(getWidth(), getHeight());
		RectF oval = new RectF(stroke, stroke, size - stroke, size - stroke);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.argb(0x60, 0xff, 0xff, 0xff));
		canvas.drawArc(oval, 0, 360, false, mPaint);
		mPaint.setColor(Color.WHITE);
		// Starts at -90 degrees, which is the top, and sweeps clockwise: a progress of 25 gives
		// 360*25/100 = 90 degrees, a quarter ring.
		canvas.drawArc(oval, -90, 360f * getProgress() / 100f, false, mPaint);
	}
}
