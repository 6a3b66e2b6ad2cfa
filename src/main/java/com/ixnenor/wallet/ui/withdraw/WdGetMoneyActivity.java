/*
 * Withdrawal-amount form. The available balance arrives in the canUseBalance extra and is shown
 * formatted. Submit validates the typed amount against that balance with BigDecimal, posts it,
 * then replaces this screen with WdResultActivity in its under-review state, carrying the amount,
 * arrival time and bank name.
 */
package com.ixnenor.wallet.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现金额：不超过可提现余额且大于0，提交后显示提现结果
 */
public class WdGetMoneyActivity extends WdDepositBaseActivity {
	private EditText et_value;
	/**
	 * The raw, unformatted balance string from the caller, used for the upper-bound comparison.
	 */
	private String mBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wd_get_money);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBalance = getIntent().getStringExtra("canUseBalance");
		((TextView) findViewById(R.id.tv_balance)).setText(getString(R.string.wd_can_use_balance,
				getFormatBalanceToString(mBalance)));
		et_value = (EditText) findViewById(R.id.et_value);
		((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(et_value.getText().toString().trim());
			}
		});
	}

	final void submit(final String amount) {
		BigDecimal value;
		try {
			// BigDecimal keeps decimal input exact, so 0.1 stays 0.1. Empty input or text such as
			// 1a throws NumberFormatException and shows the number error.
			value = new BigDecimal(amount);
		} catch (NumberFormatException e) {
			showToast(getContext(), getString(R.string.error_number));
			return;
		}
		// Rejects amounts of zero or below, a missing balance, and amounts above the balance. With
		// a balance of 50.00, 50 passes because compareTo ignores scale, and 50.01 fails.
		if (value.signum() <= 0 || TextUtils.isEmpty(mBalance) || value.compareTo(new BigDecimal(mBalance)) > 0) {
			showToast(getContext(), getString(R.string.error_number));
			return;
		}
		RequestParams params = Config.addOSInfo(this);
		params.put("userid", getUserId_2());
		// The trimmed text is sent as typed, not the parsed value, so 5.0 goes to the server as
		// 5.0.
		params.put("amount", amount);
		submit(Config.BASE_URL_WD + "/withdraw/app/v3/withdraw", params, new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) throws JSONException {
				// A reply without data throws here. The two optString fields become empty strings
				// when absent.
				JSONObject data = response.getJSONObject(JSON_VALUE_DATA);
				Intent intent = new Intent(getContext(), WdResultActivity.class);
				intent.putExtra(WdResultActivity.TYPE_VALUE, WdResultActivity.TYPE_AUDING);
				intent.putExtra(WdResultActivity.TYPE_SUCCESS_COUNT, amount);
				intent.putExtra(WdResultActivity.TYPE_SUCCESS_TIME, data.optString("arrive_time"));
				intent.putExtra(WdResultActivity.TYPE_SUCCESS_BANK, data.optString("bank_name"));
				startActivity(intent);
				finish();
			}
		});
	}
}
