/*
 * Holds one call's path and parameters. Subclasses fill both in their constructors, and the
 * senders read them when posting, appending the path to a base URL.
 */
package com.ixnenor.wallet.http;

import com.loopj.android.http.RequestParams;

/**
 * 一个接口调用：相对路径与请求参数
 */
public abstract class HttpInvokeItem {
	private String relativeUrl;
	private RequestParams requestParams;

	public String getRelativeUrl() {
		return relativeUrl;
	}

	public void setRelativeUrl(String relativeUrl) {
		this.relativeUrl = relativeUrl;
	}

	public RequestParams getRequestParams() {
		return requestParams;
	}

	public void setRequestParams(RequestParams requestParams) {
		this.requestParams = requestParams;
	}
}
