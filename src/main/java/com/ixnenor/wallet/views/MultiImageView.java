/*
 * Shows one ImageView per URL in a single horizontal row, loads each image with Glide, and reports
 * the index of the tapped image to the listener.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 一行显示多张图片，点击报告第几张
 */
public class MultiImageView extends LinearLayout {
	public interface OnMultiImageViewItemClickListener {
		void onItemClick(View view, int position);
	}

	private OnMultiImageViewItemClickListener mListener;

	public MultiImageView(Context context) {
		this(context, null);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setList(List<String> urls) {
		// Earlier images are removed, so each call replaces the row instead of appending to it.
		removeAllViews();
		// Each image is an 80dp square with 4dp margins, converted to pixels using the screen
		// density.
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < urls.size(); i++) {
			// The index is copied into a final local, so each click handler reports its own
			// position.
			final int position = i;
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			addView(image, params);
			Glide.with(getContext()).load(urls.get(i)).into(image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(v, position);
					}
				}
			});
		}
	}

	public void setOnItemClickListener(OnMultiImageViewItemClickListener listener) {
		mListener = listener;
	}
}
