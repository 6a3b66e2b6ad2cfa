/*
 * Shows one donation project: a cover image, a web page describing it, and its donated amount and
 * donor count, plus progress toward the cap for capped projects. The launching screen supplies the
 * project and profile values as intent extras. onCreate only binds the views and keeps the intent,
 * onNewIntent swaps in a newer one, and onResume copies the extras into fields and then starts two
 * independent requests. getDenotePrjInfo passes the returned web_url to loadURL, getDenotePrjAmt
 * passes the data object to addToViews, and either can finish first. The submit button forwards
 * the same values to RibutionPayActivity.
 */
package com.ixnenor.wallet.ui.ribition;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.NumberFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 单个捐赠项目的详情
 * 
 *
 */
public class RibutionDetailActivity extends XifuBaseActivity {
	private Button btn_submit;
	private TextView tv_count;
	private	ScrollView sv_content;
	private RelativeLayout rl_progress;
	private TextView tv_donation_value;
	private	ImageView iv_cover;
	private	WebView wv_team_detail;
	private TextView tv_limit_amount;
	private TextView tv_now_value;
    private ProgressBar pb_progress;
    private TextView textView3;
    private RelativeLayout rl_left;
    private RelativeLayout rl_left2;

	/**
	 * Holds the launching intent. onResume reads extras from it, and onNewIntent replaces it so a
	 * reused instance picks up the new project.
	 */
	private Intent intent;
	
	//获得到的信息(是否实名信息)
	private String is_cert = "";
	private String yjf_balance="";
	private String userid = "";
	private String real_name = "";
    private String school_id;


	private String project_title = "";
	/**
	 * Stays -1 until onResume finds a project_id extra; both requests send it as prj_id.
	 */
	private int project_id = -1;

