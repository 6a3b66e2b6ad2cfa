/*
 * Builds repay requests for the cafeteria credit server. Each request starts from
 * Config.addOSInfo's parameters and adds the user; the submit request also adds the amount. It is
 * posted through a client that Config prepares with the context. Responses go raw to the caller's
 * TextHttpResponseHandler; nothing is parsed here.
 */
package com.ixnenor.wallet.http;

import android.content.Context;

import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 静脉信用（食堂消费）还款接口
 */
public class PlatformApiController {
	private static final String IS_REPAY_ABLE = "/app/cafeteria_consume_server/v1/is_repay_able";
	private static final String SUBMIT_REPAY = "/app/cafeteria_consume_server/v1/submit_repay";

	public static void submitIsRepayAble(Context context, String userId, TextHttpResponseHandler handler) {
		RequestParams params = Config.addOSInfo(context);
		params.put("user_id", userId);
		post(context, IS_REPAY_ABLE, params, handler);
	}

	/**
	 * repayAmount is sent exactly as the given string; no number formatting or checking happens
	 * here.
	 */
	public static void submitCreditRepay(Context context, String userId, String repayAmount,
			TextHttpResponseHandler handler) {
		RequestParams params = Config.addOSInfo(context);
		params.put("user_id", userId);
		params.put("repay_amount", repayAmount);
		post(context, SUBMIT_REPAY, params, handler);
	}

	private static void post(Context context, String path, RequestParams params, TextHttpResponseHandler handler) {
		AsyncHttpClient client = Config.getHttpClientWithParams(context, true);
		// The path is appended to BASE_URL as is, so it must start with a slash, as both constants
		// do.
		client.post(Config.BASE_URL + path, params, handler);
	}
}
