/*
 * Carries one repayment's amount, time and status as strings; nothing is parsed or validated, so
 * callers compare status as text.
 */
package com.ixnenor.wallet.bean;

/**
 * 一次还款
 */
public class RepayRecordInfo {
	private String repay_amount;
	private String repay_time;
	private String status;

	public String getRepay_amount() {
		return repay_amount;
	}

	public void setRepay_amount(String repay_amount) {
		this.repay_amount = repay_amount;
	}

	public String getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(String repay_time) {
		this.repay_time = repay_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
