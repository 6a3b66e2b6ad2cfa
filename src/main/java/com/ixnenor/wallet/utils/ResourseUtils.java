/*
 * Looks up a string resource by id through the given context.
 */
package com.ixnenor.wallet.utils;

import android.content.Context;

public class ResourseUtils {
	public static String getStringByResourceId(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
