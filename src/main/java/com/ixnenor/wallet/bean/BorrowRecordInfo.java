package com.ixnenor.wallet.bean;

public class BorrowRecordInfo {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
