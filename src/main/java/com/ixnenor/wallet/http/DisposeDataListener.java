package com.ixnenor.wallet.http;

/**
 * 请求结果回调：onSuccess为服务器有应答（需再判断retcode），onFailure为网络或解析失败，最后总会onFinish
 */
public interface DisposeDataListener<T> {
	void onSuccess(T responseObj);

	void onFailure(T responseObj);

	void onFinish();
}
