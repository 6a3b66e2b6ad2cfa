/*
 * Shows the shop carried in the launching intent, takes a payment amount and, when pay is tapped,
 * runs two chained POST requests. The first creates an order from the amount and the shop, cashier
 * and QR keys. On success, parseData sends the returned order_no and biz_no to query the order,
 * and a successful query starts the intent from getPayCenterIntent. The text watcher keeps
 * mPayAmount and the pay button's enabled state in step with the amount field, and getPayOder
 * reads mPayAmount when it sends. Each request shows a progress dialog that its handler hides.
 */
package com.ixnenor.wallet.ui.shop_to_pay.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.helppay.YBaseActivity;
import com.ixnenor.wallet.ui.shop_to_pay.model.ShopToPayBusinessMessage;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ResourseUtils;
import com.ixnenor.wallet.views.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopToPayMainActivity extends YBaseActivity {

	public static String SCAN_Content = "ScanContent";

	private TitleBar mTitleBar;

	private ShopToPayBusinessMessage data;

	private TextView mTradeName;

	private TextView mBossName;

	private TextView mBossNumber;

	private EditText mAmount;

	private Button mPay;
	String mPayAmount;

	@Override
	protected void initTitleBar() {
		mTitleBar = getTitleBar();
		mTitleBar.setTitle(ResourseUtils.getStringByResourceId(
				getApplicationContext(), R.string.shop_to_pay_txt_detail));

	}

	@Override
	protected void initViews() {
		// The extra must hold a ShopToPayBusinessMessage; if it is absent, data is null and the
		// next text lookup throws.
		data = (ShopToPayBusinessMessage) getIntent().getSerializableExtra(
				SCAN_Content);
		mPay = (Button) findViewById(R.id.btn_pay);
		mTradeName = (TextView) findViewById(R.id.tradeName);
		mTradeName.setText(data.getShop_name());
		mBossName = (TextView) findViewById(R.id.bossName);
		mBossName.setText(data.getShop_master_name());
		mBossNumber = (TextView) findViewById(R.id.bossNumber);
		mBossNumber.setText(data.getShop_mobile());
		mAmount = (EditText) findViewById(R.id.mAmount);
		mAmount.addTextChangedListener(watcher1);
		final Button mPay = (Button) findViewById(R.id.btn_pay);
		mPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPayOder();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_to_pay_main);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 发送 获取订单号 请求
	 */
	final void getPayOder() {
		Config.showProgress(this, "请稍后！");
		final String host = "https://api.payment.example/external/shop_pay_biz/v1/create_order";

		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getApplicationContext());

		// Sends the trimmed text last stored by watcher1, not a parsed number.
		params.add("amount", mPayAmount);
		params.add("shop_key", data.getShop_key());
		params.add("cashier_key", data.getCashier_key());
		params.add("qr_code_key", data.getQr_code_key());

		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60 * 1000);// 设置连接超时
		client.post(host, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				throwable.printStackTrace();
				Config.hideProgress();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY" + statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFinish() {
				// onFinish runs after either outcome, so the dialog is also dismissed on paths
				// that do not hide it themselves, such as a success reply without a retcode.
				super.onFinish();
				Config.hideProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Only status 200 is processed; for other success codes only onFinish acts, hiding
				// the dialog.
				if (statusCode == 200) {
					Config.putLog("XXXXXXXXXXXY服务器注册连接成功YYYYYYYYYYYY");

					try {
						if (response.has("retcode")) {
							String ret = response.getString("retcode");// 返回码
							Config.putLog("返回碼：" + ret);

							// A retcode of "000000" starts the second request in parseData; any
							// other code shows the server's retmsg as a long toast.
							if (ret.equals("000000")) {
								Config.hideProgress();
								parseData(response);
							} else {
								Toast.makeText(getApplicationContext(),
										response.getString("retmsg"),
										Toast.LENGTH_LONG).show();
								Config.hideProgress();
							}

						}
					} catch (Exception e) {
						Config.hideProgress();
						e.printStackTrace();
					}

				}
			}
		});
	}

	// 正确返回的内容
	final void parseData(JSONObject serverData) {
		// Both stay null if the reply has no data object or lacks either key, and the query
		// request is still sent.
		String order_no = null;
		String biz_no = null;
		try {
			JSONObject json = serverData.getJSONObject("data");
			if (json.has("order_no")) {
				order_no = json.getString("order_no");
			}

			if (json.has("biz_no")) {
				biz_no = json.getString("biz_no");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 发送请求
		Config.showProgress(getContext(), getString(R.string.please_wait));
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		client.setTimeout(30 * 1000);

		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("order_no", order_no);
		params.put("biz_no", biz_no);

		String host = "https://api.payment.example/order_center/external/v1/query_order_info";

		client.addHeader("Cookie", Config.getSessionId(this));
		// This replaces the 30-second timeout set above, so the query waits up to 60 seconds.
		client.setTimeout(60 * 1000);// 设置连接超时
		client.post(host, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Config.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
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

				Config.hideProgress();
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					try {
						if (response.has("retcode")) {
							String ret = response.getString("retcode");// 返回码
							// Only a "000000" retcode opens the pay center; other codes leave the
							// user on this screen without a message.
							if (ret.equals("000000")) {
								Intent intent = getPayCenterIntent(response);
								startActivity(intent);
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
	 * 输入框数字转化
	 */
	TextWatcher watcher1 = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Every change passes through here, including deletions made by afterTextChanged, so
			// mPayAmount follows the field's current text.
			mPayAmount = s.toString().trim();
			setOKEnable();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Edits to s here fire the watcher again, so each branch fixes one character and
			// either returns or leaves the next pass to check the rest.
			int temp = 0;
			String str1 = s.toString();
			int index = str1.indexOf(".");
			// A leading dot is removed, so ".5" becomes "5".
			if (index == 0) {
				s.delete(0, 1);
				return;
			}
			// A leading zero not followed by a dot is removed, so "05" becomes "5" while "0.5" is
			// kept.
			if ((str1.length() > 1) && (str1.charAt(0) == '0')
					&& (str1.charAt(1) != '.')) {
				s.delete(0, 1);

				return;
			}
			if (index > 0) {
				// temp counts the digits after the dot; for "12.345", length 6 and index 2 give 3,
				// so the character at 5 is deleted, leaving "12.34".
				temp = s.length() - 1 - (index);
				if (temp > 2) {
					s.delete(index + 3, index + 4);
				}

				mPayAmount = s.toString().trim();
				setOKEnable();
			} else if (s.length() > 10) {
				s.delete(10, 11);
			}
		}
	};

	final void setOKEnable() {
		// Checks the field itself rather than mPayAmount, so text made only of spaces still
		// enables the button.
		if (!TextUtils.isEmpty(mAmount.getText().toString())) {
			mPay.setEnabled(true);
			return;
		}
		mPay.setEnabled(false);
	}
}
