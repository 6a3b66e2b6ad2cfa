/*
 * Reads and writes string values in the private "config" preferences file. Keys of any type are
 * turned into strings with String.valueOf, so 5 and "5" name the same entry. put uses commit, so
 * the write is synchronous.
 */
package com.ixnenor.wallet.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
	private static final String PREF_NAME = "config";

	public static Object get(Context context, Object key, String defValue) {
		return getPreferences(context).getString(String.valueOf(key), defValue);
	}

	public static void put(Context context, Object key, String value) {
		getPreferences(context).edit().putString(String.valueOf(key), value).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
