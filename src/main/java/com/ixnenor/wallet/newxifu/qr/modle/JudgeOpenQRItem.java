package com.ixnenor.wallet.newxifu.qr.modle;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class JudgeOpenQRItem extends HttpInvokeItem {

	/**
	 * Asks whether the user has turned on QR pay.
	 */
	public JudgeOpenQRItem(String user_id) {
		setRelativeUrl("/pay_way_supervise/external/v1/is_open_qr_pay");
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		setRequestParams(params);
	}
}
