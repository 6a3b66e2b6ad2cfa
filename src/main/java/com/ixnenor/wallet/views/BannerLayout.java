/*
 * Image carousel: a ViewPager whose adapter builds one Glide-loaded ImageView per URL in mUrls and
 * reports taps by page index. setViewUrls replaces the list and rebuilds the pages. setAutoPlay
 * starts or stops a main-thread timer that advances one page every three seconds, wrapping from
 * the last page to the first. Pending advances are cancelled when the view leaves the window.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：一组图片地址，可自动翻页，点击报告位置
 */
public class BannerLayout extends RelativeLayout {
	public interface OnBannerItemClickListener {
		void onItemClick(int position);
	}

	private static final long AUTO_PLAY_DELAY = 3000;

	private final ViewPager mPager;
	private final List<String> mUrls = new ArrayList<String>();
	private OnBannerItemClickListener mListener;
	private boolean mAutoPlay = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mPlay = new Runnable() {
		@Override
		public void run() {
			// With zero or one image there is nothing to turn to, and the runnable stops
			// rescheduling itself. With 3 images, page 2 advances to (2 + 1) % 3 = 0.
			if (mAutoPlay && mUrls.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mUrls.size());
				mHandler.postDelayed(this, AUTO_PLAY_DELAY);
			}
		}
	};

	public BannerLayout(Context context) {
		this(context, null);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new URL list
				// replaces the old images.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Glide.with(getContext()).load(mUrls.get(position)).into(image);
				// Each page captures its own position, so the listener receives that page's index.
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItemClick(position);
						}
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
		mListener = listener;
	}

	public void setViewUrls(List<String> urls) {
		mUrls.clear();
		mUrls.addAll(urls);
		mPager.getAdapter().notifyDataSetChanged();
		restartAutoPlay();
	}

	public void setAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
		restartAutoPlay();
	}

	/**
	 * Removing first keeps a single pending advance, so repeated calls do not speed up paging.
	 */
	private void restartAutoPlay() {
		mHandler.removeCallbacks(mPlay);
		if (mAutoPlay) {
			mHandler.postDelayed(mPlay, AUTO_PLAY_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mPlay);
		super.onDetachedFromWindow();
	}
}
