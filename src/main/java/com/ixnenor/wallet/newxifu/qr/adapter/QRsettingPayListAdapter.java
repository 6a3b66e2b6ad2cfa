/*
 * Shows the pay ways as numbered rows in list order. The adapter keeps the list it was given, so
 * reordering that list and notifying the adapter renumbers the rows.
 */
package com.ixnenor.wallet.newxifu.qr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.BaseViewHolder;
import com.ixnenor.wallet.newxifu.qr.modle.QRsettingPayWay;

import java.util.List;

/**
 * 付款码的扣款顺序：每行一种支付方式，右侧的拖动图标用来调整顺序
 */
public class QRsettingPayListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<QRsettingPayWay> mList;

	public QRsettingPayListAdapter(Context context, List<QRsettingPayWay> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_qr_setting_pay_way, parent, false);
		}
		TextView name = BaseViewHolder.get(convertView, R.id.tv_name_lable);
		// Numbers come from the position, not the data, so after a reorder the top row still reads
		// "1. "; e.g. position 2 shows "3. " and the bank name.
		name.setText((position + 1) + ". " + mList.get(position).getBankName());
		return convertView;
	}
}
