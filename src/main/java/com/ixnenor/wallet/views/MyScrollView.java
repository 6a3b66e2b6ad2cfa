/*
 * A vertical scroll view that stops intercepting a drag once it has moved further sideways than up
 * or down since the down event, leaving the touch to its children.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动多于纵向时不拦截，让里面的横向控件（如广告页）处理
 */
public class MyScrollView extends ScrollView {
	private float mDownX;
	private float mDownY;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, a move of 30 across and 10 down returns false so a horizontal child
			// keeps the touch; otherwise the normal interception decides.
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
