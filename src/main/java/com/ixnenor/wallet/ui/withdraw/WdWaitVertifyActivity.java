/*
 * Shows the real-name review status. The layout's waiting text stays unless the wd_status_key
 * extra equals wd_status_fail, which swaps in the rejected text. The back arrow and the home
 * button both return to FiveMainActivity.
 */
package com.ixnenor.wallet.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;

/**
 * 实名认证的状态：资料已提交等待审核（wd_status_wait），或审核未通过（wd_status_fail）
 */
public class WdWaitVertifyActivity extends WdDepositBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wd_wait_vertify);
		if ("wd_status_fail".equals(getIntent().getStringExtra("wd_status_key"))) {
			((TextView) findViewById(R.id.tv_status)).setText(R.string.xiha_new_verify_no);
		}
		View.OnClickListener home = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), FiveMainActivity.class);
				// CLEAR_TOP finishes the activities above an existing FiveMainActivity in the
				// task, so back from home does not reach these withdrawal screens.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		};
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(home);
		((Button) findViewById(R.id.back_home)).setOnClickListener(home);
	}
}
