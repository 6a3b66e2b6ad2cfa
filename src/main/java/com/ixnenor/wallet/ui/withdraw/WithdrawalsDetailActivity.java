package com.ixnenor.wallet.ui.withdraw;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.RecordListActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现明细：订单中心里的提现订单
 */
public class WithdrawalsDetailActivity extends RecordListActivity {
	@Override
	protected int getTitleRes() {
		return R.string.wd_deposit_detail_txt;
	}

	@Override
	protected String getUrl() {
		return Config.BASE_URL + "/app/v4/order_list";
	}

	@Override
	protected void addParams(RequestParams params) {
		params.put("busi_type", "100");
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
