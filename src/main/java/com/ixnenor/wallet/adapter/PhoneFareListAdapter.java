/*
 * Shows recharge denominations, each formatted with the phone_fare_item string, next to a
 * checkbox. The checkbox state comes from the static isSelected map by position. Holder keeps the
 * two child views in the row tag, so recycled rows skip findViewById.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.PhoneRechargeDenomination;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值面额列表：面额与勾选框，勾选状态按位置记在isSelected里
 */
public class PhoneFareListAdapter extends BaseAdapter {
	/**
	 * Static and shared by all instances. The caller writes ticks here and then refreshes the
	 * list; absent keys show unchecked.
	 */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private final Context mContext;
	private final List<PhoneRechargeDenomination> mList;

	public PhoneFareListAdapter(Context context, List<PhoneRechargeDenomination> list) {
		mContext = context;
		mList = list;
	}

	public static class Holder {
		public TextView tv_value;
		public CheckBox cb_selected;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_fare, parent, false);
			holder = new Holder();
			holder.tv_value = (TextView) convertView.findViewById(R.id.recharge_value);
			holder.cb_selected = (CheckBox) convertView.findViewById(R.id.checkbox_treaty);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The denomination is the format argument of the string resource.
		holder.tv_value.setText(mContext.getString(R.string.phone_fare_item, mList.get(position).getDenomination()));
		Boolean selected = isSelected.get(position);
		// Set on every bind, so a recycled row drops an earlier row's tick.
		holder.cb_selected.setChecked(selected != null && selected);
		return convertView;
	}
}
