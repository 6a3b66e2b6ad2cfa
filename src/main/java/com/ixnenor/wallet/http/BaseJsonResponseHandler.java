/*
 * Turns a text HTTP response into a NormalResultEntity and reports it to one DisposeDataListener.
 * Three cases reach onFailure: a reply that fails to parse or lacks retcode, a JSONException
 * thrown by the listener's own onSuccess, and a network failure. In each, the entity's retcode is
 * the HTTP status and its retmsg the reason. onFinish is passed straight through.
 */
package com.ixnenor.wallet.http;

import com.alibaba.fastjson.JSON;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 把服务器返回的JSON解析为NormalResultEntity交给DisposeDataListener
 */
public class BaseJsonResponseHandler<T> extends TextHttpResponseHandler {
	private DisposeDataListener<NormalResultEntity> mListener;

	public BaseJsonResponseHandler(DisposeDataListener<NormalResultEntity> listener) {
		mListener = listener;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		NormalResultEntity entity;
		try {
			entity = JSON.parseObject(responseString, NormalResultEntity.class);
		} catch (Exception e) {
			entity = null;
		}
		// A missing retcode counts as unparseable, so onSuccess never sees an entity without one.
		if (entity == null || entity.getRetcode() == null) {
			mListener.onFailure(errorEntity(statusCode, "json parse error: " + responseString));
		} else {
			try {
				mListener.onSuccess(entity);
			} catch (JSONException e) {
				mListener.onFailure(errorEntity(statusCode, "json parse error: " + entity.getData()));
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		Config.putLog(String.valueOf(throwable));
		mListener.onFailure(errorEntity(statusCode, String.valueOf(throwable)));
	}

	@Override
	public void onFinish() {
		mListener.onFinish();
	}

	private NormalResultEntity errorEntity(int statusCode, String msg) {
		NormalResultEntity entity = new NormalResultEntity();
		// The HTTP status becomes retcode; e.g. a 200 reply with bad JSON gets retcode "200", not
		// the success code a real reply carries.
		entity.setRetcode(String.valueOf(statusCode));
		entity.setRetmsg(msg);
		return entity;
	}
}
