/*
 * Serves one titled order section as list rows: row 0 is the title and row n is order n-1, so
 * getItemCount is the number of orders plus one.
 */
package com.ixnenor.wallet.bean;

import java.util.ArrayList;

/**
 * 订单列表的一段：第0项是段标题，其后是订单
 */
public class NewOrderCenterInfo {
	private String mCategoryName;
	private ArrayList<NewOrderInfo> mCategoryItem = new ArrayList<NewOrderInfo>();

	public NewOrderCenterInfo(String categoryName) {
		mCategoryName = categoryName;
	}

	public void addItem(NewOrderInfo info) {
		mCategoryItem.add(info);
	}

	public Object getItem(int position) {
		return position == 0 ? mCategoryName : mCategoryItem.get(position - 1);
	}

	public int getItemCount() {
		return mCategoryItem.size() + 1;
	}
}
