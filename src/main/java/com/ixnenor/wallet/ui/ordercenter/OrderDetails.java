/*
 * Displays one order purely from intent extras, with no network request. Each text field is read
 * through extra, which accepts either of two key names, and statusText maps the status integer to
 * a string resource.
 */
package com.ixnenor.wallet.ui.ordercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.WBaseActivity;

/**
 * 订单详情：调用方给出的商品、金额、时间、渠道、状态和说明
 */
public class OrderDetails extends WBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_trading_merchandise)).setText(extra("tv_order_merchandise", "prj_name"));
		((TextView) findViewById(R.id.tv_trading_amount)).setText(extra("tv_order_amount", "amount"));
		((TextView) findViewById(R.id.tv_trading_time)).setText(extra("tv_order_time", "confirm_time"));
		((TextView) findViewById(R.id.tv_trading_channel)).setText(extra("tv_order_channel", "confirm_type"));
		((TextView) findViewById(R.id.tv_status)).setText(statusText(getIntent().getIntExtra("status", -1)));
		((TextView) findViewById(R.id.tv_recharge_retmsg)).setText(getIntent().getStringExtra("retmsg"));
	}

	/** 订单中心与助学金结果用不同的键传同一项 **/
	private String extra(String orderKey, String grantKey) {
		// When the first key is present its value wins, even if that value is null; otherwise the
		// second key's value is used, and that is null if neither key exists, which leaves the
		// field empty.
		Intent intent = getIntent();
		return intent.hasExtra(orderKey) ? intent.getStringExtra(orderKey) : intent.getStringExtra(grantKey);
	}

	/** 订单状态：0 待支付，1 处理中，2 失败，3 成功 **/
	private int statusText(int status) {
		// A missing status extra arrives as -1 and, like any value outside 0 to 3, shows the
		// unknown-status text.
		switch (status) {
		case 0:
			return R.string.order_status_unpaid;
		case 1:
			return R.string.order_status_processing;
		case 2:
			return R.string.trading_result_failed;
		case 3:
			return R.string.trading_result_success;
		default:
			return R.string.order_status_unknown;
		}
	}
}
