/*
 * Opens the url from the "url" intent extra in a full-screen WebView with JavaScript and DOM
 * storage turned on. Before loading, it sets the session from Config as a cookie for that url.
 * Back steps through the page history before leaving the screen.
 */
package com.ixnenor.wallet.newxifu.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.newxifu.NewBaseActivity;
import com.ixnenor.wallet.utils.Config;

import android.webkit.CookieManager;

/**
 * 没有标题栏的网页（银行卡、支付设置等H5页面），带着登录会话打开调用方给的url
 */
public class NoTitleWebViewActivity extends NewBaseActivity {
	private WebView wv_web;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_title_webview);
		wv_web = (WebView) findViewById(R.id.wv_web);
		WebSettings settings = wv_web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
		// browser.
		wv_web.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// The cookie is set before loadUrl so the first request already carries it.
		CookieManager.getInstance().setCookie(url, Config.getSessionId(this));
		wv_web.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (wv_web.canGoBack()) {
			wv_web.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
