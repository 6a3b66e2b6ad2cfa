/*
 * Shows a grid of BizInfo cells, each with a name and a background drawable found by the resource
 * name stored in the entry's image field.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.BizInfo;

import java.util.ArrayList;

public class MyGridAdapter extends BaseAdapter {

	private Context mContext;

	public MyGridAdapter(Context mContext) {
		this.mContext = mContext;
	}

	private ArrayList<BizInfo> bizs_list = new ArrayList<BizInfo>();

	public ArrayList<BizInfo> getBizs_list() {
		return bizs_list;
	}

	public void setBizs_list(ArrayList<BizInfo> bizs_list) {
		// An empty list is ignored and the current entries stay. A non-empty list is kept by
		// reference, so later changes the caller makes to it show up on the next refresh.
		if (!bizs_list.isEmpty()) {
			this.bizs_list = bizs_list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return bizs_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the BizInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_home_grid_item, parent, false);
		}
		TextView nameView = BaseViewHolder.get(convertView,
				R.id.home_page_common_function_name_tv);
		ImageView iconView = BaseViewHolder.get(convertView,
				R.id.home_page_common_function_image_iv);
		if (bizs_list.size() > 0) {
			// getIdentifier resolves the image string against this package's drawable resources at
			// bind time. A name with no matching drawable yields 0.
			iconView.setBackgroundResource(mContext.getResources().getIdentifier(bizs_list.get(position).getImage(), "drawable", mContext.getPackageName()));
			nameView.setText(bizs_list.get(position).getBiz_name());
		}
		return convertView;
	}
				

}
