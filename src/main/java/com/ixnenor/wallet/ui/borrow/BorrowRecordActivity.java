/*
 * Supplies the borrow-record list to RecordListActivity: its title, its query URL, where the
 * records sit in the response, and the text of each row with amount, creation time and status.
 */
package com.ixnenor.wallet.ui.borrow;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.RecordListActivity;
import com.ixnenor.wallet.utils.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款记录：每笔借款的金额、日期和状态
 */
public class BorrowRecordActivity extends RecordListActivity {
	@Override
	protected int getTitleRes() {
		return R.string.tv_borrow_list_title;
	}

	@Override
	protected String getUrl() {
		return Config.BASE_URL + "/loan/app/v3/query";
	}

	@Override
	protected JSONArray getRecords(JSONObject response) throws JSONException {
		// getJSONObject throws when "data" is absent, but a missing "loan_infos" array yields null
		// instead.
		return response.getJSONObject(JSON_VALUE_DATA).optJSONArray("loan_infos");
	}

	@Override
	protected String getRowText(JSONObject record) {
		return getString(R.string.borrow_record_row, record.optString("loan_amount"), record.optString("create_time"),
				record.optString("status"));
	}
}
