/*
 * Holds one loan entirely as strings: status fields, type, creation time, amounts, installment
 * data and dates. RepayAdapter shows the amount, creation time and remaining amount on each row,
 * and copies these fields into the detail screen's Intent extras. Amounts and dates stay strings,
 * so any arithmetic or date handling happens outside this class.
 */
package com.ixnenor.wallet.bean;

/**
 * 一笔借款（loan_infos的一项）
 */
public class BorrowRecordInfo {
	/**
	 * Separate from repayment_status; RepayAdapter sends repayment_status, not this field, as the
	 * status extra.
	 */
	private String status;
	/** 还款状态：UN_REPAYMENT、PAYING、OVERDUE、REPAYENTED **/
	private String repayment_status;
	private String repayment_type;
	private String create_time;
	private String loan_amount;
	private String order_no;
	private String remain_amount;
	private String current_installment_repay_date;
	private String installments;
	private String installment_amount;
	private String repay_date;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRepayment_type() {
		return repayment_type;
	}

	public void setRepayment_type(String repayment_type) {
		this.repayment_type = repayment_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getLoan_amount() {
		return loan_amount;
	}

	public void setLoan_amount(String loan_amount) {
		this.loan_amount = loan_amount;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getRemain_amount() {
		return remain_amount;
	}

	public void setRemain_amount(String remain_amount) {
		this.remain_amount = remain_amount;
	}

	public String getCurrent_installment_repay_date() {
		return current_installment_repay_date;
	}

	public void setCurrent_installment_repay_date(String current_installment_repay_date) {
		this.current_installment_repay_date = current_installment_repay_date;
	}

	public String getInstallments() {
		return installments;
	}

	public void setInstallments(String installments) {
		this.installments = installments;
	}

	public String getInstallment_amount() {
		return installment_amount;
	}

	public void setInstallment_amount(String installment_amount) {
		this.installment_amount = installment_amount;
	}

	public String getRepay_date() {
		return repay_date;
	}

	public void setRepay_date(String repay_date) {
		this.repay_date = repay_date;
	}

	/**
	 * The only accessor for repayment_status; there is no setter, so code here can only read it.
	 */
	public String getRepayment_status() {
		return repayment_status;
	}
}
