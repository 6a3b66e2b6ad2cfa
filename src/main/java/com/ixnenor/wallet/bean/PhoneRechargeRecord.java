/*
 * Holds one phone recharge record: paid and payable amounts, name and time as strings, and an int
 * recharge_status. The status reads 0 until set, and the amounts are never parsed here.
 */
package com.ixnenor.wallet.bean;

public class PhoneRechargeRecord {
	private String actually_paid;
	private String name;
	private String payable;
	private int recharge_status;
	private String time;

	public String getActually_paid() {
		return actually_paid;
	}

	public void setActually_paid(String actually_paid) {
		this.actually_paid = actually_paid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPayable() {
		return payable;
	}

	public void setPayable(String payable) {
		this.payable = payable;
	}

	public int getRecharge_status() {
		return recharge_status;
	}

	public void setRecharge_status(int recharge_status) {
		this.recharge_status = recharge_status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
