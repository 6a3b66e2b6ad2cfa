/*
 * Draws a row of dots centred in the view, one for each unit of the count that the attached
 * ViewFlow returns from getmSideBuffer, and fills the dot whose index ViewFlow last passed to
 * setCurrent. ViewFlow calls setViewFlow when it is given this indicator and calls setCurrent each
 * time it shows an item; both calls redraw the view.
 */
package com.ixnenor.wallet.views.flowwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow下方的圆点，当前页的圆点实心
 */
public class CircleFlowIndicator extends View {
	private ViewFlow mViewFlow;
	private int mCurrent = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		super(context);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		invalidate();
	}

	void setCurrent(int current) {
		mCurrent = current;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no ViewFlow attached the count is 0 and nothing is drawn.
		int count = mViewFlow == null ? 0 : mViewFlow.getmSideBuffer();
		float radius = 4 * getResources().getDisplayMetrics().density;
		float step = radius * 4;
		// Centres the row: with 3 dots and a 4 dp radius the centres are 16 dp apart, so the first
		// dot sits 16 dp left of the middle.
		float start = (getWidth() - step * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setStyle(i == mCurrent ? Paint.Style.FILL : Paint.Style.STROKE);
			mPaint.setColor(i == mCurrent ? Color.WHITE : Color.LTGRAY);
			canvas.drawCircle(start + i * step, getHeight() / 2f, radius, mPaint);
		}
	}
}
