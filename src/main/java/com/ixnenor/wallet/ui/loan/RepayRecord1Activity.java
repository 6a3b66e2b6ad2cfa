/*
 * Supplies the repayment-record list to RecordListActivity: its title, its query URL, the parsed
 * record array, and one row per record with amount and time.
 */
package com.ixnenor.wallet.ui.loan;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.RecordListActivity;
import com.ixnenor.wallet.utils.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款记录：每次还款的金额和日期
 */
public class RepayRecord1Activity extends RecordListActivity {
	@Override
	protected int getTitleRes() {
		return R.string.repay_record;
	}

	@Override
	protected String getUrl() {
		return Config.BASE_URL + "/loan/app/v3/repay/query";
	}

	@Override
	protected JSONArray getRecords(JSONObject response) throws JSONException {
		// Here "data" is read as text and parsed into an array; text that is not a JSON array
		// throws JSONException.
		return new JSONArray(response.getString(JSON_VALUE_DATA));
	}

	@Override
	protected String getRowText(JSONObject record) {
		return getString(R.string.repay_record_row, record.optString("repay_amount"), record.optString("repay_time"));
	}
}
