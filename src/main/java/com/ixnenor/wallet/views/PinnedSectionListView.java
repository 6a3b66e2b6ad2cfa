/*
 * After the list draws its children, paints a copy of the header row of the section holding the
 * first visible item at the top of the list. Header rows are those whose view type the adapter
 * marks as pinned. The copy is built once per section and cached, and an adapter observer drops
 * the cache whenever the data changes.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分段列表：当前段的标题行固定画在列表顶部
 */
public class PinnedSectionListView extends ListView {
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View mPinnedView;
	private int mPinnedPosition = -1;
	private ListAdapter mObservedAdapter;
	/**
	 * Dropping the cached view makes dispatchDraw build a fresh header from the current data.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mPinnedView = null;
		}

		@Override
		public void onInvalidated() {
			mPinnedView = null;
		}
	};

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its later changes no longer clear this view's
		// cache.
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mDataObserver);
		}
		super.setAdapter(adapter);
		mObservedAdapter = adapter;
		mPinnedView = null;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
	}

	/** 第一个可见项所在段的标题位置，没有返回-1 **/
	int findSectionPosition(int fromPosition) {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof PinnedSectionListAdapter)) {
			return -1;
		}
		PinnedSectionListAdapter pinned = (PinnedSectionListAdapter) adapter;
		// Searches backwards from the given position, clamped to the last item. With headers at 0
		// and 5, position 7 gives 5 and position 3 gives 0.
		for (int i = Math.min(fromPosition, adapter.getCount() - 1); i >= 0; i--) {
			if (pinned.isItemViewTypePinned(adapter.getItemViewType(i))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int section = getChildCount() > 0 ? findSectionPosition(getFirstVisiblePosition()) : -1;
		// Nothing is pinned when no header lies above, or when the header is itself the first
		// visible row and still fully in place at the top.
		if (section < 0 || (section == getFirstVisiblePosition() && getChildAt(0).getTop() >= 0)) {
			return;
		}
		if (section != mPinnedPosition || mPinnedView == null) {
			// Builds a new view with no convertView, measures it at the list's inner width and
			// natural height, and lays it out at the origin.
			mPinnedView = getAdapter().getView(section, null, this);
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			mPinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
			mPinnedPosition = section;
		}
		canvas.save();
		// Drawn at the inner top-left corner, over whatever row is scrolled there.
		canvas.translate(getPaddingLeft(), getPaddingTop());
		mPinnedView.draw(canvas);
		canvas.restore();
	}
}
