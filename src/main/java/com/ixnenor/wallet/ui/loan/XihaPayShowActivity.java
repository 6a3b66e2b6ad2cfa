/*
 * Shows the user's credit line and lets them move on to borrowing or repayment. onCreate posts to
 * the credit-amount endpoint with the session cookie and formats the amounts in the response
 * callback. It then messages the handler, which fills three labels and hides the progress
 * indicator. Each button checks connectivity first; getProfile then fetches the profile,
 * broadcasts it inside the app and passes it to checkCard. checkCard opens the borrow or repay
 * screen when a bank card is bound, and otherwise offers the card-binding list.
 */
package com.ixnenor.wallet.ui.loan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.BankCard;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.ui.borrow.BorrowActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.yiji.superpayment.SuperPaymentPlugin;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XihaPayShowActivity extends XihaPayBaseActivity {
	private Button mUseMoneyBtn, mGiveMoneyBtn;
	/**
	 * The three count strings are display text built by the credit request; mDateFromServer keeps
	 * that request's raw response body so checkCard can forward it.
	 */
	String mMainCount, mRemainCount, mCanUseCount, mDateFromServer;
	TextView mMainTxtId, mRemainTxtId, mCanUseTxtId;
	private ImageView iv_info;
	private String userid;
	private List<BankCard> list = new ArrayList<>();
	private static String URL = Config.BASE_URL
			+ Config.XIHA_URL_CREDIT_AMOUNT;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 显示数据
				mMainTxtId.setText(mMainCount);
				mRemainTxtId.setText(mRemainCount);
				mCanUseTxtId.setText(mCanUseCount);
			// Case 1 has no break, so after filling the labels it falls into case 2 and also hides
			// the progress indicator.
			case 2:
				Config.hideProgress();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiha_pay_show);
		// Read from the "datas" preferences; it is null if nothing was stored under "userid", and
		// it is sent with the profile request.
		userid = getSharedPreferences("datas", MODE_PRIVATE).getString("userid", null);
		mUseMoneyBtn = (Button) findViewById(R.id.xiha_use);
		mGiveMoneyBtn = (Button) findViewById(R.id.xiha_give);
		mUseMoneyBtn.setOnClickListener(listener);
		mGiveMoneyBtn.setOnClickListener(listener);
		mMainTxtId = (TextView) findViewById(R.id.xiha_show_count);
		mRemainTxtId = (TextView) findViewById(R.id.xiha_show_remain);
		mCanUseTxtId = (TextView) findViewById(R.id.xiha_show_canuse);
		iv_info = (ImageView) findViewById(R.id.iv_info);
		iv_info.setVisibility(View.VISIBLE);
		Config.showProgress(getContext(), R.string.xiha_get_loading);
		AsyncHttpClient mClient = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams mParams = new RequestParams();
		mClient.addHeader("Cookie", Config.getSessionId(getContext()));
		mClient.setTimeout(60000);
		// The params are empty, so the only thing identifying the user on this request is the
		// Cookie header set above.
		mClient.post(URL,mParams,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Message mMsg = new Message();
				mMsg.what = 1;
				try {
					mDateFromServer = new String(responseBody);
					JSONObject mJsonObject = new JSONObject(mDateFromServer);
					// Only retcode "0000" fills the strings and messages the handler; any other
					// code leaves the labels unchanged, and onFinish still closes the progress
					// indicator.
					if (mJsonObject.getString("retcode").equals("0000")) {
						DecimalFormat df = new DecimalFormat("#,##0.00");
						JSONObject mData = mJsonObject.getJSONObject("data");
						Config.putLog("===========:" +mJsonObject.toString());
						BigDecimal mTotalValue = new BigDecimal(mData
								.getString("credit_amount").trim());
						BigDecimal mRemainValue = new BigDecimal(mData
								.getString("remain_amount").trim());
						mMainCount = df.format(mTotalValue);
						// The used amount is total minus remaining: credit_amount "5000" and
						// remain_amount "1200.5" give "5,000.00", "3,799.50" and "1,200.50" for
						// the three strings.
						mRemainCount = df.format(mTotalValue.subtract(mRemainValue));
						mCanUseCount = df.format(mRemainValue);// 钱的情况，可用金额要保留小数后两位
						handler.sendMessage(mMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
			
			@Override
			public void onFinish() {
			    super.onFinish();
			    // onFinish runs after both success and failure, so the indicator closes even when
			    // the handler gets no message.
			    Config.hideProgress();
            }
		});
	}

	/**
	 *检查银行卡是否为空
	 * @param profile_data
	 * @param tag
	 */
	final void checkCard(String profile_data,String tag) {
		try {
			Intent intent = new Intent();
			// "borrow" opens BorrowActivity; any other tag, including "repay", opens
			// RepayActivity.
			if(tag.equals("borrow")){
				intent.setClass(this, BorrowActivity.class);
			}else{
				intent.setClass(this, RepayActivity.class);
			}
			JSONObject jsonData = new JSONObject(profile_data);
			JSONObject jsonObject2 = jsonData.getJSONObject("data");
			int num = jsonObject2.getInt("binded_card_num");
			// The value is discarded, but a missing is_cert key throws JSONException, which ends
			// the method with neither navigation nor dialog.
			jsonObject2.getString("is_cert");
			if(num>0){
				intent.putExtra("profile_data", profile_data);
				// This is the raw credit response stored by onCreate; it is null if that request
				// has not succeeded yet.
				intent.putExtra("data", mDateFromServer);
				// The opened screen's result is passed back to whichever activity started this
				// one.
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(intent);
			}else{
				new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您还未绑定银行卡，现在去绑定吧！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the payment plugin's bound-card list for the profile's
						// yjf_bind_id.
						SuperPaymentPlugin.startBindCardList(getContext(), ProFileEntity.getInstance(getApplicationContext()).getYjf_bind_id(), 0);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}) .show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Holds the last profile response that came back with retcode "0000".
	 */
	public String profile_data;
	/**
	 * Get profile data and check the binded card info.
	 */
	public void getProfile(final String tag){
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		String path = "https://api.wallet.example/app/v5/profile";
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("userid", userid);
		params.put("no_ykt_balance", "yes");
		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60*1000);
		client.post(path, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					Config.putLog("XXXXXXXXXXXY服务器连接成功YY获取ProfileYYYYYYYYYY");
					try {
						if (response.has("retcode")) {
							String retcode = response.getString("retcode");
							Config.putLog("返回碼："+retcode);
							// "0000" means success and continues to checkCard, "2002" sends the
							// user to log in again, and any other code shows the server's retmsg.
							// A response without retcode does nothing.
							if (retcode.equals("0000")) {
								// success
								Intent intent = new Intent("com.ixnenor.wallet.PROFILE");
								intent.putExtra("profile", response.toString());
								// Limiting the broadcast to this app's package keeps the profile
								// JSON from reaching other apps' receivers.
								intent.setPackage(getPackageName());
								sendBroadcast(intent);
								profile_data = response.toString();
								checkCard(profile_data, tag);
								Config.hideProgress();
							} else if (retcode.equals("2002")){
								Config.reLogin(XihaPayShowActivity.this);
							} else {
								String retmsg = response.getString("retmsg");
								Toast.makeText(getApplicationContext(), retmsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
				throwable.printStackTrace();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY"+statusCode);
				// The base handler is called before the message is shown; Config.showThrowableMsg
				// receives the throwable as given.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the indicator opened by the click listener, whatever the outcome.
				Config.hideProgress();
			}
		});
	}
	
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// xiha_use starts the borrow path; every other view with this listener, here
			// xiha_give, starts the repay path. Both need a connection first.
			if (v.getId() == R.id.xiha_use) {
				if (Config.hasInternet(XihaPayShowActivity.this)) {
					Config.showProgress(XihaPayShowActivity.this,
							R.string.xiha_get_checking);
					getProfile("borrow");
				}else {
					Config.showNetWorkWarring(XihaPayShowActivity.this);
				}
			} else {
				if (Config.hasInternet(XihaPayShowActivity.this)) {
					Config.showProgress(XihaPayShowActivity.this,
							R.string.xiha_get_checking);
					getProfile("repay");
				}else {
					Config.showNetWorkWarring(XihaPayShowActivity.this);
				}
			}
		}
	};
	
	public void onClickEvent(View view) {
		switch (view.getId()) {
		// The back view closes the screen, and the info icon opens the about screen, which
		// forwards its result like checkCard's targets.
		case R.id.xiha_pay_back_id:
			finish();
			break;
		case R.id.iv_info:
			Intent intent = new Intent(XihaPayShowActivity.this, XihaPayAboutActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The Umeng analytics agent is paused and resumed together with the activity so that it
		// can time the page.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
