/*
 * Shows the coupon page in a WebView and lets the page and the app exchange coupon data through a
 * JavaScript bridge named "client". The caller's "params" extra is a JSON string; the page is
 * loaded only when it is non-empty, and the page reads it back with jsGetAppCouponParams. When the
 * page sends its choice to jsGiveCouponParamsToApp, the activity returns it as the
 * "couponResultRsonStr" extra with RESULT_OK and closes. The session cookie is put into the
 * WebView's cookie store for the root URL before any page loads, so the page's own requests carry
 * the login.
 */
package com.ixnenor.wallet.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.bumptech.glide.Glide;

/**
 * 用于跳转至含有优惠券功能的页面
 */
public class WebCouponActivity extends XifuBaseActivity {
    private WebView wv_content = null;
    /**
     * Cookies are set for this root, and it is joined with relative_url to form the page address.
     */
    private String root_url = "https://api.paywallet.example";
    private String relative_url = "/static/web_app/test_business/cardCoupons/paycoupons.html";
    private ImageView run_loadding = null;
    RelativeLayout wv_run_loading_rl;
    /**
     * Is null when the caller sent no "params" extra, and the page then reads null from
     * jsGetAppCouponParams.
     */
    String toH5ParamStr;//父界面传给h5界面用来查询可用优惠券的参数，值是json字符串
    TextView txt_title;

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        // initViews runs first so that the cookie is set and the bridge is attached before
        // loadUrl.
        initViews();
        Intent fromIt = getIntent();
        if (fromIt != null && fromIt.hasExtra("params")) {
            toH5ParamStr = fromIt.getStringExtra("params");//取上一个页面传过来的参数
            if (!TextUtils.isEmpty(toH5ParamStr)) {
                String url = root_url + relative_url;
                try {
                    // Pauses the UI thread for 200 ms before the page load starts.
                    Thread.sleep(200);
                    wv_content.loadUrl(url);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initViews() {
        wv_run_loading_rl = (RelativeLayout) findViewById(R.id.wv_run_loading_rl);
        run_loadding = (ImageView) findViewById(R.id.run_loadding);
        txt_title = (TextView) findViewById(R.id.wv_title_txt);
        wv_content = (WebView) findViewById(R.id.wv_content);
        // The loading GIF is shown in the overlay that onPageStarted and onPageFinished show and
        // hide.
        showRunLoadding();
        WebSettings wv_settings = wv_content.getSettings();
        wv_settings.setJavaScriptEnabled(true);
        wv_settings.setBuiltInZoomControls(false);
        wv_settings.setDefaultTextEncodingName("UTF-8");
        WebViewClient wv_client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading overlay when each page finishes; onPageStarted shows it again
                // for the next one.
                wv_run_loading_rl.setVisibility(RelativeLayout.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                wv_run_loading_rl.setVisibility(RelativeLayout.VISIBLE);
            }

        };
        WebChromeClient wcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The screen title follows the title of the loaded page.
                txt_title.setText(title);
            }
        };
        // Makes the methods annotated with @JavascriptInterface in JavaScriptinterface callable
        // from page scripts as window.client.
        wv_content.addJavascriptInterface(new JavaScriptinterface(), "client");
        wv_content.setWebChromeClient(wcc);
        wv_content.setWebViewClient(wv_client);
        setCookiesToWebView(WebCouponActivity.this, root_url);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    final class JavaScriptinterface {
        // WebView calls bridge methods on its own background thread, not the UI thread.
        @JavascriptInterface
        public final String jsGetAppCouponParams() {
            return toH5ParamStr;
        }

        @JavascriptInterface
        public final void jsGiveCouponParamsToApp(String resultRsonStr) {
            // Ends the screen as soon as the page reports its result.
            setActivityResult(resultRsonStr);
        }

    }

    final void setActivityResult(String resultRsonStr) {
        Intent intent = new Intent();
        // The result JSON string is passed through unchanged under this key.
        intent.putExtra("couponResultRsonStr", resultRsonStr);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // 当打开页面时，需要给 web服务器设置 cookies，否则数据无法传递到服务器中去
    public void setCookiesToWebView(Context context, String url) {
        CookieSyncManager.createInstance(context);
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        final String cookieUrl = url;
        final String sessionId = Config.getSessionId(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, removal is asynchronous, so the cookie is set again in the
            // callback; otherwise the late removal could wipe the cookie set below.
            cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean removed) {
                    cookieManager.setCookie(cookieUrl, sessionId);
                    cookieManager.flush();
                }
            });
        } else {
            cookieManager.removeSessionCookie();// 移除
        }
        // Sets the session cookie right away so it is already present for a load that starts
        // before the async callback runs.
        cookieManager.setCookie(url, sessionId);
        // Pushes the cookie store out through the older sync manager as well.
        CookieSyncManager.getInstance().sync();
    }

    // 设置加载中的等待框
    private void showRunLoadding() {
        Glide.with(this).load("file:///android_asset/run_loadding.gif").into(run_loadding);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and leaves the screen only when there is
        // nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack()) {
            wv_content.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClickEvent(View v) {
        switch (v.getId()) {
            // The return link moves back one page, or closes the screen on the first page, while
            // the title back button always closes it.
            case R.id.tv_return_index:
                goback();
                break;
            case R.id.btn_simple_title_back:
                finish();
                break;
        }
    }

    private void goback() {
        if (wv_content.canGoBack()) {
            wv_content.goBack();
        } else {
            finish();
        }
    }
}
