/*
 * Hosts a web page for vein binding. It loads the bind page from the API host with the session
 * cookie set, and sends each in-page navigation through a custom WebViewClient. App-scheme links
 * become native actions, tel links go to the dialer, and API-host links get the session cookie
 * re-set before they load. An API-host URL ending in ?success=1 ends the web flow by asking the
 * server for the bind state, and the reply decides whether to open the vein info screen or start
 * this screen again. Back walks the web history before closing, and onDestroy detaches and
 * destroys the WebView.
 */
package com.ixnenor.wallet.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.NormalHttpModel;
import com.ixnenor.wallet.invokeitem.QueryVeinIsNeedBind;
import com.ixnenor.wallet.ui.vein.VeinInfoActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.zxing.CaptureActivity;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 完善修脉络绑定webView
 *
 */

public class VeinBindActivity extends Activity {

	/**
	 * Set in initViews and nulled in onDestroy; goback relies on it being set, which holds between
	 * those two callbacks.
	 */
	private WebView wv_content = null;
	private ImageView run_loadding = null;
	RelativeLayout wv_run_loading_rl;
	TextView txt_title;
	ProgressBar pb_web;

	/**
	 * Back steps through the web history, while the right title-bar button closes the screen at
	 * once, whatever the history holds.
	 */
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.common_go_back:
			goback();
			break;
		case R.id.TitleBar_ON_right:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_werb_view_layout);
		MobclickAgent.onEvent(this, "VeinBindActivity");
		// Registers this screen in the shared list held by ExitApplication.
		ExitApplication.getInstance().addActivity(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (wv_content != null) {
			// An empty page is loaded first so the current page stops and its content is dropped;
			// the view is then removed from its parent before destroy() is called.
			wv_content.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			wv_content.clearHistory();
			((ViewGroup) wv_content.getParent()).removeView(wv_content);
			wv_content.destroy();
			wv_content = null;
		}
		super.onDestroy();
	}

	private void goback() {
		// Only when the page has no history left does back close the screen.
		if (wv_content.canGoBack()) {
			wv_content.goBack();
		} else {
			finish();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initViews() {
		wv_run_loading_rl = (RelativeLayout) findViewById(R.id.wv_run_loading_rl);
		txt_title = (TextView) findViewById(R.id.TitleBar_Text);
		run_loadding = (ImageView) findViewById(R.id.wv_run_loading);
		wv_content = (WebView) findViewById(R.id.wv_web);
		pb_web = (ProgressBar) findViewById(R.id.TitleBar_Preb);

		// Starts the looping loading GIF; onPageFinished hides the overlay that holds it.
		showRunLoadding();

		// 取出UserAgent,并附加自己需要的信息。
		WebSettings settings = wv_content.getSettings();
		String old = settings.getUserAgentString();
		// Every request then carries the app marker and the version name after the stock user
		// agent string.
		wv_content.getSettings().setUserAgentString(old + "; xifuapp/" + Config.getVerName(getApplicationContext()));

		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setBlockNetworkImage(false);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// Pages loaded from file URLs may not read other files or other origins, while JavaScript
		// and the page's own file and content access stay enabled.
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccessFromFileURLs(false);

		WebViewClient pageClient = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb_web.setVisibility(View.INVISIBLE);
				wv_run_loading_rl.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each new page resets the bar to 0 and shows both the title-bar progress and the
				// overlay; onProgressChanged fills the bar, and onPageFinished hides both.
				pb_web.setProgress(0);
				pb_web.setVisibility(View.VISIBLE);
				wv_run_loading_rl.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// The app-scheme check uses the decoded URL, but the host and tel checks below
					// use the raw one.
					String decodedUrl = URLDecoder.decode(url, "utf-8");
					// 判断是否是"xifu://"上的协议
					if (decodedUrl.toString().startsWith("xifu://")) {
						// App-scheme links are acted on natively and never loaded in the view.
						parseURLData(decodedUrl);
					} else {
						// 当"https://api.bionictech.cn"域名下时，拦截URL
						if (isApiHost(url)) {
							// ?success=1
							if (url.endsWith("?success=1")) {
								queryIsBindVeinWithIntent();
							} else {
								// Other API-host pages get the session cookie set again before
								// loading, since synCookies clears every stored cookie first.
								synCookies(getApplicationContext(), Config.getSessionId(getApplicationContext()), url);
								view.loadUrl(url);
							}
						} else if (url.startsWith("tel:")) {// 拨打电话渠道
							// tel links open the system dialer through ACTION_VIEW and are not
							// loaded in the view.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						} else {
							view.loadUrl(url);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Toast.makeText(VeinBindActivity.this, "服务器URL数据错误", Toast.LENGTH_SHORT).show();
					// The WebView's default handling applies only when decoding fails; every other
					// path returns true after loading the URL or acting on it.
					return super.shouldOverrideUrlLoading(view, url);
				}

				return true;
			}

		};

		WebChromeClient chromeClient = new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// The page's alert is shown as a native dialog that cannot be dismissed, so only
				// OK calls result.confirm() and lets the waiting script go on.
				new AlertDialog.Builder(VeinBindActivity.this).setTitle("提示信息").setMessage(message)
						.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setCancelable(false).create().show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// OK maps to confirm() and Cancel to cancel(), which the page's confirm call sees
				// as true or false.
				new AlertDialog.Builder(VeinBindActivity.this).setTitle("提示信息").setMessage(message)
						.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();

							}
						}).setCancelable(false).create().show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb_web.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The title bar shows the page's document title.
				txt_title.setText(title);
			}

		};

		wv_content.setWebChromeClient(chromeClient);
		wv_content.setWebViewClient(pageClient);
		// 加载网页
		String url = "https://api.bionictech.cn" + Config.bind_vein_relative_rl;
		// The cookie is set before the first load so that the very first request carries the
		// session id.
		synCookies(this, Config.getSessionId(this), url);
		wv_content.loadUrl(url);
	}

	/**
	 * 解析wap端各种URL参数，执行相关操作,增加对URL解析
	 */
	final void parseURLData(String data) {
		// Any app-scheme URL that contains the text scan anywhere, query included, opens the QR
		// scanner; any other URL is ignored.
		if (data.contains("scan")) { // 开启扫一扫扫码功能
			startActivity(new Intent(this, CaptureActivity.class));
		}
	}

	private static boolean isApiHost(String url) {
		Uri uri = Uri.parse(url);
		// Both scheme and host are compared ignoring case, so an http link or a subdomain fails
		// this test.
		return "https".equalsIgnoreCase(uri.getScheme()) && "api.bionictech.cn".equalsIgnoreCase(uri.getHost());
	}

	private void showRunLoadding() {
		// Glide reads the animated GIF from the app assets through the android_asset file URL.
		Glide.with(this).load("file:///android_asset/run_loadding.gif").into(run_loadding);// 通过url加载本地assets的gif动画
	}

	final void synCookies(Context context, String cookie, String data) {
		if (!TextUtils.isEmpty(data)) {
			String[] strs = data.split("/");
			String url = strs[0] + "/" + strs[1] + "/" + strs[2];
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Stored cookies for every site are cleared before the session cookie is set on the
			// origin.
			cookieManager.removeAllCookie();
			cookieManager.setCookie(url, cookie);
			CookieSyncManager.getInstance().sync();
		}
	}
	
	
	/**
	 * 绑定页面返回?success=1时调用此方法，查询绑定状态
	 */
	protected void queryIsBindVeinWithIntent() {
		// A progress dialog covers the query; each reply path hides it, and onFinish hides it
		// again.
		Config.showProgress(this, getString(R.string.get_data));
		QueryVeinIsNeedBind invoke = new QueryVeinIsNeedBind();
		NormalHttpModel<QueryVeinIsNeedBind> attemmptModel = new NormalHttpModel<QueryVeinIsNeedBind>();
		attemmptModel.invoke(invoke, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {

			@Override
			public void onFinish() {
				Config.hideProgress();
			}
			
			@Override
			public void onFailure(NormalResultEntity error) {
				Config.hideProgress();
			}

			@Override
			public void onSuccess(NormalResultEntity entity) {
				// Only retcode 000000 is handled as success; any other code shows the server's
				// retmsg.
				if (entity.getRetcode().equals("000000")) {
					Config.hideProgress();
					String isBindVein = entity.getData();
					if (!TextUtils.isEmpty(isBindVein)) {
						// data is a JSON object string. is_bound 1 opens the vein info screen with
						// user_type_name and user_type, using empty strings for missing values,
						// and closes this screen. is_bound 0 starts this screen again with request
						// code 19. Any other value, or empty data, changes nothing.
						JSONObject jsonObj = JSON.parseObject(isBindVein);
						String is_bound_vein = jsonObj.getString("is_bound");
						if (!TextUtils.isEmpty(is_bound_vein) && is_bound_vein.equals("1")) {
							Intent intent = new Intent(VeinBindActivity.this, VeinInfoActivity.class);
							String user_type_name = jsonObj.getString("user_type_name");
							intent.putExtra("user_type_name", TextUtils.isEmpty(user_type_name) ? "" : user_type_name);
							String user_type = jsonObj.getString("user_type");
							intent.putExtra("user_type", TextUtils.isEmpty(user_type) ? "" : user_type);
							VeinBindActivity.this.startActivity(intent);
							finish();
						}else if(!TextUtils.isEmpty(is_bound_vein) && is_bound_vein.equals("0")) {
							Intent intent = new Intent(VeinBindActivity.this, VeinBindActivity.class);
							startActivityForResult(intent, 19);
						}
					}
				} else {
					Toast.makeText(VeinBindActivity.this, entity.getRetmsg(), Toast.LENGTH_SHORT).show();
					Config.hideProgress();
				}
			}
		}), Config.getSessionId(getApplicationContext()));
	}
}
