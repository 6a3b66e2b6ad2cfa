/*
 * Binds announcement items to rows that show the title, the abstract and the creation time;
 * BaseViewHolder caches each row's child views. The list is fixed at construction, so changes to
 * it appear only after notifyDataSetChanged.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.CenterInfo;

import java.util.List;

/**
 * 一卡通公告列表：标题、摘要和时间
 */
public class ServiceInfoListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<CenterInfo> mList;

	public ServiceInfoListAdapter(Context context, List<CenterInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids shift when items are inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_info, parent, false);
		}
		CenterInfo info = mList.get(position);
		TextView title = BaseViewHolder.get(convertView, R.id.tv_title);
		TextView abstractView = BaseViewHolder.get(convertView, R.id.tv_abstract);
		TextView time = BaseViewHolder.get(convertView, R.id.tv_push_time);
		title.setText(info.getTitle());
		abstractView.setText(info.getText_abstract());
		time.setText(info.getCreate_time());
		return convertView;
	}
}
