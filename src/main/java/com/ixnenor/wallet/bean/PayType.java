/*
 * Describes one payment option: an amount and card strings, namely bind id, logo, name, number,
 * description and tail number, plus an int default_card. There are only plain accessors, so no
 * masking or formatting of card_no or tailNumber happens here.
 */
package com.ixnenor.wallet.bean;

public class PayType {
	private String amount;
	private String card_bindid;
	private String card_logo;
	private String card_name;
	private String card_no;
	private String card_desc;
	/**
	 * An int that reads 0 until set, so an unset option and one explicitly set to 0 look the same.
	 */
	private int default_card;
	private String tailNumber;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCard_bindid() {
		return card_bindid;
	}

	public void setCard_bindid(String card_bindid) {
		this.card_bindid = card_bindid;
	}

	public String getCard_logo() {
		return card_logo;
	}

	public void setCard_logo(String card_logo) {
		this.card_logo = card_logo;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getCard_desc() {
		return card_desc;
	}

	public void setCard_desc(String card_desc) {
		this.card_desc = card_desc;
	}

	public int getDefault_card() {
		return default_card;
	}

	public void setDefault_card(int default_card) {
		this.default_card = default_card;
	}

	public String getTailNumber() {
		return tailNumber;
	}

	public void setTailNumber(String tailNumber) {
		this.tailNumber = tailNumber;
	}
}
