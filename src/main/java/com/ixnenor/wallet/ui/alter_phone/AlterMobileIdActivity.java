/*
 * Verifies the user's identity before a mobile number change, sending three field values as
 * cert_no, real_name and stuempno. One watcher on all three fields enables the OK button only when
 * the first field holds 18 characters and the other two are non-empty. On click, the activity
 * checks connectivity, shows progress and posts the values through verifyInfos. The JSON reply
 * either opens AlterNewPhoneActivity, passing the stored username as the old mobile, or shows
 * popDialog, which finishes the screen or clears the fields for another try. errorTimes keeps the
 * count of rejected attempts across requests.
 */
package com.ixnenor.wallet.ui.alter_phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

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

public class AlterMobileIdActivity extends XifuBaseActivity {
	EditTextWithDel et_name, et_num, et_id;
	Button btn_ok;
	String username = "";
	/**
	 * Counts replies with status 0 since the last reset; the third such reply sends the user away
	 * and resets it to 0.
	 */
	int errorTimes = 0;

	// 初始化所有视图
	private void initViews() {
		et_name = (EditTextWithDel) findViewById(R.id.et_name);
		et_num = (EditTextWithDel) findViewById(R.id.et_num);
		et_id = (EditTextWithDel) findViewById(R.id.et_id);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		// One shared watcher is on all three fields, so any edit re-evaluates the whole form.
		et_id.addTextChangedListener(tw1);
		et_num.addTextChangedListener(tw1);
		et_name.addTextChangedListener(tw1);
		Config.showSoftInput(et_name);
	}

