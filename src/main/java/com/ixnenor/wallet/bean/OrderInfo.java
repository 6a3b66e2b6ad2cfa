/*
 * Holds one order as eight strings, all null until set and none parsed here, so a caller converts
 * pay_amount or update_time itself.
 */
package com.ixnenor.wallet.bean;

/**
 * 订单中心的一笔订单（order_list 里按月分组的一项）
 */
public class OrderInfo {
	/**
	 * busi_type and recharge_type are strings here, while NewOrderInfo keeps its biz_type as an
	 * int, so type checks differ between the two beans.
	 */
	private String busi_type;
	private String recharge_type;
	private String status;
	/**
	 * Sits beside status on each order, separate from NormalResultEntity's reply-level retmsg;
	 * both are plain strings.
	 */
	private String retmsg;
	private String goods_name;
	private String pay_amount;
	private String pay_channel;
	private String update_time;

	public String getBusi_type() {
		return busi_type;
	}

	public void setBusi_type(String busi_type) {
		this.busi_type = busi_type;
	}

	public String getRecharge_type() {
		return recharge_type;
	}

	public void setRecharge_type(String recharge_type) {
		this.recharge_type = recharge_type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRetmsg() {
		return retmsg;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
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

	public String getPay_channel() {
		return pay_channel;
	}

	public void setPay_channel(String pay_channel) {
		this.pay_channel = pay_channel;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
