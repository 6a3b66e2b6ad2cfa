/*
 * Supplies rows that each show one image to a list. Each row inflates one layout, finds its
 * ImageView through BaseViewHolder's tag cache, and Glide loads the item's image URL into it.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.HomePageFindActivityData;

import java.util.List;

/**
 * 发现页的会员特权：每行一张图片
 */
public class HomePageFindActivityAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<HomePageFindActivityData> mList;

	public HomePageFindActivityAdapter(Context context, List<HomePageFindActivityData> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only its image is reloaded, so nothing else from the
		// earlier item has to be cleared.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_page_find, parent, false);
		}
		ImageView image = BaseViewHolder.get(convertView, R.id.iv_img);
		Glide.with(mContext).load(mList.get(position).getmImageUrL()).into(image);
		return convertView;
	}
}
