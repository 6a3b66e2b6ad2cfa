/*
 * Flattens month groups into one list sequence in which each group adds its title row and then one
 * row per order. getCount and getItem walk the groups to map a flat position to either a title
 * string or an OrderInfo. getItemViewType, isEnabled and getView all branch on that result, so
 * titles use one layout and cannot be clicked, while orders use another. Each lookup is linear in
 * the number of groups.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.OrderCenterInfo;
import com.ixnenor.wallet.bean.OrderInfo;

import java.util.ArrayList;

/**
 * 订单中心：按月分组的订单，组标题一行，其后每笔订单一行。订单行里隐藏着业务类型、充值类型、
 * 状态和说明，点击时由页面读出来带到详情
 */
public class OrderCenterNewAdapter extends BaseAdapter {
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ORDER = 1;
	private final Context mContext;
	private ArrayList<OrderCenterInfo> mList;

	public OrderCenterNewAdapter(Context context, ArrayList<OrderCenterInfo> list) {
		mContext = context;
		mList = list;
	}

	public void updateListView(ArrayList<OrderCenterInfo> list) {
		mList = list;
		// Swaps in the new list reference and redraws; row counts are recomputed from the new
		// groups.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Each group adds one title row plus one row per order, so groups of 2 and 3 orders give 3
		// + 4 = 7 rows. mList and each group's item list must be non-null.
		int count = 0;
		for (OrderCenterInfo info : mList) {
			count += info.getmCategoryItem().size() + 1;
		}
		return count;
	}

	/** 组标题返回标题字符串，订单返回OrderInfo **/
	@Override
	public Object getItem(int position) {
		for (OrderCenterInfo info : mList) {
			// Subtracts each group's row count until the position falls inside a group. With
			// groups of 2 and 3 orders, position 4 becomes 4 - 3 = 1 in the second group, which is
			// its first order.
			int size = info.getmCategoryItem().size() + 1;
			if (position < size) {
				// Offset 0 within a group is its title; offset k is order k - 1.
				return position == 0 ? info.getmCategoryName() : info.getmCategoryItem().get(position - 1);
			}
			position -= size;
		}
		// Reached only when the position is past the last row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any item that is not an OrderInfo, including a title string, counts as a title row.
		return getItem(position) instanceof OrderInfo ? TYPE_ORDER : TYPE_TITLE;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title rows cannot be clicked.
		return getItemViewType(position) == TYPE_ORDER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		// The list hands back recycled views of the same view type, so a title row reuses a title
		// layout.
		if (!(item instanceof OrderInfo)) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_title, parent, false);
			}
			((TextView) BaseViewHolder.get(convertView, R.id.title)).setText((String) item);
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_center, parent, false);
		}
		// Both amount TextViews show pay_amount; the remaining fields are written into the row's
		// own views.
		OrderInfo order = (OrderInfo) item;
		((TextView) BaseViewHolder.get(convertView, R.id.tv_order_merchandise)).setText(order.getGoods_name());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_order_amount)).setText(order.getPay_amount());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_amount)).setText(order.getPay_amount());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_order_time)).setText(order.getUpdate_time());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_order_channel)).setText(order.getPay_channel());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_busi_type)).setText(order.getBusi_type());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_recharge_type)).setText(order.getRecharge_type());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_status)).setText(order.getStatus());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_recharge_retmsg)).setText(String.valueOf(order.getRetmsg()));
		return convertView;
	}
}
