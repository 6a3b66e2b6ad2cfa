/*
 * Shows a fixed introduction web page in a WebView, with a progress bar and a close action. The
 * page address is set in the constructor, so it is ready before onCreate loads it. The chrome
 * client drives the progress bar, and the view client keeps followed links inside the same
 * WebView.
 */
package com.ixnenor.wallet.ui.trainee.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;

public class TraineeIntroActivity extends TraineeBaseActivity {

	private String URL;
	ProgressBar mProgress;

	/**
	 * Closes the screen; the clicked view is not used.
	 */
	public void onClickEvent(View view) {
		TraineeIntroActivity.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_harry_intro);

		mProgress = (ProgressBar) findViewById(R.id.harry_act_progressbar);
		WebView wbWeb = (WebView) findViewById(R.id.harry_act_wbWebview);
		TextView tvTitle = (TextView) findViewById(R.id.harry_tv_title);
		tvTitle.setText(getString(R.string.intro_harry));

		wbWeb.getSettings().setJavaScriptEnabled(true);
		// Both clients are attached before loadUrl, with mProgress already found, so the first
		// load reports progress and has its links intercepted.
		wbWeb.setWebChromeClient(chromeListen);
		wbWeb.setWebViewClient(webViewClient);
		wbWeb.loadUrl(URL);
	}

	public TraineeIntroActivity(){
		URL = Config.BASE_URL
				+ "/static/xifu_files/activity/oldwelcomenew/i.html";
	}
	
	// 显示页面加载进度
	WebChromeClient chromeListen = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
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
	
	// 处理页面的监控
	WebViewClient webViewClient = new WebViewClient() {
		// 覆盖重写该函数使其自身的页面无浏览器覆盖跳出、

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation in this WebView instead of
			// an outside browser.
			view.loadUrl(url);
			return true;
		}
	};
}
