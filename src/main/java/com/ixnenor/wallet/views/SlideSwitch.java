/*
 * A two-state switch drawn as a rounded track with a white knob; a click flips the state, redraws,
 * and calls open or close on the listener.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换开/关并通知监听者
 */
public class SlideSwitch extends View implements View.OnClickListener {
	public interface SlideListener {
		void open();

		void close();
	}

	private boolean mOpen = false;
	private SlideListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setSlideListener(SlideListener listener) {
		mListener = listener;
	}

	/** 只改变显示，不通知监听者 **/
	public void setState(boolean open) {
		mOpen = open;
		invalidate();
	}

	public boolean isOpen() {
		return mOpen;
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener runs, so isOpen inside the callback returns the new
		// state.
		mOpen = !mOpen;
		invalidate();
		if (mListener != null) {
			if (mOpen) {
				mListener.open();
			} else {
				mListener.close();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 52×30dp; resolveSize lets an exact or smaller size from the parent win.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		mPaint.setColor(mOpen ? Color.rgb(0x4c, 0xd9, 0x64) : Color.LTGRAY);
		canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob radius is half the height minus 3 pixels. Its center sits half a height in from
		// the right end when open and from the left end when closed.
		canvas.drawCircle(mOpen ? w - h / 2 : h / 2, h / 2, h / 2 - 3, mPaint);
	}
}
