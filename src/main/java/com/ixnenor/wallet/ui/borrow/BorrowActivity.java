/*
 * Lets the user borrow up to a remaining limit that is read from the "data" extra. The limit is
 * shown on create, and bound cards are fetched into two parallel lists behind the spinner. The
 * borrow button checks the amount, the card and the password, then opens BorrowWayActivity with
 * them. The screen adds itself to Config.BP_LIST_ACTIVITY on create and removes itself on destroy.
 * next() relies on state filled by onCreate and by the card request, so a tap before any cards
 * arrive is stopped by the empty-card check.
 */
package com.ixnenor.wallet.ui.borrow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.WBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款：可借额度内填借款金额，选收款的银行卡，输入支付密码后去选还款方式
 */
public class BorrowActivity extends WBaseActivity {
	/**
	 * Card numbers and their display labels are kept index-aligned: the spinner shows
	 * mCardNames[i], and next() sends mCardNos[i] for that same position.
	 */
	private final List<String> mCardNos = new ArrayList<String>();
	private final List<String> mCardNames = new ArrayList<String>();
	private ArrayAdapter<String> mCardAdapter;
	/**
	 * Held as text so it can go both to the formatter and to BigDecimal. It stays "0" when the
	 * extra is missing or cannot be read, and then every positive amount fails the limit check in
	 * next().
	 */
	private String mRemainAmount = "0";
	private EditText et_value;
	private EditText et_pwd;
	private Spinner sp_cards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrow);
		// Paired with the remove in onDestroy, so the shared list does not keep holding this
		// screen once it is destroyed.
		Config.BP_LIST_ACTIVITY.add(this);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			mRemainAmount = new JSONObject(getIntent().getStringExtra("data")).getJSONObject(JSON_VALUE_DATA)
					.getString("remain_amount");
		} catch (Exception e) {
			mRemainAmount = "0";
		}
		((TextView) findViewById(R.id.tv_limit_amount)).setText(getString(R.string.borrow_limit,
				getFormatBalanceToString(mRemainAmount)));
		et_value = (EditText) findViewById(R.id.et_value);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		sp_cards = (Spinner) findViewById(R.id.sp_cards);
		// The adapter is given mCardNames itself, so refilling that list and calling
		// notifyDataSetChanged updates the spinner without building a new adapter.
		mCardAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mCardNames);
		sp_cards.setAdapter(mCardAdapter);
		((Button) findViewById(R.id.btn_borrow)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
		loadCards();
	}

	@Override
	protected void onDestroy() {
		Config.BP_LIST_ACTIVITY.remove(this);
		super.onDestroy();
	}

	private void loadCards() {
		// The handler is set before initHttpRequest starts the request below.
		setHttpSuccess(new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) throws JSONException {
				if (isSuccessFromServer(response)) {
					JSONArray cards = response.getJSONObject(JSON_VALUE_DATA).getJSONArray("binded_cards");
					// Both lists are cleared before refilling, so a repeated response does not
					// duplicate cards. A missing bankName only leaves the label starting with an
					// empty name, while a missing bankCardNo makes getString throw JSONException
					// out of the handler.
					mCardNos.clear();
					mCardNames.clear();
					for (int i = 0; i < cards.length(); i++) {
						JSONObject card = cards.getJSONObject(i);
						mCardNos.add(card.getString("bankCardNo"));
						mCardNames.add(card.optString("bankName") + " " + card.getString("bankCardNo"));
					}
					mCardAdapter.notifyDataSetChanged();
				} else if (isUnLoginFromJson(response)) {
					Config.reLogin(getContext());
				}
			}
		});
		RequestParams params = Config.addOSInfo(this);
		params.put("userid", getUserId_2());
		initHttpRequest(Config.BASE_URL + "/app/v4/binded_cards_list", params, true);
	}

	final void next() {
		BigDecimal amount;
		try {
			amount = new BigDecimal(et_value.getText().toString().trim());
		} catch (NumberFormatException e) {
			showToast(getContext(), getString(R.string.error_number));
			return;
		}
		// Example with a limit of "500": "500.00" passes because compareTo ignores scale, while
		// "500.01" and "0" are rejected. An empty field has already stopped above, since new
		// BigDecimal("") throws NumberFormatException.
		if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(mRemainAmount)) > 0) {
			showToast(getContext(), getString(R.string.error_number));
			return;
		}
		// Also covers the case where the card request has not answered yet or returned no cards.
		if (mCardNos.isEmpty()) {
			showToast(getContext(), getString(R.string.check_bank_card));
			return;
		}
		if (et_pwd.getText().length() == 0) {
			showToast(getContext(), getString(R.string.input_pay_password));
			return;
		}
		Intent intent = new Intent(this, BorrowWayActivity.class);
		// The spinner position indexes mCardNos because both lists were filled in the same order.
		intent.putExtra("card_no", mCardNos.get(sp_cards.getSelectedItemPosition()));
		// toPlainString avoids exponent form, so "1E3" typed in goes on as "1000".
		intent.putExtra("apply_amount", amount.toPlainString());
		intent.putExtra("pay_passwd", et_pwd.getText().toString());
		// Keeps onUserLeaveHint from being called on this screen as the next one opens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}
}
