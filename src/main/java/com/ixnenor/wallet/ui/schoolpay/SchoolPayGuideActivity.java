/*
 * Shows the campus payment guide. Start-payment writes a per-user flag to the datas preferences,
 * opens WebBizActivity with the caller's url extra and closes the guide.
 */
package com.ixnenor.wallet.ui.schoolpay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.WBaseActivity;
import com.ixnenor.wallet.ui.WebBizActivity;

/**
 * 校园缴费的使用说明；点“开始缴费”后不再显示，并打开缴费页面（调用方给的url）
 */
public class SchoolPayGuideActivity extends WBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_pay_guide);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("datas", Context.MODE_PRIVATE);
				// The key is the stored username followed by ShowSchoolPayInstruction, so each
				// account has its own flag. With no username stored, the prefix becomes the text
				// null. commit writes the flag before the next screen opens.
				prefs.edit().putBoolean(prefs.getString("username", null) + "ShowSchoolPayInstruction", false)
						.commit();
				Intent intent = new Intent(getContext(), WebBizActivity.class);
				intent.putExtra("url", getIntent().getStringExtra("url"));
				startActivity(intent);
				finish();
			}
		});
	}
}
