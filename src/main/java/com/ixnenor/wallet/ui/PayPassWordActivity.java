/*
 * Takes the pay password on a custom keyboard and submits the payment. onCreate pins the input
 * panel to the bottom with the height from the "height" extra, then sets up KeyboardUtil. When
 * input is complete it checks the network, shows progress and calls startPayTerrace. onResume
 * fills the order and card fields from the extras, and the POST sends those fields. A success code
 * broadcasts PAYSUCCESS with the order number and opens PayResultActivity with the response's
 * "data".
 */
package com.ixnenor.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.KeyboardUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayPassWordActivity extends WBaseActivity {
	private RelativeLayout rl_main;
	LinearLayout layout_input;
	KeyboardUtil keyBoard;
	
	/**
	 * Every field starts as "" so that a missing value is sent as an empty string.
	 */
	String order_no = "";
	private String pay_no = "";
	private String paydatas = "";
	private String pay_amount = "";
	private String goods_name = "";
	private String seller_name = "";
	private String card_no = "";		//卡号
	private String bindid = "";
	private String pay_type = "";
	
	/**
	 * onNewIntent replaces this, and onResume reads it.
	 */
	private Intent extra_intent;

	/**
	 * 解析传递过来的JSON订单数据
	 */
	private void parsePayDatas() {
		// Each key is optional, and an absent key keeps the previous value. Text that is not valid
		// JSON is printed and leaves the fields unchanged.
		JSONObject order_json;
		try {
			order_json = new JSONObject(paydatas);
			if (order_json.has("goods_name")) {
				goods_name = order_json.getString("goods_name");
			}
			if (order_json.has("seller_name")) {
				seller_name = order_json.getString("seller_name");
			}
			if (order_json.has("pay_amount")) {
				pay_amount = order_json.getString("pay_amount");
			}
			if (order_json.has("order_no")) {
				order_no = order_json.getString("order_no");
			}
			if (order_json.has("pay_no")) {
				pay_no = order_json.getString("pay_no");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析支付成功的数据包
	 */
	final void parsePayResult(JSONObject jo) {
		try {
			// The "data" object is passed on as text in the "result" extra. Without it the
			// exception is printed and this screen stays open.
			JSONObject result = jo.getJSONObject("data");
			Intent i = new Intent(this, PayResultActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			i.putExtra("result", result.toString());
			startActivity(i);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用支付中台支付接口
	 */
	final void startPayTerrace(String password) {
		final AsyncHttpClient client = Config.getHttpClientWithParams(this, true);
		RequestParams params = Config.addOSInfo(getApplicationContext());
		// The typed password is sent with is_no_password set to "no". The card and order fields
		// come from onResume, which runs after onCreate and so before the user can finish typing.
		params.put("is_no_password", "no");
		params.put("pay_amount", pay_amount);
		params.put("pay_no", pay_no);
		params.put("order_no", order_no);
		params.put("pay_password", password);
		params.put("pay_type", pay_type);
		params.put("buyer_card_no", card_no);
		params.put("buyer_card_bindid", bindid);
		params.put("goods_name", goods_name);
		params.put("seller_name", seller_name);
		client.post("https://api.wallet-service.example/yjf_pay/external/v1/pay_trade", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// This overload handles a non-JSON failure body. Both failure paths hide
						// the progress and show the throwable's message.
						Config.putLog("XXXXXXXXXXXY服务器连接失败YYYYYYYYYYYY");
						throwable.printStackTrace();
						Config.hideProgress();
						Config.showThrowableMsg(throwable,
								getApplicationContext());
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject jo) {
						Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY"
								+ statusCode);
						super.onFailure(statusCode, headers, throwable, jo);
						Config.hideProgress();
						Config.showThrowableMsg(throwable,
								getApplicationContext());
					};

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure, so the progress also closes on the paths
						// that show nothing.
						Config.hideProgress();
					};

					@Override
					public void onSuccess(int statuCode, Header[] headers,
							JSONObject jo) {
						// Only status 200 is examined. A response without "retcode" is ignored and
						// leaves only the closed progress.
						if (statuCode == 200) {
							Config.putLog("XXXXXXXXXXXY服务器连接成功YY一卡通充值YYYYYYYYYY");
							try {
								if (jo.has("retcode")) {
									String retcode = jo.getString("retcode");
									Config.putLog("返回码：" + retcode);
									// On "000000" a package-limited PAYSUCCESS broadcast carries
									// order_no, then the result screen opens. "2002" calls
									// Config.reLogin, and any other code toasts "retmsg" while
									// this screen stays open.
									if (retcode.equals("000000")) {
										Config.putLog(jo.toString());
										Intent it = new Intent();
										it.setAction("com.ixnenor.wallet.PAYSUCCESS");
										it.setPackage(PayPassWordActivity.this.getPackageName());
										it.putExtra("order_no", order_no);
										sendBroadcast(it);
										parsePayResult(jo);
									} else if (retcode.equals("2002")) {
										Config.reLogin(PayPassWordActivity.this);
									} else {
										Toast.makeText(getApplicationContext(),
												jo.getString("retmsg"),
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pay_model_keyboard_pay);
		Config.setMIUITitle(this, "#8a000000");
		extra_intent = getIntent();
		layout_input = (LinearLayout) findViewById(R.id.layout_input_view);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		// Falls back to the layout's own height when there is no extra. The panel is anchored to
		// the parent's bottom.
		int height = extra_intent.getIntExtra("height",
				rl_main.getLayoutParams().height);
		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		rl_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl_main.setLayoutParams(rl_params);

		keyBoard = new KeyboardUtil(this, this, layout_input,
				new KeyboardUtil.InputFinishListener() {

					@Override
					public void inputHasOver(String password) {
						if (!Config.hasInternet(PayPassWordActivity.this)) {
							Config.showNetWorkWarring(PayPassWordActivity.this);
						} else {
							Config.showProgress(PayPassWordActivity.this,R.string.is_paying);
							startPayTerrace(password);
						}
						// The keyboard hides whether or not the request was sent. Touching the
						// input shows it again.
						keyBoard.hideKeyboard();
					}
				});
		layout_input.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyBoard.showKeyboard();
				// Returning false lets the touch continue to the view's normal handling.
				return false;
			}
		});

		// The keyboard opens as soon as the screen is created.
		keyBoard.showKeyboard();

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.extra_intent = intent;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (extra_intent.hasExtra("paydatas")) {
			paydatas = extra_intent.getStringExtra("paydatas");
			parsePayDatas();
		}
		if (extra_intent.hasExtra("card_no")) {
			card_no = extra_intent.getStringExtra("card_no");
		}
		if (extra_intent.hasExtra("bindid")) {
			bindid = extra_intent.getStringExtra("bindid");
		}
		if (extra_intent.hasExtra("pay_type")) {
			pay_type = extra_intent.getStringExtra("pay_type");
		}

	}

	public void onClickEvent(View v) {
		// Only the back view is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}

}
