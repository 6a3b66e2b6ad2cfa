package com.ixnenor.wallet.newxifu.qr.modle;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class QRGetSecriteItem extends HttpInvokeItem {

	/**
	 * Fetches the secret the pay code is computed from.
	 */
	public QRGetSecriteItem(String user_id) {
		setRelativeUrl("/pay_way_supervise/external/v1/get_qr_secret");
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		setRequestParams(params);
	}
}
