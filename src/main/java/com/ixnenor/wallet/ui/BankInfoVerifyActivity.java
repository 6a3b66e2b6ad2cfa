/*
 * Shows the student number, holder name and card number from the launching Intent so the user can
 * check them. On confirm it forwards all of those extras, unchanged, to the grant result page and
 * closes.
 */
package com.ixnenor.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.grant.GrantVerifyBankResultActivity;

/**
 * 助学金收款卡确认：核对学号、持卡人和卡号后去领取
 */
public class BankInfoVerifyActivity extends WBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_info_verify);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Final so the confirm listener can copy these same extras into the next page.
		final Intent extra = getIntent();
		((TextView) findViewById(R.id.tv_stuempno)).setText(extra.getStringExtra("stuempno"));
		((TextView) findViewById(R.id.txv_name)).setText(extra.getStringExtra("real_name"));
		((TextView) findViewById(R.id.wd_bank_id)).setText(extra.getStringExtra("bank_no"));
		((Button) findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), GrantVerifyBankResultActivity.class);
				intent.putExtras(extra);
				startActivity(intent);
				// Closing here means that going back from the result page skips this check.
				finish();
			}
		});
	}
}
