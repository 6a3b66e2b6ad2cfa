/*
 * Posts an HttpInvokeItem to Config.BASE_URL plus its relative path, using a new client per call,
 * a 30-second timeout and the given session as the Cookie header.
 */
package com.ixnenor.wallet.http;

import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 向钱包服务器提交一个HttpInvokeItem，带上会话
 */
public class NormalHttpModel<T> {
	public void invoke(HttpInvokeItem item, BaseJsonResponseHandler handler, String sessionId) {
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		client.setTimeout(30 * 1000);
		client.addHeader("Cookie", sessionId);
		client.post(Config.BASE_URL + item.getRelativeUrl(), item.getRequestParams(), handler);
	}
}
