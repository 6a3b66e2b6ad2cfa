/*
 * Shows the failure message that ReportLossActivity passed in and keeps the card password, student
 * number, user id and school id from the same intent. Back and home actions arrive through
 * onClickEvent, and a touch-down that no view handles hides the soft keyboard. The screen also has
 * its own report-loss post that sends these stored values: "0000" opens ReportLossSuccessActivity,
 * "2002" hands off to Config.reLogin, and any other code shows the server message as a toast
 * instead of opening another screen. On API 11 and later, touches outside the window do not close
 * it.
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
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.HomePageActivity;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class ReportLossFailActivity extends XifuBaseActivity {

	/**
	 * Set only by onNewIntent; onCreate declares a local of the same name, so it never writes this
	 * field.
	 */
	Intent intent = null;
	/**
	 * Each stays null when its extra is missing from the launching intent.
	 */
	String reportlossfail_msg, ykt_password, stuempno, userid, school_id;
	TextView tv_prompt;

	/**
	 * The annotation covers setFinishOnTouchOutside, which needs API 11; the SDK_INT check below
	 * guards the call at run time.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ykt_report_loss_fail);

		// 小米4.4修改顶部栏颜色是
		Config.setMIUITitle(this);
		// 控制多个Activity方法之一
		ExitApplication.getInstance().addActivity(this);

		Intent intent = getIntent();
		reportlossfail_msg = intent.getStringExtra("reportlossfail_msg");
		ykt_password = intent.getStringExtra("ykt_password");
		stuempno = intent.getStringExtra("stuempno");
		userid = intent.getStringExtra("userid");
		school_id = intent.getStringExtra("school_id");

		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		// A missing message gives null here, which TextView shows as empty text.
		tv_prompt.setText(reportlossfail_msg);
		// With false, a touch outside the window bounds does not finish the activity.
		if (Build.VERSION.SDK_INT >= 11)
			setFinishOnTouchOutside(false);

	}

	/**
	 * 监听所有按键
	 */

	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.string.report_loss_fail_back:
			finish();
			break;
		case R.string.report_loss_fail_home:
			// Opens the home page without finishing this screen.
			Intent intent = new Intent(this, HomePageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 该方法后创建调用 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only stores the new intent; the message and values read in onCreate are not refreshed.
		this.intent = intent;
	}

	/**
	 * 点击空白处隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view under it has handled, so this
		// works on taps in empty space.
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// No view may hold focus, in which case there is no window token to hide the keyboard
			// from.
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// Returns the default result, so the framework's own touch handling still runs.
		return super.onTouchEvent(event);
	}

	/****************************************************** 网络工具使用示例 ********************************************************/
	/**
	 * 使用类 AsyncHttpClient 中的post方法
	 * 
	 * @param ykt_password
	 *            一卡通密码
	 * @param stuempno
	 *            学号
	 * @param userid
	 *            用户名
	 */
	public void yktReportlossByAsyncHttpClientPost(final String ykt_password,
			final String stuempno, final String userid) {

		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());// 注册http与https端口
		RequestParams params = Config.addOSInfo(getApplicationContext());
		// 传入表单参数
		params.put("ykt_password", ykt_password);
		params.put("stuempno", stuempno);
		params.put("userid", userid);
		// school_id comes from the field read in onCreate; the other three come from the
		// parameters.
		params.put("school_id", school_id);
		client.addHeader("Cookie", Config.getSessionId(this));// 设置cookie的值
		// 60 seconds, given in milliseconds.
		client.setTimeout(60000);// 设置超时时间
		client.post("https://api.wallet-service.example/app/v4/ykt_reportloss", params,
				new JsonHttpResponseHandler() {
					/**
					 * 请求成功时的回调
					 * 
					 * @param statusCode
					 *            网络连接成功返回值
					 * @param headers
					 *            Return response headers, if any
					 * @param errorResponse
					 *            返回的JSONObject对象
					 */
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject errorResponse) {
						// Only status 200 is processed; other success codes do nothing visible.
						if (statusCode == 200) {
							Config.putLog("XXXXXXXXXXXY服务器连接成功YYYYYYYYYYYY");
							Config.putLog(errorResponse.toString());
							try {
								// 由于返回的JSONObject是键值对，可以通过上面的方法取出相应的value
								if (errorResponse.has("retcode")) {
									Intent intent = new Intent();
									String retcode = errorResponse
											.getString("retcode");
									Config.putLog("返回碼：" + retcode);
									if (retcode.equals("0000")) {
										intent.setClass(
												ReportLossFailActivity.this,
												ReportLossSuccessActivity.class);
										intent.putExtra("response",
												errorResponse.toString());
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
										startActivity(intent);
									} else if (retcode.equals("2002")) {
										Config.reLogin(ReportLossFailActivity.this);
									} 
									else {
										// Stays on this screen and only shows a toast; a missing
										// "retmsg" throws JSONException, which is caught below.
										Toast.makeText(ReportLossFailActivity.this.getApplicationContext(),
												errorResponse.getString("retmsg"), Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								// Unlike ReportLossActivity, an exception here is only printed and
								// nothing is shown to the user.
								e.printStackTrace();
							}
						}
					}

					/**
					 * 
					 * @param statusCode
					 *            网络连接失败返回值
					 * @param headers
					 *            Return response headers, if any
					 * @param responseBody
					 *            服务器返回的String对象
					 * @param error
					 *            Throwable对象
					 */
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
						error.printStackTrace();
						// onFinish hides the dialog again afterward.
						Config.hideProgress();
						Config.showThrowableMsg(error,
								getApplicationContext());

					}

					/**
					 * 如果服务器返回的是JOSNObject对象 需要重写该方法
					 * 
					 * @param statusCode
					 * @param headers
					 * @param throwable
					 * @param errorResponse
					 */
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY"
								+ statusCode);
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Config.hideProgress();
						Config.showThrowableMsg(throwable,
								getApplicationContext());
					}

					/**
					 * 当finish执行时会调用该方法
					 */
					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure, so this is where the success path closes
						// the dialog.
						Config.hideProgress();
					}

				});
	}

	/**********************************************************************************/
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume for the analytics agent's page timing.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}
}
