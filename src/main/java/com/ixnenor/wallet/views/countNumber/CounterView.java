/*
 * Counts a TextView's number from a start value up to an end value. start shows the start value
 * and posts a Runnable; each run adds the increment, stops at the end value, shows the number and
 * reposts itself after the interval. With auto-start on, setting the end value restarts the count,
 * so the start value, increment and interval should be set before it.
 */
package com.ixnenor.wallet.views.countNumber;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 按固定步长和间隔从起始值数到结束值
 */
public class CounterView extends TextView {
	private float mStartValue;
	private float mEndValue;
	private float mIncrement = 1f;
	private long mTimeInterval = 50;
	private boolean mAutoStart = true;
	private float mCurrent;
	private final DecimalFormat mFormat = new DecimalFormat("0.##");

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Capping at the end makes the last step land exactly on it: from 0 by 3 to 10 shows
			// 3, 6, 9, 10. A start at or above the end jumps straight to the end on the first
			// tick.
			mCurrent = Math.min(mCurrent + mIncrement, mEndValue);
			setText(mFormat.format(mCurrent));
			if (mCurrent < mEndValue) {
				postDelayed(this, mTimeInterval);
			}
		}
	};

	public CounterView(Context context) {
		super(context);
	}

	public CounterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoStart(boolean autoStart) {
		mAutoStart = autoStart;
	}

	public void setStartValue(int startValue) {
		mStartValue = startValue;
	}

	public void setEndValue(float endValue) {
		mEndValue = endValue;
		if (mAutoStart) {
			start();
		}
	}

	public void setIncrement(float increment) {
		mIncrement = increment;
	}

	public void setTimeInterval(long timeInterval) {
		mTimeInterval = timeInterval;
	}

	public void start() {
		// Removing a pending tick first keeps a restart from running two chains of ticks at once.
		removeCallbacks(mTick);
		mCurrent = mStartValue;
		setText(mFormat.format(mCurrent));
		post(mTick);
	}
}
