/*
 * Shows one loan's repayment entries, with amount and time on each row, using BaseViewHolder's tag
 * cache for the two TextViews. updateListView swaps the list reference and triggers a redraw; the
 * list itself stays the caller's.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.RepayRecordInfo;

import java.util.List;

/**
 * 一笔借款的还款记录：金额和时间
 */
public class RepayRecordAdapter extends BaseAdapter {
	private final Context mContext;
	private List<RepayRecordInfo> mList;

	public RepayRecordAdapter(Context context, List<RepayRecordInfo> list) {
		mContext = context;
		mList = list;
	}

	public void updateListView(List<RepayRecordInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, whether from the constructor or from updateListView, shows as empty.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_repay_record, parent, false);
		}
		// Amount and time are strings and are set as they are, with no formatting.
		RepayRecordInfo info = mList.get(position);
		TextView amount = BaseViewHolder.get(convertView, R.id.tv_amount);
		TextView time = BaseViewHolder.get(convertView, R.id.tv_time);
		amount.setText(info.getRepay_amount());
		time.setText(info.getRepay_time());
		return convertView;
	}
}
