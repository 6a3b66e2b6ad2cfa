/*
 * Abstract Serializable holder of the order fields shared by cashier requests: business number,
 * goods name, order number, pay amount and seller name. All five are strings with plain getters
 * and setters; subclasses add their own fields and stay serializable.
 */
package com.ixnenor.wallet.bean;

import java.io.Serializable;

/**
 * 提交到收银台的订单信息的基类
 */
public abstract class AbsPayCenterInfoBaseEntity implements Serializable {
	private String biz_no;
	private String goods_name;
	private String order_no;
	/**
	 * Kept as a string, so no parsing or rounding happens here.
	 */
	private String pay_amount;
	private String seller_name;

	public String getBiz_no() {
		return biz_no;
	}

	public void setBiz_no(String biz_no) {
		this.biz_no = biz_no;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}
}
