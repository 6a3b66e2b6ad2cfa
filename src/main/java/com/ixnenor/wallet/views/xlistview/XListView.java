/*
 * A ListView with a text header that shows while a refresh runs and a text footer that asks for
 * more items when clicked. Releasing a finger more than PULL_DISTANCE raw pixels below where it
 * went down, while the first row is in sight, starts a refresh. Each start sets a busy flag and
 * calls the listener once, and later requests are ignored until the caller calls stopRefresh or
 * stopLoadMore.
 */
package com.ixnenor.wallet.views.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.wallet.R;

/**
 * 下拉刷新、点底部“查看更多”加载下一页的ListView
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 120;

	private IXListViewListener mListener;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private String mRefreshTime = "";
	/**
	 * -1 means no down event is recorded; raw screen Y keeps the distance independent of the
	 * list's own position.
	 */
	private float mDownY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setVisibility(View.GONE);
		// Header and footer start hidden and are added as non-selectable views, so the list's
		// wrapped adapter counts them in getCount.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooterView.setPadding(0, pad, 0, pad);
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// The footer is visible only while loading more is enabled, so it can't be clicked
		// otherwise.
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startRefresh() {
		// Ignores the request while a refresh is running or pulling is disabled, so onRefresh is
		// called at most once until stopRefresh.
		if (mPullRefreshing || !mEnablePullRefresh) {
			return;
		}
		mPullRefreshing = true;
		// Shows the loading text followed by the time last given to setRefreshTime, which is empty
		// by default.
		mHeaderView.setText(getContext().getString(R.string.xlistview_header_hint_loading) + " " + mRefreshTime);
		mHeaderView.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		// The footer uses the header's loading string until stopLoadMore puts back the normal
		// hint.
		mFooterView.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// For example, a finger released 150 px below its down point (more than 120), with the
			// first row as the first visible position, starts a refresh.
			if (mDownY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - mDownY > PULL_DISTANCE) {
				startRefresh();
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		// The event still goes on to ListView, so scrolling and row clicks work as usual.
		return super.onTouchEvent(ev);
	}
}
