/*
 * Makes every scroll it starts run for one fixed duration, given at construction, whatever
 * duration the caller asks for.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的Scroller，用来控制ViewPager翻页的速度
 */
public class FixedSpeedScroller extends Scroller {
	private final int mDuration;

	public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
		super(context, interpolator);
		mDuration = duration;
	}

	/**
	 * Both overloads throw away any requested duration, so the no-duration form also uses
	 * mDuration instead of the Scroller default.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
