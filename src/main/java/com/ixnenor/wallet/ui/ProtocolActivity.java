/*
 * Shows one protocol's title and text, chosen by the int type extra used as an index into two
 * parallel string arrays.
 */
package com.ixnenor.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;

/**
 * 协议条款：type选择哪一份（3 爱心捐赠、6 更换手机号、7 电费缴纳）
 */
public class ProtocolActivity extends WBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String[] titles = getResources().getStringArray(R.array.protocol_titles);
		String[] contents = getResources().getStringArray(R.array.protocol_contents);
		int type = getIntent().getIntExtra("type", 0);
		// A type outside the titles array shows entry 0. For example, a type of 7 with only 5
		// titles falls back to 0. The contents array must have at least as many entries as titles.
		if (type < 0 || type >= titles.length) {
			type = 0;
		}
		((TextView) findViewById(R.id.tv_title)).setText(titles[type]);
		((TextView) findViewById(R.id.tv_info)).setText(contents[type]);
	}
}
