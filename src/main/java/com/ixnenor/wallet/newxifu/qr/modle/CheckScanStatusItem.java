package com.ixnenor.wallet.newxifu.qr.modle;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class CheckScanStatusItem extends HttpInvokeItem {

	/**
	 * Asks whether a merchant has scanned the shown code.
	 */
	public CheckScanStatusItem(String user_id) {
		setRelativeUrl("/pay_way_supervise/external/v1/check_scan_status");
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		setRequestParams(params);
	}
}
