/*
 * Confirms a campus card recharge and starts its payment. onResume copies the amount, a masked
 * name and the student, school, balance and mobile details from the current Intent into fields and
 * views. The confirm button starts a chain of asynchronous posts: createOrder creates the order,
 * parseOrderDatas reads biz_no and order_no from it, getOrderFromOrderCenter queries that order,
 * and parsePayOrderDatas passes a PayCenterInfoBaseEntity to PayCenterActivity and closes this
 * screen. A second chain, getYKTStatus then getBankcards then parseData, uses the bound cards and
 * the wallet balance to open PayCenterActivity or offer card binding. One progress indicator,
 * shown and hidden through Config, spans each chain.
 */
package com.ixnenor.wallet.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.PayCenterInfoBaseEntity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 一卡通充值确认页面 */
public class RechargeConfirmationActivity extends XifuBaseActivity {
	/** 充值值 */
	private TextView tv_recharge_value, tv_name;
	/**
	 * Starts as the launching Intent and is replaced by onNewIntent; onResume reads every extra
	 * from it.
	 */
	Intent intent = null;
	private SharedPreferences preferences;
	/**
	 * Filled from Intent extras in onResume, where absent optional extras keep "", and userid from
	 * preferences in onCreate; these values feed the request params and the extras passed on.
	 */
	String real_name = "", profile_data = "", stuempno = "", school_id = "", yjf_balance = "", userid, receive_mobile = "",
			is_cert;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {

		// The window feature must be requested before super.onCreate and setContentView, otherwise
		// Android rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_confirmation);
		Config.setMIUITitle(this);
		ExitApplication.getInstance().addActivity(this);
		preferences = getSharedPreferences("datas", Context.MODE_PRIVATE);
		// Stays null when no userid is stored; getBankcards and getYKTStatus post it as it is.
		userid = preferences.getString("userid", null);
		intent = getIntent();
		initViews();
		// setFinishOnTouchOutside exists only from API 11, hence the guard; it keeps a
		// dialog-styled window open when the user taps outside it.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only stores the new Intent; Android calls onResume after onNewIntent, and onResume
		// re-reads the extras from it.
		this.intent = intent;

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tv_recharge_value = (TextView) this.findViewById(R.id.recharge_value);
		tv_name = (TextView) findViewById(R.id.name);
	}

