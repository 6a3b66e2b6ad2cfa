package com.ixnenor.wallet.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.PayCenterInfoBaseEntity;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.http.AsycHttpEnum;
import com.ixnenor.wallet.http.AsycHttpFactory;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.NormalHttpModel;
import com.ixnenor.wallet.http.ResponseCode;
import com.ixnenor.wallet.invokeitem.CheckSystemStatusById;
import com.ixnenor.wallet.invokeitem.QueryVeinIsNeedBind;
import com.ixnenor.wallet.newxifu.NewBizBase;
import com.ixnenor.wallet.ui.schoolpay.invoke.AuthCode;
import com.ixnenor.wallet.ui.vein.VeinInfoActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.utils.ResourseUtils;
import com.ixnenor.wallet.utils.SessionLocalManager;
import com.ixnenor.wallet.utils.UMHybrid;
import com.ixnenor.wallet.utils.authutils.HomeAuthCodeController;
import com.ixnenor.wallet.zxing.CaptureActivity;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * 用于加载web页面的通用界面 也可以作为其他界面的跳转页面
 *
 */
public class WebBizActivity extends Activity {
    /**
     * Target of the animated loading gif that showRunLoadding loads through Glide.
     */
    private ImageView run_loadding = null;
    private Context mContext;
    /** 滚动条 */
    ProgressBar pb_web;
    /**
     * Overlay holding the gif; onPageStarted shows it and onPageFinished hides it, so it covers
     * each page load.
     */
    RelativeLayout wv_run_loading_rl;
    /** 标题 */
    TextView txt_title;
    /** 显示内容的WebView */
    WebView wv_content = null;
    private SharedPreferences sharedPreferences;
    /**
     * Address to open when biz_id is empty. verifyAuthCode rewrites this field by appending the
     * code before loadURL reads it.
     */
    String url = ""; // 显示的URL
    /**
     * When non-empty, initView ignores url and resolves the page through checkUrlByID, and
     * getProfile uses it to jump into that business after a successful refresh.
     */
    String biz_id = ""; // 当前的业务Java服务端标识
    /**
     * Read only when biz_id is empty; false skips the authorization request and loads url
     * directly.
     */
    private boolean isNeedCode = true; // 是否需要获取Authcode 默认需要
    /**
     * Request code that lets onActivityResult tell the image picker's result apart from other
     * results, such as request 19 from the vein-binding screen.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private String java_cookie = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise the framework
        // throws, so this call has to stay ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_web);
        mContext = this;
        ExitApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            this.url = intent.getStringExtra("url");
            // Analytics event tagged with the URL being opened; only sent when a url extra is
            // present.
            MobclickAgent.onEvent(this, "WebBizActivity", url);
        }
        if (intent.hasExtra("biz_id")) {
            this.biz_id = intent.getStringExtra("biz_id");
        }
        if (intent.hasExtra("isNeedCode")) {
            // getBooleanExtra falls back to true, matching the field's default when the extra
            // holds no boolean.
            this.isNeedCode = intent.getBooleanExtra("isNeedCode", true);
        }
        // initView picks the loading path from url, biz_id and isNeedCode, so it must run after
        // all extras have been read.
        initView();
    }

    @Override
    protected void onDestroy() {
        // Loads an empty page and clears history first, then detaches the view from its parent
        // before destroy, so the WebView is no longer attached to the layout when it is torn down.
        if (wv_content != null) {
            wv_content.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv_content.clearHistory();
            ((ViewGroup) wv_content.getParent()).removeView(wv_content);
            wv_content.destroy();
            wv_content = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first; only when there is nothing to go back to does
        // the default handling run, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {
            wv_content.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @SuppressLint("JavascriptInterface")
    public void onClickEvent(View view) {
        // tv_back behaves like the hardware back key, while txt_cancel closes the screen whatever
        // page history exists.
        switch (view.getId()) {
            case R.id.tv_back:
                goback();
                break;
            case R.id.txt_cancel:
                finish();
                break;
        }
    }

    /**
     * 初始化
     *
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        sharedPreferences = getSharedPreferences("javasessionID", MODE_PRIVATE);

        wv_run_loading_rl = (RelativeLayout) findViewById(R.id.wv_run_loading_rl);
        txt_title = (TextView) findViewById(R.id.txt_title);
        wv_content = (WebView) findViewById(R.id.wv_content);
        run_loadding = (ImageView)findViewById(R.id.run_loadding);
        // Starts the loading animation before any settings are applied, so it shows from the first
        // frame.
        showRunLoadding();
        pb_web = (ProgressBar) findViewById(R.id.pb_web);
        // Each opening starts without cached resources or earlier history.
        wv_content.clearCache(true);
        wv_content.clearHistory();
        WebSettings settings = wv_content.getSettings();
        String userAgentString = settings.getUserAgentString();
        String verName = Config.getVerName(getApplicationContext());
        // Appends the app marker and version to the stock agent, for example version 3.2.1 gives
        // "<default agent>; xifuapp/3.2.1", which the server and page scripts can read.
        userAgentString = userAgentString + "; xifuapp/" + verName;
        // 添加后缀
        wv_content.getSettings().setUserAgentString(userAgentString);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // Only this member-card page is always fetched from the network; every other page keeps
        // the default cache mode.
        if (url.contains("/member_card_server/external/v1/get_member_by_vein_id")) {
            //不加载缓存
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        settings.setDefaultTextEncodingName("UTF-8");
        // Together with the setting below, pages loaded from file URLs may not read other origins
        // or other file URLs.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccessFromFileURLs(false);
        // 设置可以使用localStorage
        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes of application cache, stored in the app's own cache
        // directory.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);
        WebViewClient wvc = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Network images are unblocked once the page finishes.
                view.getSettings().setBlockNetworkImage(false);
                pb_web.setVisibility(View.INVISIBLE);
                wv_run_loading_rl.setVisibility(View.GONE);
                // Concatenating with an empty string turns a null title into the text "null"
                // instead of passing null to setText.
                txt_title.setText(view.getTitle() + "");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is reset to 0 for every new page and then driven by onProgressChanged.
                pb_web.setProgress(0);
                pb_web.setVisibility(View.VISIBLE);
                wv_run_loading_rl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Returning true means the WebView will not load the link itself, so every branch
                // below either loads the page explicitly or hands it elsewhere.
                boolean flag = true;
                try {
                    // Percent-decoding turns escapes such as "%7B" back into "{", which
                    // parseURLData needs to find the order JSON; malformed escapes throw and land
                    // in the catch below.
                    String newURL = URLDecoder.decode(url, "utf-8")
                            .toString();
                    // 解析字符串 判断是否是协议
                    UMHybrid.getInstance(WebBizActivity.this).execute(newURL,view);
                    // The decoded URL is tested for the app scheme, while the API-host and tel:
                    // checks use the raw url.
                    if (newURL.toString().startsWith("xifu://")) {
                        parseURLData(newURL);
                    } else if ("https".equals(Uri.parse(url).getScheme())
                            && "api.campus-wallet.example".equals(Uri.parse(url).getHost())) {
                        // A link to the API host ending exactly in "?success=1" starts the vein
                        // lookup and is not loaded; any other link to that host first has the
                        // session cookie written for it.
                        if (url.endsWith("?success=1")) {
                            // 进入绑定的状态
                            queryIsBindVeinWithIntent();
                        } else {
                            synCookies(getApplicationContext(),
                                    Config.getSessionId(getApplicationContext()), url);
                            view.loadUrl(url);
                        }
                    } else if (url.startsWith("tel:")) {
                        // tel: links are handed to the system with ACTION_VIEW rather than loaded
                        // in the page.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WebBizActivity.this, "服务器数据错误", Toast.LENGTH_SHORT).show();
                    // On any exception the decision falls back to the default handler, which
                    // returns false and lets the WebView load the link itself.
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }
        };
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // The dialog cannot be cancelled, so the JsResult is always confirmed through the
                // button and the waiting page script is released.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebBizActivity.this);
                builder.setTitle("提示信息").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                // Same dialog pattern as onJsAlert, but cancel rejects the confirm, so the page
                // sees false.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebBizActivity.this);
                builder.setTitle("提示信息").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.cancel();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            };

            public void onProgressChanged(WebView view, int newProgress) {
                // Drives the bar that onPageStarted reset to 0 and onPageFinished hides.
                pb_web.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 如果url 中包含?showSchoolName 参数，标题显示学校名称
                String currentURL = wv_content.getUrl();
                if (currentURL.contains("?showSchoolName")) {
                    String schoolname = ProFileEntity.getInstance(WebBizActivity.this).getSchool_name();
                    txt_title.setText(schoolname);
                } else {
                    txt_title.setText(title);
                }
            }

            // For Android 5.0+
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Keeps the callback until onActivityResultAboveL answers it; returning true tells
                // the WebView this screen now owns the callback.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            // For Android < 3.0
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // The three openFileChooser overloads all keep the single-Uri callback and open
                // the same picker; onActivityResult answers them.
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // For Android 3.0+
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // For Android 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

        };
        // The bridge is registered under "client" before any page loads, so scripts can call it
        // from the first page on.
        wv_content.addJavascriptInterface(new JavaScriptinterface(this, this), "client");
        wv_content.setWebChromeClient(wvcc);
        wv_content.setWebViewClient(wvc);
        // biz_id takes priority over url; with neither extra present nothing is loaded.
        if (!TextUtils.isEmpty(biz_id)) {
            checkUrlByID(biz_id);
        } else if (!TextUtils.isEmpty(url)) {
            if (this.isNeedCode) {
                // 先授权 再加载页面
                verifyAuthCode();
            } else {
                loadURL();
            }
        }
    }

    /**
     * 检测URL地址 从服务刷新URL 然后加载
     *
     * @param bizid
     */
    private void checkUrlByID(String bizid) {
        // The progress dialog stays up until the request's onFinish hides it, whatever the
        // outcome.
        Config.showProgress(this, R.string.poll_progress_loading);
        CheckSystemStatusById checkbody = new CheckSystemStatusById(bizid);
        AsycHttpFactory.getInstance().getJavaLocalHttpEngine()
                .setHeader(SessionLocalManager.getInstance().getLogionSessionId())
                .invokeAsync(checkbody, AsycHttpEnum.POST,
                        new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {
                            // Failures show no message; only onFinish reacts by hiding the dialog.
                            @Override
                            public void onFailure(NormalResultEntity entity) {
                            }

                            @Override
                            public void onFinish() {
                                Config.hideProgress();
                            }

                            @Override
                            public void onSuccess(NormalResultEntity entity) {
                                // Empty data gives the data_error toast, a success code goes on to
                                // parse the JSON, "2002" sends the user to log in again, and any
                                // other code shows the data text itself as the toast.
                                String data = entity.getData();
                                if (!TextUtils.isEmpty(data)) {
                                    if (entity.getRetcode().equals(ResponseCode.RESPONSE_SUCCESS.toNormalString())) {
                                        if (!TextUtils.isEmpty(data)) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(data);
                                                // optString yields "" when the key is missing, so
                                                // only an explicit "1" opens the page; any other
                                                // value shows the not-yet-open message.
                                                String openflag = jsonObject.optString("biz_open_flag");
                                                if (openflag.equals("1")) {
                                                    // 开通
                                                    String h5url = jsonObject.optString("biz_h5_url");
                                                    if (!TextUtils.isEmpty(h5url)) {
                                                        // 需要执行Sync Cookies
                                                        try {
                                                            // The cookie is written for the returned page's
                                                            // scheme and host before it loads; a malformed
                                                            // address throws inside synCookies and ends in the
                                                            // toast below.
                                                            synCookies(getApplicationContext(),
                                                                    Config.getSessionId(getApplicationContext()),
                                                                    h5url);
                                                            wv_content.loadUrl(h5url);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            Toast.makeText(getApplicationContext(), "加载数据异常。", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        // h5 的url 为空
                                                        Toast.makeText(WebBizActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(WebBizActivity.this, "业务暂未开通，敬请期待！", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                // Malformed JSON is only printed; the user sees no
                                                // message and nothing loads.
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(WebBizActivity.this, ResourseUtils.getStringByResourceId(WebBizActivity.this, R.string.data_error),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (entity.getRetcode().equals("2002")) {
                                        Config.reLogin(WebBizActivity.this);
                                    } else {
                                        Toast.makeText(WebBizActivity.this, data, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(WebBizActivity.this, ResourseUtils.getStringByResourceId(WebBizActivity.this, R.string.data_error),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));

    }

    /**
     * 从支付中心获取订单
     *
     * @param biz_no
     * @param order_no
     */
    private void getOrderFromOrderCenter(String biz_no, String order_no) {
        AsyncHttpClient get = Config.getHttpClientWithParams(this, true);
        RequestParams params = Config.addOSInfo(getApplicationContext());
        // Both order identifiers are sent even when empty, since toPayCenter passes "" for missing
        // keys.
        params.put("biz_no", biz_no);
        params.put("order_no", order_no);
        String querypayURL = "https://api.campus-wallet.example/order_center/external/v1/query_order_info";
        get.post(querypayURL, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable e) {
                e.printStackTrace();
                // Both failure overloads hide the progress dialog and show the error; onFinish
                // hides it once more.
                Config.hideProgress();
                Config.showThrowableMsg(e, getApplicationContext());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A response that is not 200 or lacks retcode is ignored with no message.
                    if (statusCode == 200 && response.has("retcode")) {
                        String retcode = response.getString("retcode");
                        Config.putLog("返回碼：" + retcode);
                        // This endpoint signals success with six zeros, while the profile request
                        // checks "0000".
                        if (retcode.equals("000000")) {
                            Config.putLog(response.toString());
                            parsePayOrderDatas(response);
                        } else if (retcode.equals("2002")) {
                            Config.reLogin(WebBizActivity.this);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    response.getString("retmsg"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void goback() {
        // Same rule as the back key: page history first, then close the screen.
        if (this.wv_content.canGoBack()) {
            wv_content.goBack();
        } else {
            finish();
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    final void loadURL() {
        // An empty url gives the data-error toast instead of loading a blank page.
        if (!TextUtils.isEmpty(this.url)) {
            try {
                synCookies(getApplicationContext(), Config.getSessionId(getApplicationContext()),
                        this.url);
                // Pauses 100 ms after the cookie sync before starting the load; an interruption
                // falls into the catch below and shows the load-error toast.
                Thread.sleep(100);
                wv_content.loadUrl(this.url);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "加载数据异常。", Toast.LENGTH_SHORT).show();
            }
        } else {
            // h5 的url 为空
            Toast.makeText(WebBizActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析订单数据并进入支付中心
     */
    final void parsePayOrderDatas(JSONObject jsonObject) {
        Intent intent = new Intent();
        // NO_USER_ACTION keeps this launch from being treated as the user leaving this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(this, PayCenterActivity.class);
        String goods_name = "";
        String biz_no = "";
        String pay_amount = "";
        String seller_name = "";
        String order_no = "";
        String pay_type_list = "";
        // 解析订单数据
        try {
            // A response without a "data" object throws here, is caught below, and no payment
            // screen opens.
            JSONObject object = jsonObject.getJSONObject("data");
            if (object.has("order_no")) {
                order_no = object.getString("order_no");
            }
            if (object.has("biz_no")) {
                biz_no = object.getString("biz_no");
            }
            if (object.has("pay_amount")) {
                pay_amount = object.getString("pay_amount");
            }
            if (object.has("goods_name")) {
                goods_name = object.getString("goods_name");
            }
            if (object.has("seller_name")) {
                seller_name = object.getString("seller_name");
            }
            if (object.has("pay_type_list")) {
                // pay_type_list must be a JSON object; it is passed on as text for the payment
                // screen to parse, and any other type throws and cancels the navigation.
                pay_type_list = object.getJSONObject("pay_type_list").toString();
            }
            // 添加支付方式的支持 不做解析直接发送过去 PaycenterActivity 做解析
            PayCenterInfoBaseEntity infoBaseEntity = new PayCenterInfoBaseEntity();
            infoBaseEntity.setGoods_name(goods_name);
            infoBaseEntity.setBiz_no(biz_no);
            infoBaseEntity.setPay_amount(pay_amount);
            infoBaseEntity.setSeller_name(seller_name);
            infoBaseEntity.setOrder_no(order_no);
            Bundle bundle = new Bundle();
            bundle.putSerializable("baseEntity", infoBaseEntity);
            intent.putExtra("pay_type_list", pay_type_list);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析地址
     *
     * @param url
     */
    final void parseURLData(String url) {
        // Checks run in this order, so a link containing "paycenter" is handled as payment even if
        // it also contains "scan".
        if (url.contains("paycenter")) {
            // 需要执行支付
            // 这儿需要取到Datas数据 并从OrderCenter调用获取到订单号 并进入支付中心 获取支付方式
            if (url.contains("{")) {
                String orderjson = url.substring(url.indexOf("{"));
                // 调接口 在用startActivity进入支付中心
                toPayCenter(orderjson);
            }
        } else if (url.contains("xifu://scan")) {
            // 这儿解析到指定的scan
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivity(intent);
        } else if (url.contains("bindStumpSuccess")) {
            // 重新刷新一下PROFILE
            getProfile();
        }
    }

    private void showRunLoadding() {
        // The gif is read from the APK's assets, so it needs no network.
        String srcString = "file:///android_asset/run_loadding.gif";
        //将gif图片加载在imageview里面，实现动画效果
        Glide.with(this)
                .load(srcString).into(run_loadding);
    }

    final void synCookies(Context context, String activity, String url) {
        String[] urlArrays = url.split("/");
        String schemeAndDomain = urlArrays[0] + "/" + urlArrays[1] + "/"
                + urlArrays[2];
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All stored cookies are removed first, so after this call the WebView holds only the
        // session cookie, for this one scheme and host.
        cookieManager.removeAllCookie();
        // The second parameter carries the session cookie string, not an activity.
        cookieManager.setCookie(schemeAndDomain, activity);
        CookieSyncManager.getInstance().sync();
        Config.putLog("synCookies to url :  " + schemeAndDomain);
    }

    private void synJavaCookies(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        // Unlike synCookies, the cookie is set on the given url as passed, without reducing it to
        // scheme and host.
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
        Config.putLog("synJavaCookies to url :  " + url);
    }

    /**
     * 路由到支付中心
     *
     * @param jsonString
     */
    private void toPayCenter(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            // Missing keys stay empty strings and the order query is still sent; malformed JSON is
            // only printed and no request is made.
            String order_no = "";
            String biz_no = "";
            if (object.has("order_no")) {
                order_no = object.getString("order_no");
            }
            if (object.has("biz_no")) {
                biz_no = object.getString("biz_no");
            }
            getOrderFromOrderCenter(biz_no, order_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户发送的AuthCode
     */
    private void verifyAuthCode() {
        // The session id goes along so the server can issue a code for the logged-in user.
        String sessionID = Config.getSessionId(this);
        AuthCode baseCode = new AuthCode();
        HomeAuthCodeController.getInstance().getAuthCodeFromHttp(baseCode, sessionID, new BaseJsonResponseHandler(
                new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onFailure(NormalResultEntity entity) {
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(NormalResultEntity entity) {
                        String data = entity.getData();
                        // Failures, null data and an empty code each end without loading the page;
                        // only the empty code and non-success codes show a message.
                        if (data != null) {
                            if (entity.getRetcode().equals(ResponseCode.RESPONSE_SUCCESS.toNormalString())
                                    && !TextUtils.isEmpty(data)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String authcode = jsonObject.optString("code");
                                    if (TextUtils.isEmpty(authcode)) {
                                        Toast.makeText(WebBizActivity.this, "获取授权失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        //必须保证URL里面不带?否则需要解析一下
                                        String paramURL = "?code=" + authcode;
                                        url = url + paramURL;
                                        loadURL();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(WebBizActivity.this, data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }));

    }

    /**
     * 获取用户的个人资料信息
     */
    public void getProfile() {
        AsyncHttpClient get = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(getApplicationContext());
        SharedPreferences preferences = getSharedPreferences("datas", MODE_PRIVATE);
        // userid may be null if none was saved, and is sent as such.
        String userid = preferences.getString("userid", null);
        params.put("userid", userid);
        params.put("no_ykt_balance", "yes");
        get.addHeader("Cookie", Config.getSessionId(this));
        // 60000 ms, so the request waits up to one minute before failing.
        get.setTimeout(60000);
        String url = "https://api.campus-wallet.example/app/v5/profile";
        get.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                e.printStackTrace();
                Config.showThrowableMsg(e, getApplicationContext());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (statusCode == 200 && response.has("retcode")) {
                        // This endpoint signals success with "0000".
                        if (response.getString("retcode").equals("0000")) {
                            Intent intent = new Intent("com.ixnenor.wallet.PROFILE");
                            intent.putExtra("profile", response.toString());
                            // Restricting the broadcast to this package keeps the profile JSON
                            // inside the app.
                            intent.setPackage(getPackageName());
                            SharedPreferences preferences = getApplicationContext().getSharedPreferences("datas", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // A missing real_name throws here, before either broadcast is sent,
                            // and the catch below only prints it, leaving the progress dialog to
                            // onFinish.
                            editor.putString("currentuser", (new JSONObject(response.toString()).getJSONObject("data")
                                    .getString("real_name")));
                            editor.putString("currentuser_profile", new JSONObject(response.toString()).getJSONObject("data").toString());
                            editor.apply();
                            sendBroadcast(intent);
                            //发起登录或注销的广播
                            Intent intentLoginOrLogout = new Intent("com.ixnenor.wallet.LOGIN_OR_LOGOUT");
                            sendBroadcast(intentLoginOrLogout);
                            // 进入业务
                            if (!TextUtils.isEmpty(biz_id)) {
                                NewBizBase newBizBase = new NewBizBase();
                                newBizBase.gotoProjectByById(WebBizActivity.this, biz_id);
                                //然后finish掉自己
                                finish();
                            }
                            Config.hideProgress();
                        } else {
                            Config.hideProgress();
                            Toast.makeText(getApplicationContext(),
                                    response.getString("retmsg"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * At most one picker callback is pending at a time; each is set to null after it is answered
     * so the WebView can open the chooser again.
     */
    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or arriving with no pending callback, are ignored.
        if (requestCode != FILE_CHOOSER_RESULT_CODE
                || (uploadMessage == null && uploadMessageAboveL == null))
            return;
        // Cancellation or a missing intent delivers null, which the WebView treats as no file
        // chosen.
        Uri result = data == null || resultCode != RESULT_OK ? null
                : data.getData();
        // The newer array callback takes precedence; onActivityResultAboveL computes its own
        // result from the intent.
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE
                || uploadMessageAboveL == null)
            return;
        // Stays null on cancel or when the intent carries nothing, which the WebView reads as no
        // file chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // Multiple selection arrives as ClipData, one Uri per item, for example three
                    // images give a three-element array.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also has a data string, it replaces any ClipData array with that
                // single Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is always answered, even with null, so the page's file input is released.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    final void openImageChooserActivity() {
        // Only openable image content is offered, and the system chooser lets the user pick the
        // app; the result returns with FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"),
                FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public void onPause() {
        // Pairs with onResume so Umeng analytics can measure time spent on this screen.
        super.onPause();
        //umeng统计
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //umeng统计
        MobclickAgent.onResume(this);
    }

    /**
     * 查询是否已绑定指静脉并进入对应页面
     */
    protected void queryIsBindVeinWithIntent() {
        // The progress dialog is hidden in every outcome: failure, finish, success and error code.
        Config.showProgress(this, getString(R.string.poll_progress_loading));
        QueryVeinIsNeedBind queryVeinIsNeedBind = new QueryVeinIsNeedBind();
        NormalHttpModel model = new NormalHttpModel();
        model.invoke(queryVeinIsNeedBind,
                new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onFailure(NormalResultEntity entity) {
                        Config.hideProgress();
                    }

                    @Override
                    public void onFinish() {
                        Config.hideProgress();
                    }

                    @Override
                    public void onSuccess(NormalResultEntity entity) throws JSONException {
                        // "1" opens the vein information screen and closes this one, "0" opens the
                        // binding screen for result 19 while this screen stays, and any other
                        // value does nothing.
                        if (entity.getRetcode().equals("000000")) {
                            Config.hideProgress();
                            String data = entity.getData();
                            String is_bind_vein = "0";
                            String user_type_name = "";
                            String user_type = "";
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                // getString throws JSONException when is_bound or a later
                                // user-type key is missing, and the callback declares that
                                // exception instead of catching it.
                                is_bind_vein = jsonObject.getString("is_bound");
                                if (!TextUtils.isEmpty(is_bind_vein) && is_bind_vein.equals("1")) {
                                    //已绑定，进入指静脉信息页面
                                    Intent intent = new Intent(WebBizActivity.this, VeinInfoActivity.class);
                                    user_type_name = jsonObject.getString("user_type_name");
                                    user_type_name = (TextUtils.isEmpty(user_type_name) ? "" : user_type_name);
                                    user_type = jsonObject.getString("user_type");
                                    user_type = (TextUtils.isEmpty(user_type) ? "" : user_type);
                                    intent.putExtra("user_type_name", user_type_name);
                                    intent.putExtra("user_type", user_type);
                                    startActivity(intent);
                                    finish();
                                } else if (!TextUtils.isEmpty(is_bind_vein) && is_bind_vein.equals("0")) {
                                    //进入绑定指静脉的页面
                                    Intent intent = new Intent(WebBizActivity.this, VeinBindActivity.class);
                                    startActivityForResult(intent, 19);
                                }
                            }
                        } else {
                            // Non-success codes show the server's message as a toast.
                            Toast.makeText(WebBizActivity.this, entity.getRetmsg(), Toast.LENGTH_SHORT).show();
                            Config.hideProgress();
                        }
                    }
                }), Config.getSessionId(getApplicationContext()));
    }

}
