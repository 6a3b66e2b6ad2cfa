/*
 * Pages through banner images. Each page is an ImageView created on demand, loaded with Glide from
 * the ad's image URL, and on tap it opens the ad's redirect URL through NewBizBase. The page view
 * itself is the key object, so isViewFromObject compares identity and destroyItem removes that
 * same view.
 */
package com.ixnenor.wallet.ui.five.homepage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnenor.wallet.bean.HomeBannerEntity;
import com.ixnenor.wallet.newxifu.NewBizBase;

import java.util.ArrayList;

/**
 * 首页广告轮播：每页一张广告图，点击按广告链接进入业务（同单张广告）
 */
public class HomeBannerPageAdapter extends PagerAdapter {
	/**
	 * The list passed in is stored as is, and a null list counts as zero pages.
	 */
	private final ArrayList<HomeBannerEntity> mList;
	private final Context mContext;

	public HomeBannerPageAdapter(ArrayList<HomeBannerEntity> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Captured by the click listener, so each page opens its own ad's link.
		final HomeBannerEntity entity = mList.get(position);
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(mContext).load(entity.getAd_img_url_m()).into(image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new NewBizBase().gotoProjectByUrl(mContext, entity.getAd_redirect_url());
			}
		});
		// The view is both added to the container and returned as the key that isViewFromObject
		// later matches.
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Undoes the addView from instantiateItem when the pager drops a page.
		container.removeView((View) object);
	}
}