	/**
	 * With isBack true, the OK button finishes the activity; with false, it clears all three
	 * fields, and tw1 then disables btn_ok again. Touching outside does not dismiss the dialog.
	 */
	final void popDialog(String msg, final Boolean isBack) {
		Dialog dialog = new AlertDialog.Builder(AlterMobileIdActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.string_prompt).setMessage(msg)
				.setPositiveButton(R.string.string_ok,

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isBack) {
							AlterMobileIdActivity.this.finish();

						} else {
							// 还原页面
							et_id.setText("");
							et_name.setText("");
							et_num.setText("");

						}
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	TextWatcher tw1 = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// Removing spaces in place edits s, which calls afterTextChanged again; the second
			// pass finds no space and falls through, so the recursion stops after one level.
			if (str.contains(" ")) {
				s.clear();
				s.append(str.replaceAll(" ", ""));
			}

			String strid = et_id.getText().toString().replace(" ", "");
			String strname = et_name.getText().toString().replace(" ", "");
			String strnum = et_num.getText().toString().replace(" ", "");

			// Example: an 18-character first field plus any non-empty name and number enables the
			// button, while 17 characters keeps it disabled. Spaces are stripped first, so they
			// never count toward the 18.
			if (strid.length() == 18 && strname.length() > 0
					&& strnum.length() > 0) {
				btn_ok.setEnabled(true);
			} else {
				btn_ok.setEnabled(false);
			}
		}
	};

	public void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.imgbtn_leftBtn:
			finish();
			break;
		case R.id.btn_ok:
			// 先检测网络
			if (!Config.hasInternet(this)) {

				Config.showNetWorkWarring(this);
				return;
			}
			// The progress shown here is hidden in the handler's onFinish, which runs after both
			// success and failure.
			Config.showProgress(this, R.string.string_loading);
			verifyInfos(
					et_id.getText().toString().replace(" ", ""),
					et_name.getText().toString().replace(" ", ""),
					et_num.getText().toString().replace(" ", ""));

			break;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_mobile_id);
		Config.setMIUITitle(this);
		// 为了方便finish掉
		ExitApplication.getInstance().addActivity(this);

		// This username from the datas preferences is later sent as oldMobile, so
		// AlterNewPhoneActivity can refuse the same number.
		SharedPreferences settings = getSharedPreferences("datas",
				MODE_PRIVATE);
		username = settings.getString("username", "");

		// Must run after setContentView, because initViews looks up views in that layout.
		initViews();
	}

	// 友盟：
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 点击非输入框区域收起键盘
	public boolean onTouchEvent(MotionEvent event) {

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// The keyboard is hidden only on ACTION_DOWN when a focused view has a window token;
			// the event is still passed to the superclass.
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
		return super.onTouchEvent(event);

	}

	/**
	 * post方法
	 */
	public void verifyInfos(String usrid, String usrname, String stuid) {
		// 实例化AsyncHttpClient对象
		AsyncHttpClient client = Config.getHttpClientWithParams(this, true);
		// 实例化RequestParams对象，相当于表达相关需要向服务器发送的信息
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("cert_no", usrid);// （键值对）证件号
		params.put("real_name", usrname);// （键值对）姓名
		params.put("stuempno", stuid);// （键值对）学号

		client.post("https://api.wallet.example/withdraw/app/v3/verify_cert_info", params,
				new JsonHttpResponseHandler() {// 使用JsonHttpResponseHandler对象，负责处理服务器返回的响应数据
					// 当请求成功时调用该方法，参数1：服务器返回的状态码，参数2：服务器响应头信息，参数3：服务器响应正文
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						// Only a 200 status is handled, and the reply body is logged before
						// parsing.
						if (statusCode == 200) {
							Config.putLog(response.toString());
							try {
								if (response.has("retcode")) {
									String str = response.getString("retcode");
									if (str.equals("0000")) {

										if (response.has("data")) {
											JSONObject data = response
													.getJSONObject("data");
											// The -1 defaults match none of the branches below: a
											// missing binded falls through to the status check,
											// and a missing status shows nothing.
											int status = -1;

											if (data.has("status")) {
												status = data.getInt("status");
											}

											int binded = -1;
											if (data.has("binded")) {
												binded = data.getInt("binded");
											}
											// binded 0 ends this screen through the dialog
											// whatever the status is.
											if (binded == 0) {
												popDialog(
														"验证身份信息失败，请选择其它校验方式", true);
											} else {

												if (status == 1) {
													Intent intent = new Intent();
													intent.putExtra(
															"oldMobile",
															username);
													intent.setClass(
															AlterMobileIdActivity.this,
															AlterNewPhoneActivity.class);
													intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
													startActivity(intent);
													// Finishing here removes the verification page, so
													// going back from the new-number screen does not
													// return to it.
													AlterMobileIdActivity.this
															.finish();
												} else if (status == 0) {
													errorTimes++;
													// Trace: the first and second rejections clear the
													// fields for a retry; the third shows the leave
													// dialog and resets the counter to 0.
													if (errorTimes < 3) {
														popDialog("身份信息有误，请重新输入！", false);
													} else {
														popDialog("身份信息有误，你可以选择其它校验方式！",
																true);
														errorTimes = 0;
													}

												}

											}

										}

									} else if (str.equals("2002")) {
										// 如果服务器返回2002，则重新登陆。

										Config.reLogin(AlterMobileIdActivity.this);

									} else {
										// Any other retcode shows the server's retmsg text as a
										// toast.
										Toast.makeText(
												getApplicationContext(),
												response.getString("retmsg"),
												Toast.LENGTH_SHORT).show();
									}
								}

							} catch (Exception e) {
								// JSON errors are logged and the user is told the check failed.
								e.printStackTrace();
								// Reached when a field such as retmsg or data is missing or has
								// the wrong type for its getter.
								Toast.makeText(getApplicationContext(),
										"验证身份信息失败，请稍后重试", Toast.LENGTH_SHORT)
										.show();

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failure with a text body; progress is hidden here as well as in
						// onFinish.
						throwable.printStackTrace();
						Config.hideProgress();
						Config.showThrowableMsg(throwable,
								getApplicationContext());
					}

					// Failure with a JSON body; the superclass is called first, then the same
					// cleanup and message as the text variant.
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
						Config.hideProgress();
						Config.showThrowableMsg(e, getApplicationContext());
					}

					public void onFinish() {
						super.onFinish();
						Config.hideProgress();
					}

				});
	}

}
