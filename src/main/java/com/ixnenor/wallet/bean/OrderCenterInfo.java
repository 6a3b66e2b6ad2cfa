/*
 * Groups orders under one category title. getmCategoryItem returns the live list, so adding to it
 * changes this object, and setmCategoryItem swaps the list, null included.
 */
package com.ixnenor.wallet.bean;

import java.util.ArrayList;

/**
 * 订单中心的一个分类：标题与其中的订单
 */
public class OrderCenterInfo {
	private String mCategoryName;
	private ArrayList<OrderInfo> mCategoryItem = new ArrayList<OrderInfo>();

	public OrderCenterInfo(String categoryName) {
		mCategoryName = categoryName;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}

	public ArrayList<OrderInfo> getmCategoryItem() {
		return mCategoryItem;
	}

	public void setmCategoryItem(ArrayList<OrderInfo> categoryItem) {
		mCategoryItem = categoryItem;
	}
}
