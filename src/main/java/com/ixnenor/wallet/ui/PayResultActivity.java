/*
 * Shows a fixed success message with the goods, amount and order number read from the result JSON
 * string extra. Finish returns to the home page.
 */
package com.ixnenor.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功：支付接口返回的商品、金额和订单号，完成后回到首页
 */
public class PayResultActivity extends WBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		JSONObject result;
		try {
			result = new JSONObject(getIntent().getStringExtra("result"));
		} catch (JSONException e) {
			// If the result cannot be parsed it falls back to an empty object, so every optString
			// below reads an empty string.
			result = new JSONObject();
		}
		((TextView) findViewById(R.id.tv_result)).setText(R.string.trading_result_success);
		((TextView) findViewById(R.id.tv_order_merchandise)).setText(result.optString("goods_name"));
		((TextView) findViewById(R.id.tv_order_amount)).setText(getString(R.string.order_amount_label,
				getFormatBalanceToString(result.optString("pay_amount"))));
		((TextView) findViewById(R.id.tv_order_time)).setText(getString(R.string.order_no_label,
				result.optString("order_no")));
		((Button) findViewById(R.id.btn_finish)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), FiveMainActivity.class);
				// CLEAR_TOP brings back the existing home page and closes the payment pages above
				// it in the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
