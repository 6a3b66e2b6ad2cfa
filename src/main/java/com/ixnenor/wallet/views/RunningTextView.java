/*
 * Animates the text from 0 up to a given number over one second, formatting each frame with two
 * decimals.
 */
package com.ixnenor.wallet.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从0滚动到给定值（两位小数）
 */
public class RunningTextView extends TextView {
	private static final long DURATION = 1000;

	public RunningTextView(Context context) {
		super(context);
	}

	public RunningTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void playNumber(Double number) {
		final DecimalFormat format = new DecimalFormat("0.00");
		// The animation runs on float values, so intermediate frames can lose precision for large
		// amounts.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, number.floatValue());
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format.format(animation.getAnimatedValue()));
			}
		});
		final double end = number;
		// The end text is formatted from the original double, so the final display is correct to
		// two decimals even where the float differed.
		animator.addListener(new android.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				setText(format.format(end));
			}
		});
		animator.start();
	}
}
