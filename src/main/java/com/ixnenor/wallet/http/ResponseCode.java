/*
 * Holds the retcode a reply carries when the server reports success.
 */
package com.ixnenor.wallet.http;

public enum ResponseCode {
	RESPONSE_SUCCESS("000000");

	private final String code;

	ResponseCode(String code) {
		this.code = code;
	}

	public String toNormalString() {
		return code;
	}
}
