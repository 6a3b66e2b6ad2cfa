package com.ixnenor.wallet.bean;

public class OrderInfo {
	private String busi_type;

	public String getBusi_type() {
		return busi_type;
	}

	public void setBusi_type(String busi_type) {
		this.busi_type = busi_type;
	}
}
