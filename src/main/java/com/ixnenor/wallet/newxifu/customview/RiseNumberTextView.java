/*
 * Animates its text from 0 up to the target set by withNumber over mDuration ms. Each frame shows
 * a whole number or two decimals, depending on which withNumber overload was called last. Set the
 * number, duration and end listener before start; each start runs a new animator.
 */
package com.ixnenor.wallet.newxifu.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从0增长到目标值的TextView
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {
	public interface EndListener {
		void onEndFinish();
	}

	private float mNumber;
	/**
	 * The int overload sets this to true and the float overload sets it to false; it picks the
	 * format at start.
	 */
	private boolean mIsInt = true;
	private long mDuration = 1000;
	private EndListener mEndListener;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void start() {
		// The format is fixed when start runs, so a later withNumber call doesn't change a running
		// animation's format.
		final DecimalFormat format = new DecimalFormat(mIsInt ? "0" : "0.00");
		ValueAnimator animator = ValueAnimator.ofFloat(0f, mNumber);
		animator.setDuration(mDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format.format(animation.getAnimatedValue()));
			}
		});
		animator.addListener(new android.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				// The final text is written from mNumber so it shows the exact target, e.g. 12.5
				// as "12.50", whatever the last frame was.
				setText(format.format(mNumber));
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	@Override
	public void withNumber(int number) {
		mNumber = number;
		mIsInt = true;
	}

	@Override
	public void withNumber(float number) {
		mNumber = number;
		mIsInt = false;
	}

	@Override
	public void setDuration(long duration) {
		mDuration = duration;
	}

	@Override
	public void setOnEndListener(EndListener callback) {
		mEndListener = callback;
	}
}
