/*
 * Stand-in for the yiji SuperPaymentPlugin (payment and bank-card binding), which no registry
 * serves. Its bank-card screens are not rebuilt: a call is recorded and shows a plain dialog naming
 * the user it was opened for; no card gets bound.
 */
package com.yiji.superpayment;

import android.app.AlertDialog;
import android.content.Context;

import com.yiji.superpayment.model.ExtraParams;

public class SuperPaymentPlugin {
	/** The partner user id of the last bank-card list that was asked for. */
	public static String lastBindCardListUser;

	public static void startBindCardList(Context context, String userId, int mode) {
		startBindCardList(context, userId, mode, null);
	}

	public static void startBindCardList(Context context, String userId, int mode, ExtraParams params) {
		lastBindCardListUser = userId;
		new AlertDialog.Builder(context).setTitle("银行卡（支付插件）")
				.setMessage("用户：" + userId + "\n支付插件在此不可用，不能绑定银行卡。")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
