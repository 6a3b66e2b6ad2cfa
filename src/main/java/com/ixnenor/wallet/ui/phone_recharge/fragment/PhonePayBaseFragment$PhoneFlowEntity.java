package com.ixnenor.wallet.ui.phone_recharge.fragment;

import com.ixnenor.wallet.bean.AbsPayCenterInfoBaseEntity;

import java.io.Serializable;

/**
 * Flow recharge order chosen by the user, passed to the result screen as a Serializable extra.
 */
public class PhonePayBaseFragment$PhoneFlowEntity extends
		AbsPayCenterInfoBaseEntity implements Serializable {
	/**
	 * These constants are key names, not values.
	 */
	static final String AMOUNT = "flow_amount";
	static final String FLOW = "flow_amount";
	static final String MOBILNUM = "mobilNum";
	static final String NEWPRICE = "sale_price";
	static final String PRICE = "parprice";
	static final String PRODUCTID = "product_id";
	private static PhonePayBaseFragment$PhoneFlowEntity instance;
	private String flow;
	private String flowAmount;
	private String newPrice;
	private String payMobilNum;
	private String price;
	private String productId;

	PhonePayBaseFragment$PhoneFlowEntity() {
	}

	/**
	 * Creates the instance lazily and without locking, so it should only be used from the main
	 * thread. Every caller shares the same object, so values set on one screen stay visible until
	 * they are overwritten.
	 */
	public static PhonePayBaseFragment$PhoneFlowEntity getInstance() {
		if (instance == null)
			instance = new PhonePayBaseFragment$PhoneFlowEntity();
		return instance;
	}

	public String getFlow() {
		return flow;
	}

	public String getFlowAmount() {
		return flowAmount;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public String getPayMobilNum() {
		return payMobilNum;
	}

	public String getPrice() {
		return price;
	}

	public String getProductId() {
		return productId;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public void setFlowAmount(String flowAmount) {
		this.flowAmount = flowAmount;
	}

	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}

	public void setPayMobilNum(String payMobilNum) {
		this.payMobilNum = payMobilNum;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
