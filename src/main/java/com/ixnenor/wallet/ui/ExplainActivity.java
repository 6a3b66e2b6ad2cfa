/*
 * Shows three help pages for a school, each in its own WebView, switched by three radio buttons
 * with an indicator view under each. The school comes from the optional "school_id" extra,
 * defaults to "1", and is inserted into every page URL. The first page loads in initViews.
 * onClickEvent swaps visibility and text colours for the chosen tab, then posts message 17, 18 or
 * 19 to the handler, which loads that tab's page again on every click. School "13" has no third
 * tab.
 */
package com.ixnenor.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;

public class ExplainActivity extends XifuBaseActivity{
	WebView web_exp1;
	WebView web_exp2;
	WebView web_exp3;
	WebViewClient client;
	private View v1;
	private View v2;
	private View v3;
	private RadioButton rb_one;
	private RadioButton rb_two;
	private RadioButton rb_three;
	/**
	 * Used verbatim as a path segment, so "5" gives .../schools/school_5/ in each URL.
	 */
	String school_id = "1";

	private void initViews() {
		rb_one = (RadioButton) findViewById(R.id.rb_one);
		rb_two = (RadioButton) findViewById(R.id.rb_two);
		rb_three = (RadioButton) findViewById(R.id.rb_three);
		web_exp1 = (WebView) findViewById(R.id.web_exp1);
		web_exp2 = (WebView) findViewById(R.id.web_exp2);
		web_exp3 = (WebView) findViewById(R.id.web_exp3);
		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		v3 = findViewById(R.id.v3);
		// One plain WebViewClient is shared by all three views. Attaching any client keeps link
		// navigation inside the WebView instead of handing it to a browser app.
		client = new WebViewClient();
		rb_one.setTextColor(getResources().getColor(R.color.tab_text_seleted));
		web_exp1.setVisibility(View.VISIBLE);
		v1.setVisibility(View.VISIBLE);
		v2.setVisibility(View.INVISIBLE);
		v3.setVisibility(View.INVISIBLE);
		web_exp1.loadUrl("https://api.service.example/static/xifu_files/schools/"
			+ "school_"+school_id+"/shiyongshuoming.html");
		web_exp1.setWebViewClient(client);
		// For school 13, the third WebView, its button and its indicator are set to GONE, so the
		// two remaining tabs take the space.
		if (school_id.equals("13")) {
			web_exp3.setVisibility(View.GONE);
			rb_three.setVisibility(View.GONE);
			v3.setVisibility(View.GONE);
		}
		// JavaScript is on and the cache is bypassed for all three views, so each tab click
		// fetches its page fresh from the server.
		WebSettings ws = web_exp1.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		WebSettings ws1 = web_exp2.getSettings();
		ws1.setJavaScriptEnabled(true);
		ws1.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		WebSettings ws2 = web_exp3.getSettings();
		ws2.setJavaScriptEnabled(true);
		ws2.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_explain);
		Config.setMIUITitle(this);

		ExitApplication.getInstance().addActivity(this);
		Intent it = getIntent();
		// Without the extra, school_id keeps its default. It must be set before initViews builds
		// the first URL.
		if (it.hasExtra("school_id")) {
			school_id = it.getStringExtra("school_id");
		}
		initViews();
	}

	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.rb_one:
			rb_one.setTextColor(getResources().getColor(
					R.color.theme_color));
			rb_two.setTextColor(getResources().getColor(
					R.color.xlistview_header_hint_textcolor_normal));
			rb_three.setTextColor(getResources().getColor(
					R.color.xlistview_header_hint_textcolor_normal));
			web_exp1.setVisibility(View.VISIBLE);
			web_exp2.setVisibility(View.GONE);
			web_exp3.setVisibility(View.GONE);
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.INVISIBLE);
			// Keeps the third indicator GONE for school 13, because INVISIBLE would bring back its
			// layout space.
			if (school_id.equals("13")) {
				v3.setVisibility(View.GONE);
			} else {
				v3.setVisibility(View.INVISIBLE);
			}
			// Loading goes through the handler; message codes 17 to 19 map to tabs one to three in
			// handleMessage.
			handler.sendEmptyMessage(17);
			break;
		case R.id.rb_two:
			rb_two.setTextColor(getResources().getColor(
					R.color.theme_color));
			rb_one.setTextColor(getResources().getColor(
					R.color.xlistview_header_hint_textcolor_normal));
			rb_three.setTextColor(getResources().getColor(
					R.color.xlistview_header_hint_textcolor_normal));
			web_exp2.setVisibility(View.VISIBLE);
			web_exp1.setVisibility(View.GONE);
			web_exp3.setVisibility(View.GONE);
			v2.setVisibility(View.VISIBLE);
			v1.setVisibility(View.INVISIBLE);
			if (school_id.equals("13")) {
				v3.setVisibility(View.GONE);
			} else {
				v3.setVisibility(View.INVISIBLE);
			}
			handler.sendEmptyMessage(18);
			break;
		case R.id.rb_three:
			rb_three.setTextColor(getResources().getColor(
					R.color.theme_color));
			rb_two.setTextColor(getResources().getColor(
					R.color.xlistview_header_hint_textcolor_normal));
			rb_one.setTextColor(getResources().getColor(
					R.color.xlistview_header_hint_textcolor_normal));
			web_exp3.setVisibility(View.VISIBLE);
			web_exp2.setVisibility(View.GONE);
			web_exp1.setVisibility(View.GONE);
			v3.setVisibility(View.VISIBLE);
			v2.setVisibility(View.INVISIBLE);
			v1.setVisibility(View.INVISIBLE);
			handler.sendEmptyMessage(19);
			break;
		}

	}

	/**
	 * Created on the UI thread while the activity is constructed, so its messages run on the main
	 * looper, where WebView calls must happen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				web_exp1.loadUrl("https://api.service.example/static/xifu_files/schools/"
						+ "school_"+school_id+"/shiyongshuoming.html");
				web_exp1.setWebViewClient(client);
				break;
			case 18:
				web_exp2.loadUrl("https://api.service.example/static/xifu_files/schools/"
						+ "school_"+school_id+"/chongzhixiane.html");
				web_exp2.setWebViewClient(client);
				break;
			case 19:
				web_exp3.loadUrl("https://api.service.example/static/xifu_files/schools/"
						+ "school_"+school_id+"/tongbuditu.html");
				web_exp3.setWebViewClient(client);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Loads every clicked link in the same view and returns true to mark the URL as handled.
	 */
	public class MyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// 点击网页中的链接，直接在当前网页跳转，不用启动系统自带浏览器。
        view.loadUrl(url);
        return true;
    }
	}
}
