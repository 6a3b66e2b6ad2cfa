/*
 * Builds one equal-width TextView tab per page of the ViewPager's adapter inside a horizontally
 * scrollable strip. Tapping a tab selects that page, and page changes recolour the tabs so the
 * current one uses the selected colour. setViewPager must run before notifyDataSetChanged, because
 * that method reads the pager's adapter.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的页签：标题取自适配器的getPageTitle，点页签翻到该页，当前页签高亮
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout mTabsContainer;
	private ViewPager mPager;
	/**
	 * The size is in pixels and is applied with COMPLEX_UNIT_PX.
	 */
	private int mTextSize = 14;
	private int mTextColor = 0xff333333;
	private int mSelectedTextColor = 0xff2f8ee8;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab container to the strip's width, so the weighted tabs fill it.
		setFillViewport(true);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// setOnPageChangeListener holds a single listener, so this replaces any listener set
		// earlier on the pager.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTabStyles();
			}
		});
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter; call it again when the page count or titles change.
		mTabsContainer.removeAllViews();
		int count = mPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(mPager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		updateTabStyles();
	}

	/** 字号，单位像素 **/
	public void setTextSize(int textSizePx) {
		mTextSize = textSizePx;
		updateTabStyles();
	}

	public void setTextColorResource(int colorRes, int selectedColorRes) {
		mTextColor = getResources().getColor(colorRes);
		mSelectedTextColor = getResources().getColor(selectedColorRes);
		updateTabStyles();
	}

	private void updateTabStyles() {
		// Before a pager is attached, the first tab is treated as current.
		int current = mPager == null ? 0 : mPager.getCurrentItem();
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			// Every child here is one of the TextView tabs added by notifyDataSetChanged.
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setTextColor(i == current ? mSelectedTextColor : mTextColor);
		}
	}
}
