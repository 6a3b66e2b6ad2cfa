/*
 * Describes one HTTP call: the constructor sets the relative auth_code path and sends
 * response_type=code as its only request parameter.
 */
package com.ixnenor.wallet.ui.schoolpay.invoke;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

/**
 * 授权Code
 */
public class AuthCode extends HttpInvokeItem {

	public AuthCode() {
		setRelativeUrl("/openapi/version_1.0/auth/auth_code");
		RequestParams params = new RequestParams();
		params.put("response_type", "code");
		setRequestParams(params);
	}
}