	/** 获取已绑定银行卡列表 */
	final void getBankcards() {
		// Builds its own client with Config's scheme registry, the session cookie and a 60 s
		// timeout, not the Config.getHttpClientWithParams client used by the order requests.
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		// 常规的请求参数
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("userid", userid);
		client.addHeader("Cookie", Config.getSessionId(RechargeConfirmationActivity.this));
		client.setTimeout(60000);

		client.post("https://api.campuspay.example/app/v4/binded_cards_list", params, new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
				throwable.printStackTrace();
				Config.hideProgress();
				Config.showThrowableMsg(throwable, RechargeConfirmationActivity.this.getApplicationContext());
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY" + statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
				Config.showThrowableMsg(throwable, RechargeConfirmationActivity.this.getApplicationContext());
			}

			// onFinish follows both success and failure, so the progress indicator is hidden
			// whichever way this request ends.
			public void onFinish() {
				super.onFinish();
				Config.hideProgress();
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A success callback with any status other than 200 changes nothing on screen.
				if (statusCode == 200) {
					Config.putLog("XXXXXXXXXXXY服务器连接成功YYYYYYYYYYYY");
					Config.putLog(response.toString());
					try {
						if (response.has("retcode")) {
							String retcode = response.getString("retcode");
							Config.putLog("返回碼：" + retcode);
							// This endpoint reports success as "0000"; the order endpoints use
							// "000000".
							if (retcode.equals("0000")) {

								parseData(response.getJSONObject("data"));
							} else if (retcode.equals("2002"))
								Config.reLogin(RechargeConfirmationActivity.this);
							else {
								Toast.makeText(getApplicationContext(), response.getString("retmsg"),
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception exp) {
						// Also catches the NumberFormatException that parseData's Double.valueOf
						// calls can throw.
						exp.printStackTrace();
						Config.hideProgress();
					}
				}
			}
		});
	}

	/**
	 * Builds one Intent carrying the student number, the displayed amount text, the mobile and the
	 * ykt_recharge string resource id as pay_item, then routes it to PayCenterActivity or to the
	 * card-binding dialog.
	 */
	final void parseData(JSONObject datas) {
		Config.putLog("******:" + datas);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		String values = tv_recharge_value.getText().toString();
		intent.putExtra("stuempno", stuempno);
		intent.putExtra("ykt_recharge_valuse", values);
		intent.putExtra("receive_mobile", receive_mobile);
		intent.putExtra("pay_item", R.string.ykt_recharge);

		// Parsed before the try, which catches only JSONException, so a non-numeric amount or an
		// empty yjf_balance throws back into getBankcards' catch. Example: amount "50", balance
		// "30.5" and no cards give 50 > 30.5, so the dialog is shown.
		Double value = Double.valueOf(values);
		Double balance = Double.valueOf(yjf_balance);
		Config.putLog("values=" + value + ">>balance=" + balance);
		try {
			JSONArray bankcards = datas.getJSONArray("binded_cards");
			// Any bound card sends the user to PayCenterActivity with the card list as JSON,
			// whatever the balance.
			if (bankcards != null && bankcards.length() > 0) {
				intent.setClass(RechargeConfirmationActivity.this, PayCenterActivity.class);
				intent.putExtra("bankcards", bankcards.toString());
				intent.putExtra("profile_data", profile_data);
				startActivity(intent);
				finish();
			} else {
				// Without cards the wallet pays only when the amount does not exceed the balance;
				// an amount of 20 against a balance of 20.0 still goes to PayCenterActivity.
				if (value <= balance) {
					intent.setClass(RechargeConfirmationActivity.this, PayCenterActivity.class);
					intent.putExtra("profile_data", profile_data);
					startActivity(intent);
					finish();
				} else {
					Dialog dialog = new AlertDialog.Builder(RechargeConfirmationActivity.this)
							.setTitle(R.string.prompt)
							.setMessage("dear" + real_name + ",您的钱包余额不足，请绑定一张银行卡进行支付。")
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// This is parseData's local Intent, captured by the listener,
									// so the extras set earlier also reach AddCardActivity, along
									// with from = 2.
									intent.putExtra("from", 2);
									intent.putExtra("is_cert", is_cert);
									intent.putExtra("profile_data", profile_data);
									// 去绑卡页面
									intent.setClass(RechargeConfirmationActivity.this, AddCardActivity.class);
									startActivity(intent);
									finish();
								}
							}).create();
					// Tapping outside does not dismiss the dialog; Cancel closes it and leaves the
					// user on this screen.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm: // 确认
			// When offline only a warning is shown and no progress indicator is started.
			if (!Config.hasInternet(this)) {
				Config.showNetWorkWarring(this);
			} else {
				// The indicator shown here is hidden by whichever later callback fails or ends the
				// chain.
				Config.showProgress(RechargeConfirmationActivity.this, R.string.loading);
				createOrder();
			}
			break;
		}
	}

	/** 创建一卡通充值订单 */
	private void createOrder() {
		// Creates the recharge order from the student, school and name fields and the displayed
		// amount.
		AsyncHttpClient client = Config.getHttpClientWithParams(this, true);
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("student_no", stuempno);
		params.put("school_id", school_id);
		params.put("student_name", real_name);
		params.put("coupon", "");
		params.put("recharge_amount", tv_recharge_value.getText().toString());
		// The recharge and pay amounts both come from the same displayed text, so they are always
		// equal; coupon is always sent empty.
		params.put("pay_amount", tv_recharge_value.getText().toString());
		client.post("https://api.campuspay.example/ykt_biz/external/v2/create_order", params,
				new JsonHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
						throwable.printStackTrace();
						Config.hideProgress();
						Config.showThrowableMsg(throwable, RechargeConfirmationActivity.this.getApplicationContext());
					}

					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY" + statusCode);
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Config.hideProgress();
						Config.showThrowableMsg(throwable, RechargeConfirmationActivity.this.getApplicationContext());
					}

