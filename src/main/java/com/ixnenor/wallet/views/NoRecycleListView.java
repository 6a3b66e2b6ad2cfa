/*
 * Measures the list with an effectively unbounded AT_MOST height, so it reports the height of all
 * its rows when placed inside a scrolling parent.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView：展开显示全部行，不自己滚动
 */
public class NoRecycleListView extends ListView {
	public NoRecycleListView(Context context) {
		super(context);
	}

	public NoRecycleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode lives in the top two bits of a MeasureSpec, so the size is shifted down two to
		// fit.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
