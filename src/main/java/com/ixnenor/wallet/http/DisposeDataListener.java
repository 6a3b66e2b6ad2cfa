/*
 * Is the callback contract BaseJsonResponseHandler drives with one parsed entity per request.
 */
package com.ixnenor.wallet.http;

import org.json.JSONException;

/**
 * 请求结果回调：onSuccess为服务器有应答（需再判断retcode），onFailure为网络失败或应答无法解析，最后总会onFinish
 */
public interface DisposeDataListener<T> {
	void onSuccess(T responseObj) throws JSONException;

	void onFailure(T responseObj);

	void onFinish();
}
