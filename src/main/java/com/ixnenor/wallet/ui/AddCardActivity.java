/*
 * Starts the payment plugin's bind-card list for the user's bind id, then closes this page once
 * the user comes back from the plugin.
 */
package com.ixnenor.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.yiji.superpayment.SuperPaymentPlugin;

/**
 * 添加银行卡：由支付插件完成绑卡，回来后关闭本页
 */
public class AddCardActivity extends WBaseActivity {
	/**
	 * Set only when the plugin is launched. onResume uses it to tell the return from the plugin
	 * apart from the page's own first resume.
	 */
	private boolean mStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStarted = true;
				SuperPaymentPlugin.startBindCardList(getContext(), ProFileEntity.getInstance(getContext())
						.getYjf_bind_id(), 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate comes before any tap, so mStarted is still false there
		// and the page stays open.
		if (mStarted) {
			finish();
		}
	}
}
