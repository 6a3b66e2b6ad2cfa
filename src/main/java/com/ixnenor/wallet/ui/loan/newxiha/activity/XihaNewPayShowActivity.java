/*
 * Shows the user's credit figures and sends them on to borrowing or repayment. On creation it
 * posts a credit query. The reply's credit_amount and remain_amount become three formatted
 * strings, and message 1 to the Handler puts them into the three TextViews and hides the progress
 * dialog. Tapping borrow or repay calls getBanks with "borrow" or "repay", and the reply's data
 * goes to checkCard. checkCard either starts the matching screen with the raw credit reply from
 * mDateFromServer or offers to bind a card. Both the back key and the header back button open the
 * main screen's first tab.
 */
package com.ixnenor.wallet.ui.loan.newxiha.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.ui.borrow.BorrowActivity;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.ui.loan.RepayActivity;
import com.ixnenor.wallet.ui.loan.XihaPayAboutActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.yiji.superpayment.SuperPaymentPlugin;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class XihaNewPayShowActivity extends XihaNewBaseActivity {

	/**
	 * Raw text of the credit query reply, set in its onSuccess and forwarded as the "data" extra
	 * by checkCard. It is null if a button is tapped before that reply arrives.
	 */
	String mDateFromServer;
	/**
	 * These three strings are formatted with "#,##0.00" on the HTTP callback and read by the
	 * Handler when message 1 arrives.
	 */
	String mMainCount;
	String mRemainCount;
	String mCanUseCount;
	TextView mMainTxtId;
	TextView mRemainTxtId;
	TextView mCanUseTxtId;

	/**
	 * Sent as the "profile_data" extra by checkCard; this class never writes it after
	 * initialisation.
	 */
	public String profile_data = "";

	/**
	 * Created while the activity is built, so handleMessage runs on that thread, where the views
	 * may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 1 has no break, so it falls through to case 2 and hides the progress dialog
			// after the texts are set; message 2 only hides it.
			case 1:
				mMainTxtId.setText(mMainCount);
				mRemainTxtId.setText(mRemainCount);
				mCanUseTxtId.setText(mCanUseCount);
			case 2:
				Config.hideProgress();
			}
		}
	};
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiha_new_pay_show_layout);
		// userId is null if no "userid" was saved; getBanks sends it as the "userid" parameter.
		userId = getSharedPreferences("datas", Context.MODE_PRIVATE).getString("userid", null);
		Button mBorrowBtn = (Button) findViewById(R.id.pay_btn_borrow);
		Button mRepayBtn = (Button) findViewById(R.id.pay_btn_repay);
		mBorrowBtn.setOnClickListener(listener);
		mRepayBtn.setOnClickListener(listener);

		mMainTxtId = (TextView) findViewById(R.id.pay_user_mcount);
		mRemainTxtId = (TextView) findViewById(R.id.pay_user_remain_count);
		mCanUseTxtId = (TextView) findViewById(R.id.pay_user_canuse_count);
		
		ImageView topRightView = (ImageView) findViewById(R.id.sk_header_top_right);
		topRightView.setVisibility(View.VISIBLE);

		// This progress dialog is hidden in onFinish, which runs after success and failure alike.
		Config.showProgress(getContext(), R.string.loading_str);
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());// 创建异步请求的客户端对象
		RequestParams params = new RequestParams();// 创建封装请求参数的集合
		client.addHeader("Cookie", Config.getSessionId(getContext()));
		client.setTimeout(60000);
		client.post("https://api.campuswallet.example/loan/app/v4/credit_amount/query", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Message msg = new Message();
						msg.what = 1;
						try {
							mDateFromServer = new String(responseBody);
							JSONObject jsonObject_AccountState;
							jsonObject_AccountState = new JSONObject(
									mDateFromServer);
							// Only retcode "0000" updates the figures. Other codes, a non-JSON
							// body or missing keys throw or skip, and the texts keep their layout
							// values.
							if (jsonObject_AccountState.getString("retcode")
									.equals("0000")) {
								DecimalFormat df = new DecimalFormat("#,##0.00");
								JSONObject jsonObject_AccountUserInfo = jsonObject_AccountState
										.getJSONObject("data");
								Config.putLog("===========:"
										+ jsonObject_AccountState.toString());
								// BigDecimal on the trimmed strings keeps the amounts exact; a
								// non-numeric value throws NumberFormatException, which the catch
								// below only logs.
								BigDecimal maxCount = new BigDecimal(jsonObject_AccountUserInfo
												.getString("credit_amount").trim());
								BigDecimal maxRemainCount = new BigDecimal(jsonObject_AccountUserInfo
												.getString("remain_amount").trim());
								mMainCount = df.format(maxCount);
								// mRemainCount is credit minus remain_amount, and mCanUseCount is
								// remain_amount itself. For example, credit "5000" and remain
								// "3200.5" give "5,000.00", "1,799.50" and "3,200.50".
								mRemainCount = df.format(maxCount
										.subtract(maxRemainCount));
								mCanUseCount = df.format(maxRemainCount);
								// Sent only after all three strings are assigned, so the Handler
								// never reads a partly filled set.
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						Config.hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});

	}

	/**
	 * Any op other than "borrow" opens RepayActivity. If data has no "binded_cards" array, a
	 * JSONException is only logged and nothing opens.
	 */
	final void checkCard(JSONObject jsonObject, String op) {
		try {
			final Intent intent;
			if (op.equals("borrow")) {
				intent = new Intent(getContext(), BorrowActivity.class);
			} else {
				intent = new Intent(getContext(), RepayActivity.class);
			}
			// A non-empty array is enough; the cards themselves are not inspected.
			if (jsonObject.getJSONArray("binded_cards").length() > 0) {
				intent.putExtra("profile_data", profile_data);
				intent.putExtra("data", mDateFromServer);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			} else {
				// 如果没有绑定银行卡，则提示去绑定
				new AlertDialog.Builder(getContext())
						.setTitle("提示")
						.setMessage("您还未绑定银行卡，现在去绑定吧！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Opens the card list with the bind id from ProFileEntity.
										// After binding, the user has to tap borrow or repay again
										// to run a new card check.
										SuperPaymentPlugin
												.startBindCardList(
														getContext(),
														ProFileEntity
																.getInstance(
																		getApplicationContext())
																.getYjf_bind_id(),
														0);
										dialog.dismiss();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.pay_btn_borrow) {
				// Config.XIHA_OPEN gates only borrowing; the repay branch skips this check.
				if (!Config.XIHA_OPEN) {
					Toast.makeText(XihaNewPayShowActivity.this,
								getResources().getString(
										R.string.not_yet_open_tips),
								Toast.LENGTH_LONG).show();
				} else if (Config.hasInternet((Activity) getContext())) {
					// Shown here and hidden by getBanks' callbacks.
					Config.showProgress(getContext(), R.string.check_bank_card);
					getBanks("borrow");
				} else {
					Config.showNetWorkWarring(getContext());
				}
			} else {
				if (Config.hasInternet((Activity) getContext())) {
					Config.showProgress(getContext(), R.string.check_bank_card);
					getBanks("repay");
				} else {
					Config.showNetWorkWarring(getContext());
				}
			}

		}
	};

	/**
	 * Asks for the user's bound cards, then hands "data" to checkCard with op. The progress dialog
	 * shown by the click listener is hidden in onFinish.
	 */
	public void getBanks(final String op) {
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		// Config.addOSInfo supplies the base parameters, and userid is added to them.
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("userid", userId);
		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60000);
		client.post("https://api.campuswallet.example/app/v4/binded_cards_list", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject responseBody) {
						try {
							// A reply without status 200 or without "retcode" does nothing here;
							// onFinish still hides the progress dialog.
							if (statusCode == 200
									&& responseBody.has("retcode")) {
								String retCode = responseBody
										.getString("retcode");
								if (retCode.equals("0000")) {
									JSONObject jsonObject = responseBody
											.getJSONObject("data");
									checkCard(jsonObject, op);
									Config.hideProgress();
								} else if (retCode.equals("2002")) {
									// Retcode "2002" sends the user to log in again through
									// Config.reLogin; any other non-"0000" code shows the server's
									// retmsg.
									Config.reLogin(getContext());
								} else {
									showToast(getContext(),
											responseBody.getString("retmsg"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						throwable.printStackTrace();
						// Both failure overloads report the throwable through
						// Config.showThrowableMsg, whichever form the error body took.
						Config.showThrowableMsg(throwable,
								getApplicationContext());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Config.showThrowableMsg(throwable,
								getApplicationContext());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Config.hideProgress();
					}
				});
	}

	/**
	 * Dispatches header clicks by view id; any other id is ignored.
	 */
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			goBack();
			break;
		// The top-right icon, made visible in onCreate, opens XihaPayAboutActivity.
		case R.id.sk_header_top_right:
			Intent intent = new Intent(XihaNewPayShowActivity.this,
					XihaPayAboutActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Starts FiveMainActivity on tab_index 0; it does not call finish on this activity itself.
	 */
	private void goBack() {
		Intent intent = new Intent(getContext(), FiveMainActivity.class);
		intent.putExtra("tab_index", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	// 按下键盘按键时执行相关操作的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After starting the main screen, the event still goes to super, so the default back
		// handling runs too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断用户是否按下后退键
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent's onPause and onResume are called in pairs around each visible session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
