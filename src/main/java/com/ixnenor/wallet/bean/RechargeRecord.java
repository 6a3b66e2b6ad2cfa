/*
 * Holds one recharge entry as three unparsed strings, name, record and time, behind plain
 * accessors.
 */
package com.ixnenor.wallet.bean;

public class RechargeRecord {
	private String name;
	private String record;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
