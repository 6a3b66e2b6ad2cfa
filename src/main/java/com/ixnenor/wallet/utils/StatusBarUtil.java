/*
 * Sets the status bar to a color resource on Android 5.0 and later; older versions are left
 * unchanged.
 */
package com.ixnenor.wallet.utils;

import android.app.Activity;
import android.os.Build;

public class StatusBarUtil {
	public static void setColor(Activity activity, int colorId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
		}
	}
}
