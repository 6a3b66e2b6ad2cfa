/*
 * Shows the grant home layout, with a back arrow that closes the screen.
 */
package com.ixnenor.wallet.ui.grant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixnenor.wallet.R;

/**
 * 助学金首页：领取结果之后返回这里
 */
public class GrantMainActivity extends GrantBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grant_main);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only finishes, so whatever started this screen is shown again.
				finish();
			}
		});
	}
}
