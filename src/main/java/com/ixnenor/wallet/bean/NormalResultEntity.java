/*
 * Holds six reply strings, all null until set; nothing here checks a code or parses data, so
 * callers read retcode or resultcode and parse getData themselves.
 */
package com.ixnenor.wallet.bean;

/**
 * 服务器的通用应答：retcode、retmsg、data（原样的JSON文本），部分接口另有resultcode、resultmsg、rep_msg
 */
public class NormalResultEntity {
	/**
	 * Compare codes with the constant on the left of equals, since an unset code is null and would
	 * throw otherwise.
	 */
	private String retcode;
	private String retmsg;
	private String data;
	private String resultcode;
	private String resultmsg;
	private String rep_msg;

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public String getRetmsg() {
		return retmsg;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getResultmsg() {
		return resultmsg;
	}

	public void setResultmsg(String resultmsg) {
		this.resultmsg = resultmsg;
	}

	public String getRep_msg() {
		return rep_msg;
	}

	public void setRep_msg(String rep_msg) {
		this.rep_msg = rep_msg;
	}
}
