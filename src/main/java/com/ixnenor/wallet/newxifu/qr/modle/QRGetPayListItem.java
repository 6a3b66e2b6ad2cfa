package com.ixnenor.wallet.newxifu.qr.modle;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class QRGetPayListItem extends HttpInvokeItem {

	/**
	 * Fetches the pay ways the pay code can use.
	 */
	public QRGetPayListItem(String user_id) {
		setRelativeUrl("/pay_way_supervise/external/v1/qr_pay_way_list");
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		setRequestParams(params);
	}
}
