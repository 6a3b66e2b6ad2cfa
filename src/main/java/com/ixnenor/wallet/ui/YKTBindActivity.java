/*
 * Hosts a WebView page for binding a card and then sends the user on to a follow-up screen.
 * initViews sets up the view, copies the session cookie into the WebView and loads the binding
 * page. Links in the page are intercepted: the custom scheme is parsed, service-host links stay in
 * the view with the cookie re-synced, and tel links open the dialer. A success marker in a
 * custom-scheme link triggers getProfile, which stores the profile and calls gotoBusiness.
 * gotoBusiness then uses the GoToProjectModle from the launching intent to choose a project
 * screen, a result code or the vein-binding check.
 */
package com.ixnenor.wallet.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.GoToProjectModle;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.NormalHttpModel;
import com.ixnenor.wallet.invokeitem.QueryVeinIsNeedBind;
import com.ixnenor.wallet.newxifu.NewBizBase;
import com.ixnenor.wallet.ui.vein.VeinInfoActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class YKTBindActivity extends Activity {

    private WebView wv_content = null;
    private ImageView run_loadding = null;
	private Intent extra_intent;
    /**
     * This is only set when the launching intent carries the "GoToProjectModle" extra; if it is
     * null, gotoBusiness does nothing after a successful bind.
     */
    private GoToProjectModle mGotoMsg;
    RelativeLayout wv_run_loading_rl;
	TextView txt_title;
    ProgressBar pb_web;

    /**
     *返回
     */
    private void goback(){
    	// Steps back through the page history first and only closes the activity when there is
    	// none left.
    	if(wv_content.canGoBack()){
    		wv_content.goBack();
    	}else{
    		finish();
    	}
    }
    
    /**
     * 前往公司首页
     */
    final void gotoBusiness(){
    	// The fields are checked in a fixed order of priority, and only the first non-empty one is
    	// used: biz id, then H5 url, then the vein-info flag.
    	if(mGotoMsg != null){
  		  //判断是否为 app url open 的 方式
    		if(!TextUtils.isEmpty(mGotoMsg.getBiz_id()))
    		{
    			// A biz id of "20" does not open a project; it returns result code 20 to the
    			// caller and closes.
    			if(mGotoMsg.getBiz_id().equals("20")){
    				setResult(20);
    				finish();
    			}else{
    				NewBizBase mNewBizBase = new NewBizBase();
					mNewBizBase.gotoProjectByById(this, mGotoMsg.getBiz_id());
    			}
    		}
    		//h5 url 跳转
    		else if(!TextUtils.isEmpty(mGotoMsg.getBiz_h5_url()))
    		{
    			NewBizBase mNewBizBase = new NewBizBase();
    			// The H5 url goes through the same NewBizBase method that takes a biz id in the
    			// branch above.
    			mNewBizBase.gotoProjectByById(this,mGotoMsg.getBiz_h5_url());
    		}else if(!TextUtils.isEmpty(mGotoMsg.getIsVeinInfo())){
    			queryVeinIsNeedBind();
    		}
    	}
    }
    
    @TargetApi(16)
	private void initViews(){
    	wv_run_loading_rl = (RelativeLayout) findViewById(R.id.wv_run_loading_rl);
    	txt_title = (TextView)findViewById(R.id.txt_title);
    	run_loadding = (ImageView) findViewById(R.id.run_loadding);
    	wv_content = (WebView)findViewById(R.id.wv_content);
    	pb_web = (ProgressBar)findViewById(R.id.pb_web);
    	// The animated loading overlay starts before the first page load and is hidden again in
    	// onPageFinished.
    	showRunLoadding();

        //wv的设置
        WebSettings settings  = wv_content.getSettings();
        String oldAgent = settings.getUserAgentString();
    	WebSettings wvcs = wv_content.getSettings();
       	// The app version is appended to the WebView's default user agent, for example "<default
       	// agent>; xifuapp/<version name>".
       	wvcs.setUserAgentString(oldAgent+"; xifuapp/"+Config.getVerName(getApplicationContext()));

        settings.setJavaScriptEnabled(true);//允许使用js
        settings.setBuiltInZoomControls(false);
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // JavaScript and file access are enabled, while pages loaded from file URLs may not reach
        // other files or origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccessFromFileURLs(false);

        //设置wv的各种事件的处理类
        WebViewClient wvc = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb_web.setVisibility(View.INVISIBLE);
                wv_run_loading_rl.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each navigation resets the progress bar to 0 and shows both the bar and the
                // overlay, and onPageFinished hides them again.
                pb_web.setProgress(0);
                pb_web.setVisibility(View.VISIBLE);
                wv_run_loading_rl.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the app has handled the URL itself; only external links and
                // decoding failures fall through to the default WebViewClient result.
                boolean result = true;
                try {
                    String dUrl = URLDecoder.decode(url,"utf-8");

                    //xifu数据
                    if(dUrl.toString().startsWith("xifu://")){
                        parseURLData(dUrl);
                    }
                    //app 业务
                    else if(url.startsWith("https://api.wallet-service.example/") || url.equals("https://api.wallet-service.example")){
                        // The cookie is re-synced before each in-app load, so the session cookie
                        // is present even though synCookies clears all other cookies.
                        synCookies(YKTBindActivity.this.getApplicationContext(), Config.getSessionId(YKTBindActivity.this.getApplicationContext()),url);//解决同步cookie到webview
                        view.loadUrl(url);
                    }
                    //tel
                    else if(url.startsWith("tel:")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    //外部url
                    else{
                        result = super.shouldOverrideUrlLoading(view, url);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Toast.makeText(YKTBindActivity.this, "服务器URL数据错误", Toast.LENGTH_SHORT).show();
                    // If decoding fails, a toast is shown and the default handling is used.
                    result = super.shouldOverrideUrlLoading(view, url);
                }

                return result;
            }
        };
        
        //wv的chromeset监控
        WebChromeClient wvcc = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_web.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    final JsResult result) {
                // The page's alert is replaced by a native dialog that cannot be dismissed, so the
                // JsResult is always confirmed through the OK button.
                new AlertDialog.Builder(YKTBindActivity.this)
                        .setTitle("提示信息")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                // Returning true tells the WebView that the dialog is handled here, and the page
                // waits until the result is confirmed.
                return true;
            }
            
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                    final JsResult result) {
                // Confirm works the same way as alert but adds a Cancel button that calls
                // result.cancel().
                new AlertDialog.Builder(YKTBindActivity.this)
                        .setTitle("提示信息")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            };

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's title is shown in the activity's own title bar.
                txt_title.setText(title);
            }
        };

        wv_content.setWebChromeClient(wvcc);
        wv_content.setWebViewClient(wvc);

        // The start page is the service host plus a relative path from Config, and the cookie is
        // synced before loading so the first request already carries the session.
        String url =  "https://api.wallet-service.example" + Config.bind_sid_relative_rl;
        synCookies(this,Config.getSessionId(this),url);
        wv_content.loadUrl(url);
    }
    final void parseURLData(String url){
        // Only a URL containing "bindStumpSuccess" is acted on; every other custom-scheme URL is
        // consumed without any effect.
        if(url.contains("bindStumpSuccess")){//绑卡成功
        	getProfile();
        }
    }
    
    private void queryVeinIsNeedBind(){
    	Config.showProgress(this, getString(R.string.vien_query_vein_txt));
    	QueryVeinIsNeedBind item = new QueryVeinIsNeedBind();
        NormalHttpModel mNormalHttpModel = new NormalHttpModel();
        // The request sends the session id; the outcome decides which vein screen replaces this
        // activity.
        mNormalHttpModel.invoke(item, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {
                    @Override
                    public void onSuccess(NormalResultEntity obj) throws JSONException {
                        // Any retcode other than "000000" shows the server's message and leaves
                        // the user on this page.
                        if(obj.getRetcode().equals("000000")){
                        	Config.hideProgress();
                        	String data = obj.getData();
                        	// If the data is empty, the progress is hidden and nothing else
                        	// happens; an "is_bound" value of "1" opens the info screen with
                        	// "need_bind", and any other value opens the binding screen.
                        	if(!TextUtils.isEmpty(data)){
                        		JSONObject obj_data = new JSONObject(data);
                        		String is_bound = obj_data.getString("is_bound");
                        		if(!TextUtils.isEmpty(is_bound) && is_bound.equals("1")){
                        			Intent intent = new Intent(YKTBindActivity.this, VeinInfoActivity.class);
                        			intent.putExtra("need_bind", "1");
                        			startActivity(intent);
                        			finish();
                        		}else{
                        			Intent intent = new Intent(YKTBindActivity.this, VeinBindActivity.class);
                        			startActivity(intent);
                        			finish();
                        		}
                        	}
                        }else{
                        	Toast.makeText(YKTBindActivity.this, obj.getRetmsg(), Toast.LENGTH_SHORT).show();
                        	Config.hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(NormalResultEntity obj) {
                    	Config.hideProgress();
                    }

                    @Override
                    public void onFinish(){
                        Config.hideProgress();
                    }
                }
            ), Config.getSessionId(this));
    }
    
    private void showRunLoadding(){
        // The loading image is an animated GIF from the app's assets, loaded with Glide.
        Glide.with(YKTBindActivity.this).load("file:///android_asset/run_loadding.gif").into(run_loadding);
    }

    /**
     * 设置cookie的方法
     * @param context
     * @param cookie
     * @param url
     */
    final void  synCookies(Context context, String cookie,String url) {
    	// An empty URL is ignored.
    	if(TextUtils.isEmpty(url))return;
    	String[] parts = url.split("/");
    	String furl = parts[0]+ "/" + parts[1] + "/" + parts[2] ;
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        
        // All cookies in the WebView are removed first, so after the sync only this session cookie
        // remains.
        cookieManager.removeAllCookie();//移除
        cookieManager.setCookie(furl, cookie);
        CookieSyncManager.getInstance().sync();
    }
    
    public void getProfile(){
    	// This request uses a 60 second timeout and asks for the profile without the card balance.
    	Config.showProgress(YKTBindActivity.this, R.string.vien_query_vein_txt);
		final SharedPreferences preferences = getSharedPreferences("datas",
				Context.MODE_PRIVATE);
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams requestParams = Config.addOSInfo(this);
		requestParams.put("userid", preferences.getString("userid", null));
		requestParams.put("no_ykt_balance", "yes");
		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60*1000);//请求60秒超时
		client.post("https://api.wallet-service.example/app/v5/profile", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if (statusCode == HttpStatus.SC_OK) {
						JSONObject jsonObject = response;
						if (jsonObject.has("retcode") ) {
							// This check accepts only the four-digit success code "0000".
							if(jsonObject.getString("retcode").equals("0000")){
								SharedPreferences.Editor editor = preferences.edit();
								// The user's real name and the whole "data" object are stored in
								// the "datas" preferences before navigation, so the next screen
								// can read them.
								editor.putString("currentuser", new JSONObject(jsonObject.toString()).getJSONObject("data").getString("real_name"));
								editor.putString("currentuser_profile", new JSONObject(jsonObject.toString()).getJSONObject("data").toString());
								editor.apply();
								// The next screen is chosen only after the profile has been saved.
								gotoBusiness();
								
								Config.putLog(jsonObject.toString());
							}else{
								Toast.makeText(YKTBindActivity.this, jsonObject.getString("retmsg"), Toast.LENGTH_SHORT).show();
							}
							// The progress is hidden on both retcode branches; onFinish hides it
							// again in every case.
							Config.hideProgress();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Config.hideProgress();
				}
			}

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
		});
	}
    
	public void onClickEvent(View v){
		// Both IDs are expected to be wired to this method from the layout: the content back
		// button walks the page history, and the title back button closes the activity directly.
		switch (v.getId()) {
		case R.id.content_index_back:
			goback();
			break;
		case R.id.btn_back_title:
			finish();
			break;
		default:
			break;
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_apply);
        MobclickAgent.onEvent(this, "YKTBindActivity");
        ExitApplication.getInstance().addActivity(this);
        extra_intent = getIntent();
        // The extra is optional; without it, mGotoMsg stays null.
        if(extra_intent.hasExtra("GoToProjectModle")){
        	mGotoMsg = (GoToProjectModle) extra_intent.getSerializableExtra("GoToProjectModle");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (wv_content != null) {
            // Before the WebView is destroyed, its content is blanked, its history cleared and the
            // view detached from its parent, then the field is set to null so later calls are
            // skipped.
            wv_content.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv_content.clearHistory();

            ((ViewGroup) wv_content.getParent()).removeView(wv_content);
            wv_content.destroy();
            wv_content = null;
        }
        super.onDestroy();
    }
}
