/*
 * Pairs a target URL with an image URL for one activity entry; both stay strings, set and read
 * without checks.
 */
package com.ixnenor.wallet.bean;

public class HomePageFindActivityData {
	private String mGotoUrl;
	private String mImageUrL;

	public String getmGotoUrl() {
		return mGotoUrl;
	}

	public void setmGotoUrl(String mGotoUrl) {
		this.mGotoUrl = mGotoUrl;
	}

	public String getmImageUrL() {
		return mImageUrL;
	}

	public void setmImageUrL(String mImageUrL) {
		this.mImageUrL = mImageUrL;
	}
}
