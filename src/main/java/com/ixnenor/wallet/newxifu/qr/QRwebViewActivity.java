package com.ixnenor.wallet.newxifu.qr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.newxifu.NewBaseActivity;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class QRwebViewActivity extends NewBaseActivity 
{
	private String mUrl;
	Intent mIntent;
	TextView mTitleTv;
	WebView webview;

	/**
	 * Both checks run independently on the decoded link: bindStumpSuccess starts the asynchronous
	 * profile refresh, and paymentAuthorize_succeed finishes at once with result code 1 and
	 * result_flag succeed.
	 */
	final void parseURLData(String url) {
		if (url.contains("bindStumpSuccess")) {
			getProfile();
		}
		if(url.contains("paymentAuthorize_succeed")){
			mIntent.putExtra("result_flag", "succeed");
			setResult(1, mIntent);
			finish();
		}
	}
	
	private boolean isServiceUrl(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String scheme = uri.getScheme();
		if (host == null || scheme == null) {
			return false;
		}
		Uri base = Uri.parse(Config.BASE_URL);
		Uri api = Uri.parse("https://api.xifu.example");
		if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase(base.getScheme())) {
			return false;
		}
		return host.equalsIgnoreCase(base.getHost()) || host.equalsIgnoreCase(api.getHost());
	}
	
	private void synCookies(Context mContext ,String cookie, String url) {
		String[] urls = url.split("/");
		String urlCookie = "" ;
		for (int i = 0; i < 3; i++) {
			urlCookie = urlCookie + urls[i] + "/";
		}
		urlCookie =urlCookie.substring(0, urlCookie.length()-1);

		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true); 
		// Every stored WebView cookie is cleared first, so the page sees only the session cookie
		// set next.
		cookieManager.removeAllCookie(); 
		cookieManager.setCookie(urlCookie, cookie);
		// Pushes the new cookie through CookieSyncManager so it is written to storage.
		CookieSyncManager.getInstance().sync();
		Config.putLog("synCookies to url :  " + urlCookie + " cookie :" + cookie);
	}
	
	public void getProfile() {
		Config.showProgress(this, R.string.obtain_data);
		final SharedPreferences pref = getSharedPreferences("datas", MODE_PRIVATE);
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(this);
		// userid is read from the same datas preferences that a successful reply writes to.
		params.put("userid", pref.getString("userid", null));
		params.put("no_ykt_balance", "yes");
		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60 * 1000);
		String url = "https://api.xifu.example/app/v5/profile";
		client.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {	
				throwable.printStackTrace();
				Config.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Config.hideProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if (statusCode == 200
							&& response.has("retcode")) {
						// Only retcode 0000 counts as success: real_name and the whole data object
						// are saved to datas, then the screen closes with result code 1 and
						// result_flag succeed. Any other code shows retmsg and leaves the page
						// open, and a reply without retcode changes nothing.
						if (response.getString("retcode").equals("0000")) {
							SharedPreferences.Editor editor = pref.edit();
							JSONObject res = new JSONObject(response.toString());
							editor.putString("currentuser", res.getJSONObject("data")
									.getString("real_name"));
							editor.putString("currentuser_profile", res
									.getJSONObject("data").toString());
							editor.apply();
							mIntent.putExtra("result_flag", "succeed");
							setResult(1, mIntent);
							finish();
						} else {
							Toast.makeText(QRwebViewActivity.this, response.getString("retmsg"), 
									   Toast.LENGTH_SHORT).show();	
						}
						Config.hideProgress();
					} 
				} catch (Exception e) {
					e.printStackTrace();
					Config.hideProgress();
				}
			}
		});
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created before the page loads because parseURLData and getProfile attach result_flag to
		// it.
		mIntent = new Intent();
		setContentView(R.layout.pay_webview_activity);
		webview = (WebView) findViewById(R.id.wallet_webView);
		mTitleTv = (TextView) findViewById(R.id.webView_title);
		ImageButton back_btn = (ImageButton) findViewById(R.id.webView_back);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null page URL is treated as empty, so none of the checks below match and the
				// screen just finishes.
				String pageUrl = webview.getUrl() == null ? "" : webview.getUrl();
				// Leaving the payment result page opens the main screen. Leaving the authorisation
				// page or the QR pay page returns result code 1 or 2 with no extras. Any other
				// page finishes without setting a result here.
				if (pageUrl.contains(Config.BASE_URL+ "/static/web_app/test_business/payment/qrPayResult.html")) {
					Intent intent = new Intent(QRwebViewActivity.this,FiveMainActivity.class);
					startActivity(intent);
				}else if (pageUrl.contains("https://api.xifu.example/static/web_app/test_business/paymentAuthorize/index.html")) {
					setResult(1);
				}else if (pageUrl.contains("https://api.xifu.example/static/web_app/test_business/qrPay/index.html")) {
					setResult(2);	
				}
				finish();	
			}	
		});
		// JavaScript is on and caching is off, so pages are loaded from the network rather than
		// the cache.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setBlockNetworkImage(false);
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if (!TextUtils.isEmpty(url)) {
						final String mUrlScheme = "xifu://";
						// The percent-decoded form is used for the scheme test and for
						// parseURLData, so encoded markers inside the link still match; tel: is
						// tested on the raw URL.
						String mUrl = URLDecoder.decode(url, "utf-8");
						if (mUrl.toString().startsWith(mUrlScheme)) {
							String pageUrl = view.getUrl();
							if (pageUrl != null && isServiceUrl(pageUrl)) {
								parseURLData(mUrl);
							}
							return true;
						}
						if (url.startsWith("tel:")) {
							// tel: links are handed to the system as an ACTION_VIEW intent.
							Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(intent);
							return true;
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// A decoding failure shows an error toast, and the link falls through to the
					// default handling.
					Toast.makeText(QRwebViewActivity.this, "服务器URL数据错误", Toast.LENGTH_SHORT).show();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		};
		webview.setWebViewClient(webViewClient);
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The header shows the page's own title as soon as it arrives.
				mTitleTv.setText(title);
			}
		};
		webview.setWebChromeClient(webChromeClient);
		Intent intent = getIntent();
		// With no url extra, or an empty one, nothing is loaded.
		if (intent.hasExtra("url")) {
			mUrl = intent.getStringExtra("url");
			if(!TextUtils.isEmpty(mUrl)) {
				// The session cookie is copied only for service hosts, so other sites do not
				// receive it.
				if (isServiceUrl(mUrl)) {
					String sessionId = Config.getSessionId(this);
					synCookies(this ,sessionId ,mUrl);
				}
				webview.loadUrl(mUrl);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back steps through web history first. With no history the screen finishes and the key
		// reports as not handled; other keys are left to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = false;
			finish();
		}
		return ret;
	}
}
