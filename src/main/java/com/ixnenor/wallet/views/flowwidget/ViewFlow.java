/*
 * Shows one adapter item at a time, filling the whole view, and moves between items by swipe, by
 * setSelection or by a repeating timer. Position changes go through setSelection, which wraps the
 * position around the adapter's count, and then showCurrent, which rebuilds the single child from
 * the adapter and tells the CircleFlowIndicator which dot to fill. The dot count is mSideBuffer,
 * which callers set separately from the adapter. Data-change notifications from the adapter also
 * rebuild the child.
 */
package com.ixnenor.wallet.views.flowwidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 一次显示适配器一项的横向轮播：左右滑动或定时切换，并通知圆点指示器
 */
public class ViewFlow extends AdapterView<Adapter> {
	private Adapter mAdapter;
	private int mCurrent = 0;
	/**
	 * Used as the indicator's dot count and as the modulus for its filled dot; a value of 0 or
	 * less keeps the filled dot at index 0.
	 */
	private int mSideBuffer = 2;
	private long mTimeSpan = 3000;
	private CircleFlowIndicator mIndicator;
	private float mDownX;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			showCurrent();
		}
	};
	private final Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			// With one item or fewer the timer keeps rescheduling without moving, so it starts
			// turning again once more items arrive.
			if (mAdapter != null && mAdapter.getCount() > 1) {
				setSelection(mCurrent + 1);
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must not be null here; the old adapter is unregistered first so its changes
		// no longer rebuild this view.
		mAdapter.registerDataSetObserver(mObserver);
		mCurrent = 0;
		showCurrent();
	}

	@Override
	public View getSelectedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// floorMod keeps negative positions in range: with 5 items, -1 becomes 4 and 5 becomes 0,
		// which is how swiping back from the first item or past the last wraps around.
		mCurrent = Math.floorMod(position, mAdapter.getCount());
		showCurrent();
	}

	/** 真实的图片数，指示器据此画圆点 **/
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	public void setTimeSpan(int timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		// Removing first keeps repeated calls from stacking several timers; the timer runs on the
		// main looper and is removed in onDetachedFromWindow.
		mHandler.removeCallbacks(mAutoFlow);
		mHandler.postDelayed(mAutoFlow, mTimeSpan);
	}

	private void showCurrent() {
		removeAllViewsInLayout();
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// No convertView is passed, so the adapter builds a fresh view on each change.
			View child = mAdapter.getView(mCurrent, null, this);
			addViewInLayout(child, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		if (mIndicator != null) {
			// With mSideBuffer 3 and position 4, the indicator fills dot 1.
			mIndicator.setCurrent(mSideBuffer > 0 ? mCurrent % mSideBuffer : 0);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is measured to exactly this view's size, so the shown item fills it.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		// Takes the gesture from the child only once a move strays more than 20 pixels
		// horizontally from the down point, so taps still reach the item.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > 20;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			// Consuming the down event is what brings the later move and up events here.
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			// A release more than a quarter of the width away switches items: a leftward swipe
			// (negative dx) goes to the next item, a rightward one to the previous; shorter swipes
			// do nothing.
			if (Math.abs(dx) > getWidth() / 4f) {
				setSelection(dx < 0 ? mCurrent + 1 : mCurrent - 1);
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mAutoFlow);
		super.onDetachedFromWindow();
	}
}
