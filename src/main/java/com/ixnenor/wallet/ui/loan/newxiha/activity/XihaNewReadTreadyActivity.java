/*
 * Shows a loan contract as HTML and records the user's agreement. onCreate uses contract text
 * stored earlier, or fetches it and stores it with setXihaNewTreadyContent, before showData
 * renders it in a WebView. The next button stays unclickable until the checkbox, or the text
 * beside it, is ticked. Scrolling to the bottom swaps more_view for bottom_view. Confirming posts
 * agree=yes, and on success marks treaty "1" for the username through DBManager and opens
 * XihaNewPayShowActivity.
 */
package com.ixnenor.wallet.ui.loan.newxiha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.XihaPayStateEntity;
import com.ixnenor.wallet.db.DBManager;
import com.ixnenor.wallet.ui.WBaseActivity.HttpFailure;
import com.ixnenor.wallet.ui.WBaseActivity.HttpSuccess;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XihaNewReadTreadyActivity extends XihaNewBaseActivity {

	private WebView mContentWebView;
	CheckBox mCheckBox;
	TextView mTreatyTest;
	Button mBtnNext;
	ScrollView mScrollView;

	private WebSettings mWebSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiha_new_read_treaty_layout);

		// isLegalStr decides whether the stored text counts. If it doesn't, the fetch runs, and
		// showData is called only after a successful reply.
		String treatstr = getXihaNewTreadyContent();
		if (!isLegalStr(treatstr)) {// 如果之前没有获取到内容，则去获取一遍
			getTreadyContent();
		} else {// 如果之前已经获取了内容，则直接显示
			showData();
		}
	}

	private void getTreadyContent() {

		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());

		// 创建封装请求参数的集合
		RequestParams params = Config.addOSInfo(getApplicationContext());

		client.setTimeout(30000);
		client.addHeader("Cookie", Config.getSessionId(getContext()));

		client.post("https://api.campuswallet.example/loan/app/v4/credit_amount/query_econtract",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject responseBody) {
						try {
							// data.econtract is stored before rendering, so later visits find it
							// through getXihaNewTreadyContent and skip the request.
							if (isSuccessFromServer(responseBody)) {
								String treaty = responseBody
										.getJSONObject("data").getString(
												"econtract");
								setXihaNewTreadyContent(treaty);
								showData();
							} else {
								// An unsuccessful reply and all three failure overloads show the
								// same toast; the views are then never initialised.
								requestTreadyError();
							}
						} catch (JSONException e) {
							// A missing data or econtract key is only logged, and nothing is
							// shown.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						requestTreadyError();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						requestTreadyError();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						requestTreadyError();
					}
				});

	}

	final void requestTreadyError() {
		Toast.makeText(getContext(), R.string.xiha_new_require_protocol_error,
				Toast.LENGTH_LONG).show();
	}

	/** 获取到了协议内容后进行页面展示 */
	final void showData() {
		// Reads the stored text back rather than taking a parameter, so both paths in onCreate
		// render from the same source.
		String treatstr = getXihaNewTreadyContent();// 获取协议内容
		// Views are bound here, not in onCreate, so the listeners and view fields stay null until
		// content is available; onResume checks mBtnNext for null for this reason.
		initViews();
		DisplayMetrics metrics = getMetrics();// 屏幕尺寸信息
		// Screens taller than 1280 pixels get LARGER text: a 1920-pixel screen is enlarged, and
		// exactly 1280 keeps the default.
		if (metrics.heightPixels > 1280) {// 根据手机分辨率量身定制文字大小
			mContentWebView.getSettings().setTextSize(
					WebSettings.TextSize.LARGER);
		}
		// Null text renders an empty page instead of passing null to the WebView.
		mContentWebView.loadDataWithBaseURL("about:blank", treatstr == null ? ""
				: treatstr, "text/html", "utf-8", null);
		mContentWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	/** 初始化View */
	private void initViews() {
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mTreatyTest = (TextView) findViewById(R.id.text_treaty);
		mTreatyTest.setOnClickListener(textListener);
		mCheckBox = (CheckBox) findViewById(R.id.checkbox_treaty);
		mCheckBox.setOnCheckedChangeListener(listener);
		mBtnNext = (Button) findViewById(R.id.button_treaty_next);
		mBtnNext.setOnClickListener(clickListener);
		// Next starts unclickable; only the checkbox listener or the text listener enables it.
		mBtnNext.setClickable(false);

		mContentWebView = (WebView) findViewById(R.id.webview_treaty);
		mScrollView.setOnTouchListener(scrollListener);
	}

	View.OnTouchListener scrollListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY = v.getScrollY();

				int myHeight = v.getHeight();

				// offset is the full measured height of the scroll content.
				int offset = mScrollView.getChildAt(0).getMeasuredHeight();

				// Exact equality is needed. With a view 800 px tall and content 2000 px tall, only
				// scrollY 1200 counts, and it is checked only during ACTION_MOVE.
				if (scrollY + myHeight == offset) {
					initScrollBottom();
				}
				break;
			default:
				break;
			}
			// Returning false leaves the touch to the ScrollView, so scrolling still works.
			return false;
		}
	};

	/** 滚动条到达底部 */
	final void initScrollBottom() {
		// Nothing in this class changes these two views back, so they stay swapped.
		findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
		findViewById(R.id.more_view).setVisibility(View.GONE);

	}

	/**
	 * Keeps the text colour, button background and clickability in step with the checkbox state.
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				mTreatyTest.setTextColor(getResources().getColor(R.color.black_text_color));
				mBtnNext.setBackgroundResource(R.drawable.button_bg_selector);
				mBtnNext.setClickable(true);
			}else{
				mTreatyTest.setTextColor(getResources().getColor(R.color.grey_font_color));
				mBtnNext.setBackgroundResource(R.drawable.button_bg);
				mBtnNext.setClickable(false);
			}
				
		}
	};
	View.OnClickListener textListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mCheckBox.isChecked()){
				mTreatyTest.setTextColor(getResources().getColor(R.color.grey_font_color));
				// setChecked also fires the checked-change listener when the state changes, so the
				// same styling is applied twice.
				mCheckBox.setChecked(false);
				mBtnNext.setBackgroundResource(R.drawable.button_bg);
				mBtnNext.setClickable(false);
			}else{
				mTreatyTest.setTextColor(getResources().getColor(R.color.black_text_color));
				mCheckBox.setChecked(true);
				mBtnNext.setBackgroundResource(R.drawable.button_bg_selector);
				mBtnNext.setClickable(true);
			}
			
			
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RequestParams params = Config.addOSInfo(getApplicationContext());
			params.add("agree", "yes");
			initHttpRequest("https://api.campuswallet.example/loan/app/v4/credit_amount/confirm_econtract",
					params, true);
			// The success and failure callbacks are registered anew on every click, after
			// initHttpRequest is called.
			setHttpSuccess(new HttpSuccess() {
				@Override
				public void onHttpSuccess(JSONObject jsonObject)
						throws JSONException {
					if (isSuccessFromServer(jsonObject)) {
						DBManager manager = new DBManager(getContext());
						XihaPayStateEntity statueEntity = new XihaPayStateEntity();
						statueEntity.setUsername(getUsername());
						statueEntity.setTreaty("1");
						// One row per username: it is updated when present and added otherwise, so
						// agreeing again does not duplicate it.
						if (manager.hasXihaStatue(statueEntity)) {
							manager.updateXihaState(statueEntity);
						} else {
							manager.addXihaStatue(statueEntity);
						}

						Class<?> nextClass = XihaNewPayShowActivity.class;
						startActivity(new Intent(getContext(), nextClass)
								.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
					} else {
						// Shows the server's retmsg when isLegalDateFromJson accepts it, otherwise
						// a generic connection message.
						if (isLegalDateFromJson(jsonObject, "retmsg")) {
							showToast(getContext(),
									jsonObject.getString("retmsg"));
						} else {
							showToast(getContext(),
									getString(R.string.server_connect_fail));
						}
					}
				}
			});
			setHttpFailure(new HttpFailure() {
				@Override
				public void onHttpFailure(Throwable throwable) {
					failToCommit();
				}
			});
		}
	};

	/** 提交数据失败 */
	final void failToCommit() {
		showToast(getContext(), getString(R.string.xiha_new_check_commit_fail));
	}

	/**
	 * Every view routed here goes back, whatever its id.
	 */
	public void onClickEvent(View v) {
		goBack();
	}

	private void goBack() {
		Intent intent = new Intent(getContext(), FiveMainActivity.class);
		intent.putExtra("tab_index", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// mBtnNext is null until showData has run. On each resume the button is made unclickable
		// again, whatever the checkbox shows.
		if(mBtnNext != null){
			mBtnNext.setClickable(false);
		}
		
	}

}
