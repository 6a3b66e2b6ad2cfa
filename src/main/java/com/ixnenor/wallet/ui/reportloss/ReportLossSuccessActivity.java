/*
 * Shows the balance and recent spending from a successful report-loss response, read from the JSON
 * string in the "response" extra that either report-loss screen passes. The views are bound in
 * onCreate and the parsing runs in onResume, so it repeats each time the screen returns to the
 * front. The only button opens the home page.
 */
package com.ixnenor.wallet.ui.reportloss;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.HomePageActivity;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于处理一卡通挂失，返回的retcode为0000的情况
 */
public class ReportLossSuccessActivity extends XifuBaseActivity {

	/**
	 * Filled only by paraResult, and only when retcode is "0000".
	 */
	TextView tv_balance, tv_recent_consumer;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ykt_report_loss_success);

		// 小米4.4修改顶部栏颜色是
		Config.setMIUITitle(this);
		// 控制多个Activity方法之一
		ExitApplication.getInstance().addActivity(this);

		initViews();

		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
	}

	/**
	 * 初始化控件
	 * */
	private void initViews() {
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_recent_consumer = (TextView) findViewById(R.id.tv_recent_consumer);
	}

	/**
	 * 处理挂失成功时返回的JSONObject数据
	 * 
	 * @param responseString
	 *            对应success时的JSONObject.toString
	 */
	private void paraResult(String responseString) {
		try {
			// The string is parsed again here; nothing is shown unless "retcode" is present and
			// equals "0000".
			JSONObject jsonObject = new JSONObject(responseString);
			if (jsonObject.has("retcode")) {
				String retcode = jsonObject.getString("retcode");
				Config.putLog("返回碼：" + retcode);
				if (retcode.equals("0000")) {
					Config.putLog("-----成功------");
					// Throws JSONException if "data" is absent; the catch leaves both views with
					// their layout text.
					JSONObject data = jsonObject.getJSONObject("data");
					// Defaults used when data lacks a key: the balance shows blank, and the recent
					// amount shows as 0.
					String balance = ""; // 余额
					String last_consume = "0";// 近期消费
					// 由于data中数据可能不全，所以需要判断（存在才访问）。
					if (data.has("balance") == true) {
						balance = data.getString("balance");
					}
					if (data.has("last_consume") == true) {
						last_consume = data.getString("last_consume");
					}

					tv_balance.setText(balance);

					String recent_consumer_string = getResources().getString(
							R.string.recent_consumer);
					// last_consume is converted to a Double for the format string, e.g. "12.5"
					// gives 12.5; a non-numeric value throws NumberFormatException, which is
					// caught after the balance has already been set.
					tv_recent_consumer.setText(
							String.format(recent_consumer_string,
									Double.valueOf(last_consume)));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 监听所有按键
	 */
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back_home_page:
			Intent intent = new Intent(this, HomePageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 该方法后创建，调用 */
	Intent intent = null;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent still returns the launching intent because setIntent is not called, so
		// onResume keeps parsing the original response.
		this.intent = intent;
	}

	/**
	 * 点击空白处隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**********************************************************************************/
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		Intent intent = getIntent();
		// Stays null when the intent has no "response" extra, and is passed to paraResult as it
		// is.
		String response = null;
		if (intent.hasExtra("response") == true) {
			response = intent.getStringExtra("response");
		}
		paraResult(response);

	}
}
