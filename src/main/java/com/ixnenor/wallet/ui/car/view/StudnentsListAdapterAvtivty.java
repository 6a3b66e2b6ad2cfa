/*
 * Supplies the driving-school sign-up progress list to RecordListActivity: its title, its query
 * URL, the record array, and one row per record with school name, class name and status text.
 */
package com.ixnenor.wallet.ui.car.view;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.RecordListActivity;
import com.ixnenor.wallet.utils.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾校报名进度：我报过的班级及其状态
 */
public class StudnentsListAdapterAvtivty extends RecordListActivity {
	@Override
	protected int getTitleRes() {
		return R.string.car_home_progress;
	}

	@Override
	protected String getUrl() {
		return Config.JAVA_URL + "/external/driving_server/v1/get_sign_up_list";
	}

	@Override
	protected JSONArray getRecords(JSONObject response) throws JSONException {
		// Here "data" is itself the array, not an object that wraps it; optJSONArray returns null
		// when it is missing or is not an array.
		return response.optJSONArray(JSON_VALUE_DATA);
	}

	@Override
	protected String getRowText(JSONObject record) {
		return getString(R.string.sign_up_row, record.optString("driving_school_name"), record.optString("class_name"),
				record.optString("status_desc"));
	}
}
