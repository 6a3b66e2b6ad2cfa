/*
 * Formats a decimal string to two places, rounding half up, e.g. "2.345" becomes "2.35".
 */
package com.ixnenor.wallet.utils;

import java.math.BigDecimal;

public class DecimalUtils {
	/** 保留两位小数（四舍五入） **/
	public static String toDecimal(String value) {
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
