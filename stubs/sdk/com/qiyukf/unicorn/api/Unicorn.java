/*
 * Stand-in for the qiyukf Unicorn customer-service chat SDK, which no registry serves. The chat
 * service is not to be had: isServiceAvailable() answers false.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
	private static YSFUserInfo userInfo;

	public static void setUserInfo(YSFUserInfo info) {
		userInfo = info;
	}

	public static boolean isServiceAvailable() {
		return false;
	}

	public static void openServiceActivity(Context context, String title, ConsultSource source) {
	}
}