    /**
     * Fills the summary from the data object. Glide loads the advertise URL into the cover and
     * shows a placeholder drawable until the image arrives. Amounts arrive as strings and are
     * parsed as floats.
     */
    final void addToViews(JSONObject jo) throws JSONException {
        Glide.with(this).load(jo.getString("advertise"))
                .fitCenter()
                .placeholder(R.drawable.jiazai_l)
                .crossFade()
                .into(iv_cover);

       String amt =  jo.getString("amount");
        // With limit_tag 1 the progress block is shown. The bar needs ints, so both amounts are
        // truncated: limit_amount "1000.50" and amount "250.75" give a max of 1000 and progress of
        // 250. The label uses the unrounded ratio 250.75 / 1000.5 = 0.250625, which the percent
        // instance (times 100, at most two decimals) formats as "25.06%".
        if (jo.getInt("limit_tag") == 1) {  //1 限制，0不限制

            rl_progress.setVisibility(View.VISIBLE);
            String amount = jo.getString("limit_amount");
            tv_limit_amount.setText(amount);
            Config.putLog("(int)limit_amount="+((int) Float.parseFloat(amount)));
            pb_progress.setMax((int) Float.parseFloat(amount));
            pb_progress.setProgress((int) Float.parseFloat(amt));
            NumberFormat nf1 = NumberFormat.getPercentInstance();
            nf1.setMaximumFractionDigits(2);
            String percent = nf1.format(Float.parseFloat(amt) / Float.parseFloat(amount));
            textView3.setText(percent);
        }

        // The donated amount and frequency are shown whether or not the project is capped.
        tv_donation_value.setText(amt);
        tv_count.setText(jo.getString("frequency"));
        // Only status 1 enables the submit button and gives it its left drawable; other statuses
        // leave the button as the layout defines it.
        if (jo.getInt("status") == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.submit_btn_bg);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btn_submit.setCompoundDrawables(drawable, null, null, null);
            btn_submit.setEnabled(true);
        }
    }

	/**
	 * Binds the layout views, which must happen before any response handler touches them; this
	 * holds because onCreate calls it before onResume starts the requests. The web view is bound
	 * from the id wv_cover.
	 */
	private void intiViews() {
		btn_submit = (Button) findViewById(R.id.btn_submit);
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		iv_cover = (ImageView) findViewById(R.id.iv_cover);

		tv_count = (TextView) findViewById(R.id.tv_count);
		rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
		tv_donation_value = (TextView) findViewById(R.id.tv_donation_value);

		tv_limit_amount = (TextView) findViewById(R.id.tv_limit_amount);
		textView3 = (TextView) findViewById(R.id.textView3);
		tv_now_value = (TextView) findViewById(R.id.tv_now_value);
		
		rl_left=(RelativeLayout) findViewById(R.id.rl_left);
		rl_left2=(RelativeLayout) findViewById(R.id.rl_left2);

		wv_team_detail = (WebView) findViewById(R.id.wv_cover);

		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
	}
	
	// 加载webview加载url
	final void loadURL(String url) {
		// Enables JavaScript and holds back network images: they stay blocked until onPageFinished
		// clears the flag, so the page text renders first. The content height and scale are only
		// logged.
		WebSettings settings = wv_team_detail.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setBlockNetworkImage(true);
		wv_team_detail.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.getSettings().setBlockNetworkImage(false);
				int height = view.getContentHeight();
				float scale = view.getScale();

				Config.putLog("内容高度：" + height + "缩放比例：" + scale);
			}
		});
		wv_team_detail.loadUrl(url);
	}
	
	// 单个项目的概况
	public void getDenotePrjAmt() {
		// Posts prj_id with the session cookie and a 60-second timeout. On retcode "0000" the data
		// object goes to addToViews, any other retcode toasts retmsg, and a non-200 code or
		// parsing error is dropped after printing.
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("prj_id", project_id);
		client.addHeader("Cookie", Config.getSessionId(RibutionDetailActivity.this));
		client.setTimeout(60000);
		client.post("https://api.walletservice.example/app/denote/v1/denote_prj_amt", params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Config.putLog("--服务器-失敗---");
				throwable.printStackTrace();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Config.putLog("--服务器-失敗--JSONObject--" + statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					Config.putLog("--服务器OK--请求单个捐赠项目概况----");
					try {
						if (response.has("retcode")) {
							String retcode = response.getString("retcode");
							Config.putLog("单个捐赠项目概况：" + response.toString());
							Config.putLog("返回碼：" + retcode);
							if (retcode.equals("0000")) {
								JSONObject data = response.getJSONObject("data");
								// A JSONException thrown inside addToViews is caught below, and
								// any views it has already filled keep their new values.
								addToViews(data);
							} else {
								Toast.makeText(getApplicationContext(), response.getString("retmsg"),
										Toast.LENGTH_SHORT).show();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	// 获取具体捐赠项目信息
	public void getDenotePrjInfo() {
		// Same request shape as getDenotePrjAmt, against the project info endpoint; success hands
		// data.web_url to loadURL.
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("prj_id", project_id);
		client.addHeader("Cookie", Config.getSessionId(RibutionDetailActivity.this));
		client.setTimeout(60000);
		client.post("https://api.walletservice.example/app/denote/v1/denote_prj_info", params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Config.putLog("--服务器-失敗---");
				throwable.printStackTrace();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Config.putLog("--服务器-失敗--JSONObject--" + statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					Config.putLog("--服务器OK--获取具体捐赠信息web view----");
					try {
						if (response.has("retcode")) {
							String retcode = response.getString("retcode");
							Config.putLog("具体捐赠信息web view：" + response.toString());
							Config.putLog("返回碼：" + retcode);
							if (retcode.equals("0000")) {
								JSONObject data = response.getJSONObject("data");
								loadURL(data.getString("web_url"));
							} else {
								Toast.makeText(getApplicationContext(), response.getString("retmsg"),
										Toast.LENGTH_SHORT).show();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * 点击返回，或跳转到捐赠支付
	 */
	public void onClickEvent(View view) {
		int id = view.getId();
        // The intent is built and flagged before the switch, but only the submit case uses it;
        // this local hides the intent field.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        switch (id) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.btn_submit:// 提交
			// Passes on, unchanged, the profile values and project id and title that onResume
			// copied from the list screen's extras.
			intent.setClass(this, RibutionPayActivity.class);
			intent.putExtra("yjf_balance", yjf_balance);
			intent.putExtra("is_cert", is_cert);
			intent.putExtra("real_name", real_name); // 实名信息
			intent.putExtra("project_id", project_id); // 点击的公益id
			intent.putExtra("project_title", project_title); // 点击的公益名称
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉activity标题
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ribution_detail);
		Config.setMIUITitle(this);
		
		ExitApplication.getInstance().addActivity(this);

		// Kept for onResume, which reads the extras each time the screen resumes.
		intent = getIntent();

		intiViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.intent = intent;

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each extra is copied only if present, so a missing key keeps the previous value;
		// getIntExtra's -1 default applies only when project_id exists with another type.
		if (intent.hasExtra("yjf_balance")) {
			yjf_balance = intent.getStringExtra("yjf_balance");
		}
		if (intent.hasExtra("is_cert")) {
			is_cert = intent.getStringExtra("is_cert");
		}
		if (intent.hasExtra("real_name")) {
			real_name = intent.getStringExtra("real_name");
		}
		if (intent.hasExtra("project_id")) {
			project_id = intent.getIntExtra("project_id", -1);
		}
		if (intent.hasExtra("project_title")) {
			project_title = intent.getStringExtra("project_title");
		}

		// Both requests run on every resume, after the extras are copied so they send the current
		// project_id; coming back from the payment screen therefore refreshes the amounts.
		getDenotePrjInfo();
		getDenotePrjAmt();
	}
}
