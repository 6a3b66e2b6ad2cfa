/*
 * Shows an example-photo screen whose caption comes from a boolean TYPE extra: true or a missing
 * extra selects cer_example_wd, false selects cer_example_xiha. The back arrow only finishes.
 */
package com.ixnenor.wallet.ui.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.WBaseActivity;

/**
 * 证件照片示例：提现/助学金认证（TYPE_WD）为身份证正反面，嘻哈贷另有手持证件照
 */
public class XihaPayCerExampleActivity extends WBaseActivity {
	public static final String TYPE = "cerExampleType";
	/**
	 * Also the default in getBooleanExtra, so a caller that omits TYPE gets the cer_example_wd
	 * caption.
	 */
	public static final boolean TYPE_WD = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cer_example);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_info)).setText(getIntent().getBooleanExtra(TYPE, TYPE_WD)
				? R.string.cer_example_wd : R.string.cer_example_xiha);
	}
}
