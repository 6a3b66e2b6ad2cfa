/*
 * Wraps one balance string, left unparsed, behind a getter and setter.
 */
package com.ixnenor.wallet.bean;

public class YKTGoodsInfo {
	private String balance;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
