/*
 * Wraps a single denomination string, left unparsed, behind a getter and setter.
 */
package com.ixnenor.wallet.bean;

public class PhoneRechargeDenomination {
	private String denomination;

	public String getDenomination() {
		return denomination;
	}

	public void setDenomination(String denomination) {
		this.denomination = denomination;
	}
}
