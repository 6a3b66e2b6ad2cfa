/*
 * Key names for values kept in preferences.
 */
package com.ixnenor.wallet.utils;

public class SPConstant {
	public static final String AUTH_CODE = "auth_code";
}
