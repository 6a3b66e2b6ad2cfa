/*
 * Collects a student number and card password and posts them, along with the saved user id and the
 * school id from the launching intent, to the card report-loss endpoint. The two text watchers
 * copy the trimmed text of both fields into the str_ fields on every edit and enable the confirm
 * button only when both are non-empty; the click handler sends those copies, not the raw view
 * text. The response is routed by retcode: "0000" opens ReportLossSuccessActivity with the whole
 * JSON, "2002" hands off to Config.reLogin, and any other code opens ReportLossFailActivity with
 * the server message and the submitted values. The progress dialog shown on click is hidden in
 * onFinish.
 */
package com.ixnenor.wallet.ui.reportloss;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.views.EditTextWithDel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 一卡通挂失
 * 调用API步骤:
 * 创建AsyncHttpClient实例client
 * 创建RequestParams实例params,并将请求参数填入
 * client设置header和超时时间
 * 调用ykt_reportloss API,并在匿名内部类中处理返回数据
 */

public class ReportLossActivity extends XifuBaseActivity {

	/**
	 * Opened once in onCreate from the private "datas" file, only to read userid.
	 */
	SharedPreferences preferences;
	EditTextWithDel et_stuID, et_ykt_password;
	/**
	 * Enabled and disabled only by the text watchers, after any change to either field.
	 */
	Button btn_ok;
	// 存放学号，密码的字符串,和userid
	String str_et_stuID = "", str_et_ykt_password = "", userid, school_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// requestWindowFeature has to run before setContentView adds content, otherwise the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ykt_report_loss);
		// 小米4.4修改顶部栏颜色是
		Config.setMIUITitle(this);
		// 控制多个Activity方法之一
		ExitApplication.getInstance().addActivity(this);

		preferences = getSharedPreferences("datas", Context.MODE_PRIVATE);
		// Defaults to "" when no userid was saved, so the request then sends an empty userid
		// rather than none.
		userid = preferences.getString("userid", "");
		Intent intent = getIntent();
		// Null if the launching intent has no "school_id" extra; kept in a field because the post
		// method reads it directly instead of taking it as a parameter.
		school_id = intent.getStringExtra("school_id");

		Config.putLog("userid=" + userid);
		Config.putLog("school_id=" + school_id);

		// Must follow setContentView, since findViewById searches the layout inflated there.
		initViews();

	}

	private void initViews() {

		btn_ok = (Button) findViewById(R.id.btn_ok);
		et_stuID = (EditTextWithDel) findViewById(R.id.et_stuID);
		et_ykt_password = (EditTextWithDel) findViewById(R.id.et_ykt_password);
		// 设置TextWatcher，实时根据输入更改确定按钮可用性
		et_stuID.addTextChangedListener(tw1);
		// tw1 and tw2 are field initializers, so they already exist when onCreate runs even though
		// they are declared further down.
		et_ykt_password.addTextChangedListener(tw2);

		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown before the asynchronous post; onFinish or a failure callback hides it.
				Config.showProgress(ReportLossActivity.this,
						R.string.logining_hint);
				// Trimmed copies kept by the watchers, e.g. a typed " 123 " is sent as "123".
				String ykt_password = str_et_ykt_password;
				String stuempno = str_et_stuID;
				// and userid
				yktReportlossByAsyncHttpClientPost(ykt_password, stuempno,
						userid);

			}
		});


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

		// A new client is built for every request, using the scheme registry from Config.
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());// 注册http与https端口
		// Config.addOSInfo supplies the base parameter set; the form fields are added on top of
		// it.
		RequestParams params = Config.addOSInfo(getApplicationContext());
		// 传入表单参数
		params.put("ykt_password", ykt_password);
		params.put("stuempno", stuempno);
		params.put("userid", userid);
		// school_id comes from the field; the other three come from the method parameters.
		params.put("school_id", school_id);
		// Sends the session id from Config as the Cookie header.
		client.addHeader("Cookie", Config.getSessionId(this));// 设置cookie的值
		// Value is in milliseconds, so 60000 is 60 seconds.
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
						// Only 200 is handled; any other success status opens no screen, and
						// onFinish still hides the progress dialog.
						if (statusCode == 200) {
							Config.putLog("XXXXXXXXXXXY服务器连接成功YYYYYYYYYYYY");
							Config.putLog(errorResponse.toString());
							try {
								// 由于返回的JSONObject是键值对，可以通过上面的方法取出相应的value
								if (errorResponse.has("retcode")) {
									// One Intent is created up front and filled in by whichever
									// branch applies; the "2002" branch does not use it.
									Intent intent = new Intent();
									String retcode = errorResponse
											.getString("retcode");
									Config.putLog("返回碼：" + retcode);
									if (retcode.equals("0000")) {
										intent.setClass(
												ReportLossActivity.this,
												ReportLossSuccessActivity.class);
										// The JSON is passed as a string;
										// ReportLossSuccessActivity parses it again in onResume.
										intent.putExtra("response",
												errorResponse.toString());
										// Stops the platform from calling onUserLeaveHint on this
										// activity as the next one comes to the front.
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
										startActivity(intent);
									} else if (retcode.equals("2002")) {
										Config.reLogin(ReportLossActivity.this);
									}
									else {
										// Every retcode other than "0000" and "2002" ends here,
										// including codes this screen does not know.
										intent.setClass(
												ReportLossActivity.this,
												ReportLossFailActivity.class);
										// getString throws JSONException if "retmsg" is missing;
										// the catch below then shows the error and no fail screen
										// opens.
										intent.putExtra("reportlossfail_msg",
												errorResponse
														.getString("retmsg"));
										// The submitted values go along so the fail screen has the
										// same request data.
										intent.putExtra("ykt_password",
												ykt_password);
										intent.putExtra("stuempno", stuempno);
										intent.putExtra("userid", userid);
										intent.putExtra("school_id", school_id);
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
										startActivity(intent);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A response without "retcode" skips all branches, so the user
								// sees nothing beyond the dialog closing.
								Config.showThrowableMsg(e,
										getApplicationContext());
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
						// Also hidden in onFinish, so on failure hideProgress runs twice.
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
						Config.hideProgress();
					}

				});
	}

	/****************************************************** 监听事件 ********************************************************/

	TextWatcher tw1 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each watcher re-reads both fields, so both strings match the current input whichever
			// field changed.
			str_et_stuID = et_stuID.getText().toString().trim();// 注意要先trim()，去除多余空格
			str_et_ykt_password = et_ykt_password.getText().toString().trim();
			// Example: ID "123" with password "   " trims the password to "", so the button is
			// disabled.
			if (!TextUtils.isEmpty(str_et_stuID)
					&& !TextUtils.isEmpty(str_et_ykt_password))
				btn_ok.setEnabled(true);
			else
				btn_ok.setEnabled(false);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Same logic as tw1; attached to the password field.
	 */
	TextWatcher tw2 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			str_et_stuID = et_stuID.getText().toString().trim();// 注意要先trim()，去除多余空格
			str_et_ykt_password = et_ykt_password.getText().toString().trim();
			if (!TextUtils.isEmpty(str_et_stuID)
					&& !TextUtils.isEmpty(str_et_ykt_password))
				btn_ok.setEnabled(true);
			else
				btn_ok.setEnabled(false);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Public with a single View parameter, as a layout onClick attribute requires; only the back
	 * id is handled, by finishing this screen.
	 */
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}


	/**********************************************************************************/
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics agent can time this page.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
