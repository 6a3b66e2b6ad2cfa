/*
 * A single-row footer with 16dp padding on each side, showing the add-card text in the common blue
 * colour.
 */
package com.ixnenor.wallet.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;

/**
 * 银行卡列表底部的“添加银行卡”一行
 */
public class PayModeListViewFooter extends LinearLayout {
	public PayModeListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		TextView text = new TextView(context);
		text.setText(R.string.pay_mode_add_card);
		text.setTextColor(getResources().getColor(R.color.common_blue));
		addView(text);
	}
}
