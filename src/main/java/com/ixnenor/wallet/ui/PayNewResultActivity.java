/*
 * Shows the payment result web page for one order, taking the order number from the "oder_no"
 * extra. Init sends a broadcast, builds the page URL from Config.BASE_URL and the order number,
 * copies the session id into the WebView cookie store, then loads the page. The page's title
 * becomes the header text. A link with the coupon share prefix opens sharing for the URL that
 * follows the prefix, and the share callback shows that URL as a QR code in an overlay that hides
 * when tapped. The header back button, and the Back key when the page has no history, open
 * FiveMainActivity.
 */
package com.ixnenor.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.ui.trainee.activity.ShareTools;
import com.ixnenor.wallet.utils.Config;

public class PayNewResultActivity extends XifuBaseActivity {
	private WebView traineeWebId;
	private String mLoadUrl;
	private String mOder_no;
	private Intent intent;
	private ImageButton mBack;
	TextView mTitle;

	String mShareUrl;
	ImageView mQrImg;
	RelativeLayout mQrLayout;
	String mImgPath;

	private void Init() {
		// This broadcast is sent on each Init before anything else, even when the order number is
		// missing and the screen then closes.
		sendBroadcast(new Intent("com.ixnenor.wallet.event.flow.form.pay.new.result"));
		intent = getIntent();

		mOder_no = intent.getStringExtra("oder_no");
		mLoadUrl = intent.getStringExtra("url");
		// For example, order number "A1" gives the base URL plus the payment index.html path
		// ending in ?order_no=A1.
		mLoadUrl = Config.BASE_URL
				+ "/static/web_app/test_business/payment/index.html?order_no="
				+ mOder_no;

		traineeWebId = (WebView) findViewById(R.id.traineeWebId);
		mTitle = (TextView) findViewById(R.id.pay_result_title);
		mTitle.setText("");
		mQrImg = (ImageView) findViewById(R.id.qr_img);
		mBack = (ImageButton) findViewById(R.id.tv_back);
		mBack.setOnClickListener(listener1);

		mQrLayout = (RelativeLayout) findViewById(R.id.rl_share);
		mQrLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mQrLayout.setVisibility(View.GONE);
			}
		});

		traineeWebId.setWebViewClient(client);
		traineeWebId.setWebChromeClient(chromeClient);

		WebSettings settings = traineeWebId.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// A missing or empty order number closes the screen without loading anything.
		if (!TextUtils.isEmpty(mOder_no)) {
			synCookies();
			traineeWebId.loadUrl(mLoadUrl);
		} else {
			finish();
		}

		mImgPath = null;
	}

	private void synCookies() {
		/**
		 * 同步Cookie
		 */
		CookieSyncManager.createInstance(this);
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		cm.removeAllCookie();
		cm.setCookie("https://api.wallet-service.example",  Config.getSessionId(getApplicationContext()));
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Opens FiveMainActivity without finishing this screen.
	 */
	View.OnClickListener listener1 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(PayNewResultActivity.this, FiveMainActivity.class);
			startActivity(intent);
		}
	};
	WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				// The text after the prefix becomes mShareUrl, so the prefix followed by "abc"
				// gives "abc". Returning true keeps the WebView from navigating. Other URLs get
				// the default handling, and an empty URL is consumed.
				if (url.startsWith("xifu://coupon_share/share_url=")) {
					mShareUrl = url.substring("xifu://coupon_share/share_url=".length());
					ShareTools.goShare(PayNewResultActivity.this,mShareUrl,"喜付抽奖","您的同学分享了一张优惠券给你，请注意查收！",
							mImgPath,getString(R.string.share_class_message),listener);
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			return true;
		}
	};
	WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mTitle.setText(title);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_trainee);
		Init();
	}

	/**
	 * Passed to ShareTools.goShare. When it is called with a non-empty share URL it renders that
	 * URL as a QR bitmap and shows the overlay, which the click listener on mQrLayout hides again.
	 */
	View.OnClickListener listener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			if(mShareUrl != null && !"".equals(mShareUrl) && mShareUrl.length()>0){
				mQrImg.setImageBitmap(ShareTools.createQRImage(mShareUrl));
				mQrLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no web history the Back key is consumed and the main screen opened; with history the
		// WebView goes back. Other keys take the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !traineeWebId.canGoBack()) {
			Intent intent = new Intent(PayNewResultActivity.this, FiveMainActivity.class);
			startActivity(intent);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			traineeWebId.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
