/*
 * Lets a row be reordered by pressing its drag handle, the view with id mDragImageSourceId. A down
 * event on the handle is intercepted and its row stored in mDragFrom. While that drag is active
 * every event is consumed. On release, the row under the finger becomes the target, and the
 * listener hears from and to only if they differ. No rows are moved here; reordering the data is
 * left to the listener.
 */
package com.ixnenor.wallet.newxifu.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 按住行里的拖动图标上下拖动以调整顺序，松手时报告从哪一行移到哪一行
 */
public class DragListView extends ListView {
	private int mDragImageSourceId;
	private DragItemChangeListener mListener;
	/**
	 * INVALID_POSITION means no drag is active; onTouchEvent then defers to ListView.
	 */
	private int mDragFrom = AdapterView.INVALID_POSITION;

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragImageSourceId(int id) {
		mDragImageSourceId = id;
	}

	public void setDragItemChangeListener(DragItemChangeListener listener) {
		mListener = listener;
	}

	/** 按下点是否落在该行的拖动图标上 **/
	private boolean onDragHandle(int position, int x, int y) {
		// Child views exist only for visible rows, so the adapter position is shifted by the first
		// visible position.
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(mDragImageSourceId);
		if (handle == null) {
			return false;
		}
		Rect rect = new Rect();
		handle.getHitRect(rect);
		// getHitRect is relative to the handle's parent, so each ancestor's offset up to the row
		// is added to put the rect in row coordinates.
		View parent = (View) handle.getParent();
		while (parent != null && parent != row) {
			rect.offset(parent.getLeft(), parent.getTop());
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		// The touch point is in list coordinates, so the row's offset is removed before testing.
		return rect.contains(x - row.getLeft(), y - row.getTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != AdapterView.INVALID_POSITION && onDragHandle(position, (int) ev.getX(), (int) ev.getY())) {
				mDragFrom = position;
				// Returning true takes the gesture from ListView, so the following events go to
				// onTouchEvent.
				return true;
			}
			mDragFrom = AdapterView.INVALID_POSITION;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragFrom == AdapterView.INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to == AdapterView.INVALID_POSITION) {
				// A release outside any row maps to the first row if above the list, otherwise the
				// last; e.g. with 5 items, releasing below gives 4.
				to = ev.getY() < 0 ? 0 : getCount() - 1;
			}
			if (to != mDragFrom && mListener != null) {
				mListener.onDragItemChange(mDragFrom, to);
			}
			mDragFrom = AdapterView.INVALID_POSITION;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragFrom = AdapterView.INVALID_POSITION;
			return true;
		default:
			// Moves are swallowed so the list doesn't scroll during a drag.
			return true;
		}
	}
}
