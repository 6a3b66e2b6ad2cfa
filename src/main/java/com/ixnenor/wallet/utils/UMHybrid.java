/*
 * Singleton that handles web-page URLs beginning with "umeng:" by passing their eventId query
 * value to MobclickAgent.onEvent. It keeps only the application context.
 */
package com.ixnenor.wallet.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

/**
 * H5页面的统计协议：umeng:onEvent?eventId=xxx 转给友盟统计
 */
public class UMHybrid {
	private static UMHybrid instance;
	private Context mContext;

	private UMHybrid(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized UMHybrid getInstance(Context context) {
		if (instance == null) {
			instance = new UMHybrid(context);
		}
		return instance;
	}

	public void execute(String url, WebView webView) {
		// Null and all other URLs return at once, so callers can pass every URL through.
		if (url == null || !url.startsWith("umeng:")) {
			return;
		}
		Uri uri = Uri.parse(url);
		String eventId = uri.getQueryParameter("eventId");
		// A URL with no eventId reports nothing.
		if (eventId != null) {
			MobclickAgent.onEvent(mContext, eventId);
		}
	}
}
