/*
 * Fills in RecordListActivity for order records. It uses the order-list endpoint, a busi_type
 * filter supplied by the subclass, and a flattening of the month-grouped reply into one array.
 * Each row shows the goods name, paid amount and update time.
 */
package com.ixnenor.wallet.ui;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单中心里某一业务类型的订单记录
 */
public abstract class OrderRecordListActivity extends RecordListActivity {
	/** 订单中心的业务类型 **/
	protected abstract String getBusiType();

	@Override
	protected String getUrl() {
		return Config.BASE_URL + "/app/v4/order_list";
	}

	@Override
	protected void addParams(RequestParams params) {
		params.put("busi_type", getBusiType());
	}

	/** data.orders按月分组（[{"月份": [订单, …]}, …]），展开成一个列表 **/
	@Override
	protected JSONArray getRecords(JSONObject response) throws JSONException {
		JSONArray records = new JSONArray();
		JSONArray groups = response.getJSONObject(JSON_VALUE_DATA).optJSONArray("orders");
		// A missing orders array leaves the result empty, which the base class shows as its empty
		// view.
		for (int i = 0; groups != null && i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			// Only the first key of each group is read, so each group object must hold exactly one
			// month's array.
			JSONArray orders = group.getJSONArray(group.keys().next());
			for (int j = 0; j < orders.length(); j++) {
				records.put(orders.getJSONObject(j));
			}
		}
		return records;
	}

	@Override
	protected String getRowText(JSONObject record) {
		return getString(R.string.order_row, record.optString("goods_name"), record.optString("pay_amount"),
				record.optString("update_time"));
	}
}
