/*
 * Holds one orderable pay way with a numeric id and a bank name.
 */
package com.ixnenor.wallet.newxifu.qr.modle;

/**
 * 付款码设置里可排序的一种支付方式
 */
public class QRsettingPayWay {
	private int id;
	private String bankName;

	/**
	 * The id is stored as an int but handed out as a string, e.g. 7 gives "7"; an unset id gives
	 * "0".
	 */
	public String getId() {
		return String.valueOf(id);
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
