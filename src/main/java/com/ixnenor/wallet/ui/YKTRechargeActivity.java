/*
 * Top-up entry for the campus card. It checks that the typed amount is above zero, then opens
 * RechargeConfirmationActivity with the formatted amount. Along with it go the cached profile's
 * certification flag, name, student number, school and balance, plus the raw profile JSON stored
 * at login.
 */
package com.ixnenor.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ProFileEntity;

/**
 * 一卡通充值：填充值金额，去确认充值
 */
public class YKTRechargeActivity extends WBaseActivity {
	private EditText et_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ykt_recharge);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_value = (EditText) findViewById(R.id.et_value);
		((Button) findViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so surrounding spaces do not reach getAmount or the formatted value.
				next(et_value.getText().toString().trim());
			}
		});
	}

	final void next(String value) {
		// Any input that getAmount values at 0 or below, such as "0", stops here with the number
		// error toast.
		if (getAmount(value) <= 0) {
			showToast(getContext(), getString(R.string.error_number));
			return;
		}
		ProFileEntity profile = ProFileEntity.getInstance(this);
		Intent intent = new Intent(this, RechargeConfirmationActivity.class);
		// The confirmation page gets the amount as formatted text, not as the raw input.
		intent.putExtra("value", getFormatBalanceToString(value));
		intent.putExtra("is_cert", profile.getIs_cert());
		intent.putExtra("real_name", profile.getReal_name());
		intent.putExtra("profile_data", getSharedPreferences("datas", Context.MODE_PRIVATE)
				.getString("currentuser_profile", ""));
		intent.putExtra("stuempno", profile.getStuempno());
		intent.putExtra("school_id", profile.getSchool_id());
		intent.putExtra("yjf_balance", profile.getYjf_balance());
		startActivity(intent);
	}
}
