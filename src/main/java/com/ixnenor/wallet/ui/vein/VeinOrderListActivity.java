package com.ixnenor.wallet.ui.vein;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.RecordListActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 静脉信用的还款记录：订单中心里静脉信用还款的订单
 */
public class VeinOrderListActivity extends RecordListActivity {
	@Override
	protected int getTitleRes() {
		return R.string.repay_record;
	}

	@Override
	protected String getUrl() {
		return Config.BASE_URL + "/app/v4/order_list";
	}

	@Override
	protected void addParams(RequestParams params) {
		params.put("busi_type", "19");
	}

	@Override
	protected JSONArray getRecords(JSONObject response) throws JSONException {
		return getOrders(response);
	}

	@Override
	protected String getRowText(JSONObject record) {
		return getString(R.string.order_row, record.optString("goods_name"), record.optString("pay_amount"),
				record.optString("update_time"));
	}
}
