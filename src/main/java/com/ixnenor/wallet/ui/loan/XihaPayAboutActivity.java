/*
 * Shows the loan description layout, with a back arrow that closes it.
 */
package com.ixnenor.wallet.ui.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.WBaseActivity;

/**
 * 嘻哈贷说明：额度、借款与还款方式
 */
public class XihaPayAboutActivity extends WBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiha_pay_about);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
