/*
 * A scroll view that reports its new vertical scroll offset to a callback after each scroll
 * change.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 在PullToRefreshLayout中使用的ScrollView，滚动位置变化时回调
 */
public class PullableScrollView extends ScrollView {
	public interface PullScrollViewCallback {
		void onScrollYChanged(int y);
	}

	private PullScrollViewCallback mCallback;

	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullScrollViewCallback(PullScrollViewCallback callback) {
		mCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t is the new vertical offset; super runs first, so the view's own handling is done
		// before the callback.
		if (mCallback != null) {
			mCallback.onScrollYChanged(t);
		}
	}
}
