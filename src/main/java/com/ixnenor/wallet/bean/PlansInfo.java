/*
 * Holds one installment plan row with amount, installment count and repay date, all strings, so a
 * caller doing arithmetic on installments must parse it first.
 */
package com.ixnenor.wallet.bean;

public class PlansInfo {
	private String installment_amount;
	private String installments;
	private String repay_date;

	public String getInstallment_amount() {
		return installment_amount;
	}

	public void setInstallment_amount(String installment_amount) {
		this.installment_amount = installment_amount;
	}

	public String getInstallments() {
		return installments;
	}

	public void setInstallments(String installments) {
		this.installments = installments;
	}

	public String getRepay_date() {
		return repay_date;
	}

	public void setRepay_date(String repay_date) {
		this.repay_date = repay_date;
	}
}
