/*
 * Mutable record of eleven String fields, each read and written only through its own getter and
 * setter, with no checks, conversion or defaults. Every value, amount and the three time fields
 * included, is kept as text, so any parsing or formatting is left to the code that uses the
 * record. A field stays null until its setter is called.
 */
package com.ixnenor.wallet.ui.schoolpay.entity;

public class SchoolPayItem {

	/**
	 * Accessor names copy these snake_case field names as they stand, for example getChannel_id
	 * and setValid_start_time, so renaming a field means renaming its accessors with it.
	 */
	private String amount;
	private String channel_id;
	private String create_time;
	private String prj_introduction;
	private String prj_key;
	private String prj_name;
	private String prj_status;
	private String status;
	private String stu_name;
	private String valid_end_time;
	private String valid_start_time;
	public String getAmount() {
		return amount;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getPrj_introduction() {
		return prj_introduction;
	}
	public String getPrj_key() {
		return prj_key;
	}
	public String getPrj_name() {
		return prj_name;
	}
	public String getPrj_status() {
		return prj_status;
	}
	public String getStatus() {
		return status;
	}
	public String getStu_name() {
		return stu_name;
	}
	public String getValid_end_time() {
		return valid_end_time;
	}
	public String getValid_start_time() {
		return valid_start_time;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setPrj_introduction(String prj_introduction) {
		this.prj_introduction = prj_introduction;
	}
	public void setPrj_key(String prj_key) {
		this.prj_key = prj_key;
	}
	public void setPrj_name(String prj_name) {
		this.prj_name = prj_name;
	}
	public void setPrj_status(String prj_status) {
		this.prj_status = prj_status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStu_name(String stu_name) {
		this.stu_name = stu_name;
	}
	public void setValid_end_time(String valid_end_time) {
		this.valid_end_time = valid_end_time;
	}
	public void setValid_start_time(String valid_start_time) {
		this.valid_start_time = valid_start_time;
	}
}
