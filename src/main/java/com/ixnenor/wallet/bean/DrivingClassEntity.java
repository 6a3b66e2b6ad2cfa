/*
 * Serializable driving-class option: key, description, name, total fee, first payment and an
 * installment flag, all strings. Because it is Serializable, it can go into an Intent or a Bundle
 * as it is.
 */
package com.ixnenor.wallet.bean;

import java.io.Serializable;

public class DrivingClassEntity implements Serializable {
	private String class_key;
	private String class_desc;
	private String class_name;
	/**
	 * Fees are text; parse them before any arithmetic.
	 */
	private String class_total_fee;
	private String first_pay_fee;
	/**
	 * A string flag, not a boolean; its accepted values are not checked here.
	 */
	private String support_installment;

	public String getClass_key() {
		return class_key;
	}

	public void setClass_key(String class_key) {
		this.class_key = class_key;
	}

	public String getClass_desc() {
		return class_desc;
	}

	public void setClass_desc(String class_desc) {
		this.class_desc = class_desc;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getClass_total_fee() {
		return class_total_fee;
	}

	public void setClass_total_fee(String class_total_fee) {
		this.class_total_fee = class_total_fee;
	}

	public String getFirst_pay_fee() {
		return first_pay_fee;
	}

	public void setFirst_pay_fee(String first_pay_fee) {
		this.first_pay_fee = first_pay_fee;
	}

	public String getSupport_installment() {
		return support_installment;
	}

	public void setSupport_installment(String support_installment) {
		this.support_installment = support_installment;
	}
}
