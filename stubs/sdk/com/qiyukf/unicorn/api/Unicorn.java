/*
 * Stand-in for the qiyukf Unicorn customer-service chat SDK, which no registry serves. There is no
 * chat: openServiceActivity() shows a plain dialog with the title and the user info the app set.
 */
package com.qiyukf.unicorn.api;

import android.app.AlertDialog;
import android.content.Context;

public class Unicorn {
	private static YSFUserInfo userInfo;

	public static void setUserInfo(YSFUserInfo info) {
		userInfo = info;
	}

	public static boolean isServiceAvailable() {
		return true;
	}

	public static void openServiceActivity(Context context, String title, ConsultSource source) {
		new AlertDialog.Builder(context).setTitle(title)
				.setMessage(userInfo == null ? "" : "用户：" + userInfo.userId + "\n" + userInfo.data + "\n客服聊天在此不可用。")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
