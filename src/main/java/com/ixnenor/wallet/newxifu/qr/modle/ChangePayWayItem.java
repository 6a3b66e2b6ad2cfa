package com.ixnenor.wallet.newxifu.qr.modle;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class ChangePayWayItem extends HttpInvokeItem {

	/**
	 * Sets the pay way, by its id, that the pay code charges.
	 */
	public ChangePayWayItem(String user_id, String id) {
		setRelativeUrl("/pay_way_supervise/external/v1/change_qr_pay_way");
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("id", id);
		setRequestParams(params);
	}
}
