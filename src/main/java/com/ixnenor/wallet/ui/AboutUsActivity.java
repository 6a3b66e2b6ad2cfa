/*
 * Shows the about screen: a back icon that closes it, and a line built from the about_version
 * string with Config's version name filled in.
 */
package com.ixnenor.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;

/**
 * 关于我们：应用名称与版本
 */
public class AboutUsActivity extends WBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.about_version, Config.getVerName(this)));
	}
}