					// Does not hide the progress indicator, which stays up through
					// getOrderFromOrderCenter; each failure branch hides it itself.
					public void onFinish() {
						super.onFinish();

					}

					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						if (statusCode == 200) {
							/**
							 * 1. 创建好订单2.查询订单信息3.跳转到支付中心页面支付
							 */
							Config.putLog("XXXXXXXXXXXY服务器连接成功YY一卡通充值YYYYYYYYYY");
							try {
								if (response.has("retcode")) {
									String retcode = response.getString("retcode");
									Config.putLog("返回碼：" + retcode);

									// This service uses the six-digit success code "000000".
									if (retcode.equals("000000")) {

										Config.putLog(response.toString());
										// Starts the order query while the progress indicator is
										// still showing.
										parseOrderDatas(response);
									} else if (retcode.equals("2002")) {
										Config.hideProgress();
										Config.reLogin(RechargeConfirmationActivity.this);
									} else {
										Config.hideProgress();
										Toast.makeText(getApplicationContext(), response.getString("retmsg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception exp) {
								exp.printStackTrace();
								Config.hideProgress();
								Toast.makeText(getApplicationContext(), "服务器数据异常", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/** 从订单中心，查询刚才创建成功的订单；然后从订单中心的返回参数里获取参数，用于支付 */
	private void getOrderFromOrderCenter(String biz_no, String order_no) {
		// Either number is "" when parseOrderDatas did not find it in the create-order response;
		// the query is sent anyway.
		AsyncHttpClient client = Config.getHttpClientWithParams(this, true);
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("biz_no", biz_no);
		params.put("order_no", order_no);
		client.post("https://api.campuspay.example/order_center/external/v1/query_order_info", params,
				new JsonHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
						throwable.printStackTrace();
						Config.hideProgress();
						Config.showThrowableMsg(throwable, RechargeConfirmationActivity.this.getApplicationContext());
					}

					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY" + statusCode);
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Config.hideProgress();
						Config.showThrowableMsg(throwable, RechargeConfirmationActivity.this.getApplicationContext());
					}

					public void onFinish() {
						super.onFinish();
						// Ends the creation chain, so the progress indicator is hidden here after
						// success or failure.
						Config.hideProgress();
					}

					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						if (statusCode == 200) {
							/**
							 * 1. 创建好订单2.查询订单信息3.跳转到支付中心页面支付
							 */
							Config.putLog("XXXXXXXXXXXY服务器连接成功YY一卡通充值YYYYYYYYYY");
							try {
								if (response.has("retcode")) {
									String retcode = response.getString("retcode");
									Config.putLog("返回碼：" + retcode);

									if (retcode.equals("000000")) {

										Config.putLog(response.toString());
										parsePayOrderDatas(response);
									} else if (retcode.equals("2002")) {
										Config.reLogin(RechargeConfirmationActivity.this);
									} else {
										Toast.makeText(getApplicationContext(), response.getString("retmsg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception exp) {
								exp.printStackTrace();
							}
						}
					}
				});
	}

	/** 从查询到的订单信息构建支付实体，并跳转到支付中心页面 */
	final void parsePayOrderDatas(JSONObject response) {
		// The Intent is started only after every order field has been read and the entity has been
		// filled.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.setClass(this, PayCenterActivity.class);
		try {
			JSONObject order_data = response.getJSONObject("data");
			String order_no = "", biz_no = "", pay_amount = "", goods_name = "", seller_name = "";

			// Missing keys stay "", so the entity always gets non-null strings.
			if (order_data.has("order_no"))
				order_no = order_data.getString("order_no");
			if (order_data.has("biz_no"))
				biz_no = order_data.getString("biz_no");
			if (order_data.has("pay_amount"))
				pay_amount = order_data.getString("pay_amount");
			if (order_data.has("goods_name"))
				goods_name = order_data.getString("goods_name");
			if (order_data.has("seller_name"))
				seller_name = order_data.getString("seller_name");

			/** 支付实体类信息 */
			PayCenterInfoBaseEntity entity = new PayCenterInfoBaseEntity();
			entity.setGoods_name(goods_name);
			entity.setBiz_no(biz_no);
			entity.setPay_amount(pay_amount);
			entity.setSeller_name(seller_name);
			entity.setOrder_no(order_no);
			Bundle bundle = new Bundle();
			// The entity travels as a Serializable under the key "baseEntity".
			bundle.putSerializable("baseEntity", entity);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing means Back from the pay center does not return to this screen.
			finish();

		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/** 解析，得到【biz_no】和【order_no】 */
	final void parseOrderDatas(JSONObject response) {
		try {
			JSONObject order_data = response.getJSONObject("data");
			String order_no = "", biz_no = "";
			if (order_data.has("order_no"))
				order_no = order_data.getString("order_no");
			if (order_data.has("biz_no"))
				biz_no = order_data.getString("biz_no");
			// Passes the numbers on to the order query, which is the next step of the chain.
			getOrderFromOrderCenter(biz_no, order_no);

		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/** 查询一卡通状态 */
	private void getYKTStatus() {
		// Sets up the same client, cookie and timeout as getBankcards, adding stuempno and
		// school_id to the params.
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		// 常规的请求参数
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("userid", userid);
		params.put("stuempno", stuempno);
		params.put("school_id", school_id);
		client.addHeader("Cookie", Config.getSessionId(RechargeConfirmationActivity.this));
		client.setTimeout(60000);

		client.post("https://api.campuspay.example/app/v4/ykt_status", params, new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
				throwable.printStackTrace();
				Config.hideProgress();
				Config.showThrowableMsg(throwable, RechargeConfirmationActivity.this.getApplicationContext());
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY" + statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
				Config.showThrowableMsg(throwable, RechargeConfirmationActivity.this.getApplicationContext());
			}

			// Leaves the progress indicator up so it stays visible while getBankcards runs.
			public void onFinish() {
				super.onFinish();

			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					Config.putLog("XXXXXXXXXXXY服务器连接成功YY一卡通充值YYYYYYYYYY");
					try {
						if (response.has("retcode")) {
							String retcode = response.getString("retcode");
							Config.putLog("返回碼：" + retcode);

							if (retcode.equals("0000")) {

								// A "0000" status leads to the bound-card lookup and then to
								// parseData's routing.
								getBankcards();
							} else if (retcode.equals("2002")) {
								Config.hideProgress();
								Config.reLogin(RechargeConfirmationActivity.this);
							} else {
								Config.hideProgress();
								Toast.makeText(getApplicationContext(), response.getString("retmsg"),
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception exp) {
						exp.printStackTrace();
						Config.hideProgress();
					}
				}
			}
		});
	}

	/**
	 * 按屏幕的其他地方时隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A missing focused view, or one without a window token, leaves the keyboard as it is.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// After hiding the keyboard, the event still gets the default handling.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-read on every resume, so extras delivered through onNewIntent show up; parseData
		// later parses this text and createOrder posts it.
		tv_recharge_value.setText(intent.getStringExtra("value"));
		is_cert = intent.getStringExtra("is_cert");
		real_name = intent.getStringExtra("real_name");
		profile_data = intent.getStringExtra("profile_data");
		String name = real_name;
		// Masks the first character, so "Alice" becomes "*lice"; this expects a non-empty
		// real_name extra.
		name = "*" + name.substring(1);
		tv_name.setText(name);
		// An absent extra keeps the previous value, which starts as "".
		if (intent.hasExtra("stuempno"))
			stuempno = intent.getStringExtra("stuempno");
		if (intent.hasExtra("school_id"))
			school_id = intent.getStringExtra("school_id");
		if (intent.hasExtra("yjf_balance"))
			yjf_balance = intent.getStringExtra("yjf_balance");
		if (intent.hasExtra("receive_mobile"))
			receive_mobile = intent.getStringExtra("receive_mobile");

	}
}
