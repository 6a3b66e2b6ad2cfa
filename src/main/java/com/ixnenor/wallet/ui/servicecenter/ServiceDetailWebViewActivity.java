/*
 * Shows a web page, passed in by URL, inside the app, with a progress bar and a back button.
 * onCreate reads the URL and the "form" extra. initView then loads the page, enables JavaScript,
 * turns off cache use and attaches the clients below.
 */
package com.ixnenor.wallet.ui.servicecenter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnenor.wallet.R;

/**
 * WebView
 * 
 *
 */
public class ServiceDetailWebViewActivity extends ServiceCenterBaseActivity {

	public static final String EXTRA_URL = "mainUrl";
	public static final String FORM = "form";
	/**
	 * Only the value "YKT" changes anything, by setting a fixed title; any other value, or none,
	 * keeps the layout's title.
	 */
	private String form;
	private WebView mWebView;
	private ImageView mBackImg;
	ProgressBar mProgress;
	private TextView title_name;
	private String mUrl;

	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				goBack();
				break;
			}
		}
	};

	final void goBack() {
        finish();
    }


	WebViewClient webViewClient = new WebViewClient() {
		/** 链接在当前WebView中打开 **/
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	};

	WebChromeClient chromeListen = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the bar is shown with the current value. At 100 it is hidden, so it
			// disappears once loading ends.
			if (newProgress < 100) {
				mProgress.setVisibility(View.VISIBLE);
				mProgress.setProgress(newProgress);
			} else {
				mProgress.setProgress(newProgress);
				mProgress.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	};

	private void initView() {
		mWebView = (WebView) findViewById(R.id.web_view);
		mBackImg = (ImageView) findViewById(R.id.btn_back);
		mProgress = (ProgressBar) findViewById(R.id.pb);
		title_name = (TextView) findViewById(R.id.title_name);
		// Written as "YKT".equals so that a missing extra, which gives null, compares false
		// without failing.
		if("YKT".equals(form)){
			title_name.setText("一卡通服务中心");
		}

		mWebView.loadUrl(mUrl);

		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches from the network each time instead of using cached pages.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebChromeClient(chromeListen);
		mWebView.setWebViewClient(webViewClient);
		mBackImg.setOnClickListener(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_new1);
		mUrl = getIntent().getStringExtra(EXTRA_URL);
		form = getIntent().getStringExtra("form");
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes the activity and does not step back through web history. The key
		// still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
}
