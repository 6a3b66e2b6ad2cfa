/*
 * Plain holder for a bound bank card's number and bank name.
 */
package com.ixnenor.wallet.bean;

public class BindedCardsEntity {
	/**
	 * Stored as given; no masking happens here.
	 */
	private String bankCardNo;
	private String bankName;

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
