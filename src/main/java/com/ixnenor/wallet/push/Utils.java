/*
 * Checks and cleans form input. It holds whole-string regex tests for letters-and-digits, email
 * and Chinese-name fields, an InputFilter that drops whitespace as it is typed, digit extraction,
 * and hiding the keyboard. Every matcher needs at least one character, so an empty string fails
 * all of them.
 */
package com.ixnenor.wallet.push;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

/**
 * 认证表单输入的检查与处理
 */
public class Utils {
	/** 去掉日期等字符串中的非数字字符，如 "2026-05-01" 得到 "20260501" **/
	public static String delCharacter(CharSequence str) {
		return str.toString().replaceAll("[^0-9]", "");
	}

	/** 不允许输入空白字符的过滤器 **/
	public static InputFilter getInputNoBlankFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder builder = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (!Character.isWhitespace(c)) {
						builder.append(c);
					}
				}
				// Returning null keeps the input as typed; otherwise the stripped text replaces
				// it, e.g. pasting "a b" inserts "ab".
				return builder.length() == end - start ? null : builder.toString();
			}
		};
	}

	/** 只含字母和数字 **/
	public static boolean isAZ09(String str) {
		return Pattern.matches("^[A-Za-z0-9]+$", str);
	}

	public static boolean isNormalCharacterEmail(String str) {
		return Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", str);
	}

	/** 姓名只含汉字（可含间隔号·） **/
	public static boolean isNormalCharacterName(String str) {
		// The range covers the common CJK ideographs; Latin letters, digits and spaces all fail.
		return Pattern.matches("^[\\u4e00-\\u9fa5·]+$", str);
	}

	/** 学号只含字母和数字 **/
	public static boolean isNormalCharacterNumber(String str) {
		return isAZ09(str);
	}

	public static void requestHideSoftInput(Activity activity) {
		// With no focused view there is no window token to hide against, so nothing happens.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
