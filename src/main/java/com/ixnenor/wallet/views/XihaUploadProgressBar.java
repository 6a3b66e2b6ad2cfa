/*
 * A horizontal progress bar: a grey background with a blue fill whose width is the progress
 * percentage, clamped to 0..100.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片上传进度条（0-100），上传线程也可以设置进度
 */
public class XihaUploadProgressBar extends View {
	private int mProgress;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public XihaUploadProgressBar(Context context) {
		super(context);
	}

	public XihaUploadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgressChange(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	/**
	 * Uses the same clamping, but postInvalidate lets a background thread request the redraw.
	 */
	public void setProgressNotInUiThread(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		mPaint.setColor(Color.rgb(0x2f, 0x8e, 0xe8));
		// For example, a 300-pixel-wide view at 40 fills 120 pixels.
		canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
	}
}
