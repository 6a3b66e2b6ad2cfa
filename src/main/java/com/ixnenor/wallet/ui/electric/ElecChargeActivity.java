/*
 * Charges electricity by amount for the room read from local storage. The room is shown on screen,
 * and the charge button checks the amount before posting an order with the school, amount, room
 * and "bill_id" extra. A successful order opens the pay center built from the response and closes
 * this screen. A logged-out reply triggers re-login, and any other reply shows its message.
 */
package com.ixnenor.wallet.ui.electric;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按金额充值电费（电费类型1）：填金额，下单后去收银台
 */
public class ElecChargeActivity extends ElecBaseActivity {
	private EditText et_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elec_charge);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_room_rule)).setText(getRoomNumValueFromDB());
		et_value = (EditText) findViewById(R.id.et_value);
		((Button) findViewById(R.id.Button_Charge_gotoCharge)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				charge();
			}
		});
	}

	final void charge() {
		// getAmount reads the raw field text; any value at or below zero stops here with a toast,
		// before a request is built.
		if (getAmount(et_value.getText().toString()) <= 0) {
			showToast(getContext(), getString(R.string.error_number));
			return;
		}
		RequestParams params = Config.addOSInfo(getContext());
		params.put("school_id", ProFileEntity.getInstance(getApplicationContext()).getSchool_id());
		// The trimmed text is sent, not the parsed number, so the server gets exactly what was
		// typed minus the surrounding spaces.
		params.put("amount", et_value.getText().toString().trim());
		params.put("room_id", getRoomNumValueFromDB());
		params.put("bill_id", getIntent().getStringExtra("bill_id"));
		// The handler is set before initHttpRequest starts the request below.
		setHttpSuccess(new HttpSuccess() {
			public void onHttpSuccess(JSONObject response) throws JSONException {
				if (isSuccessFromServer(response)) {
					// Finishing after the pay center starts means back from paying does not return
					// to this form.
					startActivity(getPayCenterIntent(response));
					finish();
				} else if (isUnLoginFromJson(response)) {
					Config.reLogin(getContext());
				} else {
					showValueFromJson(response, JSON_VALUE_RETMSG);
				}
			}
		});
		initHttpRequest(Config.JAVA_LOCAL_URL + "/external/electric_biz/v1/create_order", params, true);
	}
}
