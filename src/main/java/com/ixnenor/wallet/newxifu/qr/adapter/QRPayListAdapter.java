/*
 * Binds each QRPayWayData to a row: the icon is loaded by Glide from image_url, the name is shown,
 * and a check mark appears only when choiceFlag is set. A null list shows as empty, and rows are
 * recycled through convertView.
 */
package com.ixnenor.wallet.newxifu.qr.adapter;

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
import com.ixnenor.wallet.newxifu.qr.modle.QRPayWayData;

import java.util.List;

/**
 * 付款码可选的支付方式：图标、名称，当前选中的打勾
 */
public class QRPayListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<QRPayWayData> mList;

	public QRPayListAdapter(Context context, List<QRPayWayData> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id is not tied to an item once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_qr_pay_way, parent, false);
		}
		// Every field is set on each call because a recycled row still shows its previous item.
		QRPayWayData data = mList.get(position);
		ImageView icon = BaseViewHolder.get(convertView, R.id.payway_item_img);
		TextView name = BaseViewHolder.get(convertView, R.id.tv_name_lable);
		ImageView check = BaseViewHolder.get(convertView, R.id.iv_info);
		Glide.with(mContext).load(data.getImage_url()).into(icon);
		name.setText(data.getName());
		// INVISIBLE rather than GONE keeps each row's layout the same whether or not it is
		// checked.
		check.setVisibility(data.isChoiceFlag() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
