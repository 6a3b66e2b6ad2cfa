package com.ixnenor.wallet.bean;

public class HomePageFindActivityData {
	private String mGotoUrl;
	private String mImageUrL;

	public String getMGotoUrl() {
		return mGotoUrl;
	}

	public void setMGotoUrl(String mGotoUrl) {
		this.mGotoUrl = mGotoUrl;
	}

	public String getMImageUrL() {
		return mImageUrL;
	}

	public void setMImageUrL(String mImageUrL) {
		this.mImageUrL = mImageUrL;
	}
}
