/*
 * Holds an amount and a room value as plain strings, read and written through one getter and
 * setter each, without any checks.
 */
package com.ixnenor.wallet.bean;

public class ElectricityFeeEntity {
	private String amount;
	private String existRoom;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getExistRoom() {
		return existRoom;
	}

	public void setExistRoom(String existRoom) {
		this.existRoom = existRoom;
	}
}
