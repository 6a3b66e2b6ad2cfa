/*
 * Shows the page from the "url" extra under the "title" extra, with JavaScript and DOM storage
 * enabled. Back walks the page history before it closes the screen.
 */
package com.ixnenor.wallet.ui.car.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.WBaseActivity;

/**
 * 带标题的网页：打开调用方给的url，标题取title
 */
public class StudentCarWebviewActivity extends WBaseActivity {
	private WebView wv_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_car_webview);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		wv_web = (WebView) findViewById(R.id.wv_web);
		WebSettings settings = wv_web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		wv_web.setWebViewClient(new WebViewClient());
		wv_web.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back goes to the previous page first, and only when no history is left does it close the
		// activity.
		if (wv_web.canGoBack()) {
			wv_web.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
