/*
 * Holds one order row: description, goods name, amount, payment text, status, seller and update
 * time as strings, plus biz_finish and biz_type as ints. The ints read 0 until set, so a 0 cannot
 * be told from a missing value, and nothing here parses pay_amount or update_time.
 */
package com.ixnenor.wallet.bean;

public class NewOrderInfo {
	private String biz_desc;
	/**
	 * An int, unlike pay_status, so any check on it is numeric rather than by text.
	 */
	private int biz_finish;
	private int biz_type;
	private String goods_name;
	private String pay_amount;
	private String pay_desc;
	private String pay_status;
	private String seller_name;
	private String update_time;

	public String getBiz_desc() {
		return biz_desc;
	}

	public void setBiz_desc(String biz_desc) {
		this.biz_desc = biz_desc;
	}

	public int getBiz_finish() {
		return biz_finish;
	}

	public void setBiz_finish(int biz_finish) {
		this.biz_finish = biz_finish;
	}

	public int getBiz_type() {
		return biz_type;
	}

	public void setBiz_type(int biz_type) {
		this.biz_type = biz_type;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public String getPay_desc() {
		return pay_desc;
	}

	public void setPay_desc(String pay_desc) {
		this.pay_desc = pay_desc;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
