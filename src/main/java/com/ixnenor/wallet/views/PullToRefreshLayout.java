/*
 * Watches touches before its children do: a drag that starts while the content is at the top and
 * ends more than 150 pixels lower starts a refresh. The refreshing flag blocks another refresh
 * until refreshFinish clears it. Every event is still passed on to the children.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * 包着一个可滚动内容的布局：内容在顶部时继续下拉即刷新，刷新结束由refreshFinish告知
 */
public class PullToRefreshLayout extends RelativeLayout {
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	/**
	 * In pixels, compared against the raw difference in MotionEvent Y.
	 */
	private static final int PULL_DISTANCE = 150;

	private OnRefreshListener mListener;
	private boolean mRefreshing = false;
	private float mDownY = -1;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** 刷新完成（SUCCEED或FAIL） **/
	public void refreshFinish(int refreshResult) {
		mRefreshing = false;
	}

	/**
	 * The first ScrollView child decides; with none, the content counts as at the top.
	 */
	private boolean contentAtTop() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ScrollView) {
				return child.getScrollY() == 0;
			}
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a drag that began with the content scrolled, so its release cannot start a
			// refresh.
			mDownY = contentAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// For example, down at 100 and up at 300 is 200 pixels, which is above 150, so a
			// refresh starts.
			if (mDownY >= 0 && !mRefreshing && ev.getY() - mDownY > PULL_DISTANCE && mListener != null) {
				mRefreshing = true;
				mListener.onRefresh(this);
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
