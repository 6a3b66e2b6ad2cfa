/*
 * Feeds a grid of ConfigActivityEntity cells, each showing a name and an icon loaded with Glide.
 * The adapter owns its list: addData appends, setDatas replaces the contents and clearData empties
 * it, and each then calls notifyDataSetChanged. A cell named 更多 gets a bundled drawable instead of
 * its remote icon and logs an analytics event whenever it is bound.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ConfigActivityEntity;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<ConfigActivityEntity> mPaymentDatas;
	private LayoutInflater falter;

	public HomeGridViewAdapter(Context context) {
		this.context = context;
		mPaymentDatas = new ArrayList<ConfigActivityEntity>();
		falter = LayoutInflater.from(this.context);
	}

	public void addData(List<ConfigActivityEntity> list) {
		// Null or empty input adds nothing but still triggers a refresh.
		if ((list != null) && (!list.isEmpty())) {
			mPaymentDatas.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		mPaymentDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPaymentDatas.size();
	}

	@Override
	public ConfigActivityEntity getItem(int position) {
		return mPaymentDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<ConfigActivityEntity> getList() {
		return mPaymentDatas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = falter.inflate(R.layout.view_home_grid_item, parent,
					false);
		}
		TextView nameView = BaseViewHolder.get(convertView,
				R.id.home_page_common_function_name_tv);
		ImageView iconView = BaseViewHolder.get(convertView,
				R.id.home_page_common_function_image_iv);
		ConfigActivityEntity entity = mPaymentDatas.get(position);

		// 初始化grideview控件
		if (!TextUtils.isEmpty(entity.getBiz_icon_url())) {
			// Glide requests are tied to the application context, not to the lifecycle of the
			// context the adapter was built with.
			Glide.with(this.context.getApplicationContext())
					.load(entity.getBiz_icon_url()).into(iconView);
		} else {
			// With no URL, a null model is loaded so a recycled cell does not keep the previous
			// entity's icon.
			Glide.with(this.context.getApplicationContext())
					.load((String) null).into(iconView);
		}
		// This runs after the URL load, so the bundled drawable replaces whatever was requested
		// above. getBiz_name must not return null here.
		if (entity.getBiz_name().equals("更多")) {
			Glide.with(this.context.getApplicationContext())
			.load(R.drawable.more).into(iconView);
			// 首页“更多”入口的统计事件
			MobclickAgent.onEvent(context, "999");
		}
		nameView.setText(entity.getBiz_name());

		return convertView;
	}
	
	public void setDatas(List<ConfigActivityEntity> datas){
		mPaymentDatas.clear();
		// Elements are copied into the adapter's own list, so later changes to the caller's list
		// do not reach the grid.
		if ((datas != null) && (!datas.isEmpty())) {
			mPaymentDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	static class Holder {
		RelativeLayout home_page_cell_section_layout;
		TextView home_page_cell_section_time;
		TextView home_page_cell_name;
		TextView home_page_cell_statue;
		TextView home_page_cell_amount;
		TextView home_page_cell_time;

		TextView home_page_cell_time_section_size;
		TextView home_page_cell_time_section_count;
	}
}
