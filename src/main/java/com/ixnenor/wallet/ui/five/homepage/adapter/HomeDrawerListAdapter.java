/*
 * Shows every business in the side drawer as an icon and a name, one row per entry in the order
 * given. setDatas replaces the copied entries and refreshes. getView reuses rows and resets both
 * the name and the icon on each call.
 */
package com.ixnenor.wallet.ui.five.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.BaseViewHolder;
import com.ixnenor.wallet.bean.ConfigActivityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏的全部业务：图标和名称
 */
public class HomeDrawerListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<ConfigActivityEntity> mList = new ArrayList<ConfigActivityEntity>();

	public HomeDrawerListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The given list is copied, so later changes to it do not show until setDatas is called again;
	 * passing null empties the drawer.
	 */
	public void setDatas(List<ConfigActivityEntity> datas) {
		mList.clear();
		if (datas != null) {
			mList.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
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
		// A row is inflated only when the list has no view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_home_grid_item, parent, false);
		}
		ConfigActivityEntity entity = mList.get(position);
		TextView name = BaseViewHolder.get(convertView, R.id.home_page_common_function_name_tv);
		ImageView icon = BaseViewHolder.get(convertView, R.id.home_page_common_function_image_iv);
		name.setText(entity.getBiz_name());
		// Each row sets both fields, so a recycled row does not keep a previous business's name or
		// icon.
		Glide.with(mContext).load(entity.getBiz_icon_url()).into(icon);
		return convertView;
	}
}
