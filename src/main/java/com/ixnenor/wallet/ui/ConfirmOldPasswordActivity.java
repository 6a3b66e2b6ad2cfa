/*
 * Asks the user to re-enter the login password, checks it with the server, and on success opens
 * one of three follow-up screens chosen by the integer "from" extra. onCreate reads that extra and
 * the user id and name from the "datas" preferences, then adjusts the title, hint, tips and
 * progress text for the mode. The text watcher keeps oldpassword in step with the field and
 * enables the OK button. onClickEvent opens the progress dialog and calls checkPassword, whose
 * response handler closes it again.
 */
package com.ixnenor.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.alter_phone.AlterNewPhoneActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.views.EditTextWithDel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class ConfirmOldPasswordActivity extends XifuBaseActivity {
	EditTextWithDel et_old_pass;
	Button btn_ok;
	String userid;
	String username;
	String oldpassword;
	SharedPreferences preferences;
	/**
	 * String resource id shown in the progress dialog. onCreate sets it to the generic loading
	 * text, and modes 1 to 3 replace it.
	 */
	private int load_text;
	/**
	 * Mode from the launching intent. Values 1, 2 and 3 select both the screen texts and the
	 * activity opened after a correct password. It is 0 when the extra is absent.
	 */
	int from = 0;
	private TextView tv_title;
	private TextView tv_step;
	private TextView tv_tips;

	/**
	 * Checks the entered password with the server and, on success, opens the next step chosen by {@code from}.
	 */
	private void checkPassword() {

		// Posts userid and the trimmed password with the session cookie and OS info, using a 60
		// second timeout. The request is asynchronous, so this method returns before any handler
		// runs.
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("userid", userid);
		params.put("password", oldpassword);
		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60000);
		client.post("https://api.service.example/app/v4/check_login_password", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
						throwable.printStackTrace();
						Config.hideProgress();
						Config.showThrowableMsg(throwable,
								getApplicationContext());
					}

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

					// Runs once the request completes, whether it succeeded or failed. This closes
					// the dialog even when onSuccess finds no retcode.
					@Override
					public void onFinish() {
						super.onFinish();
						Config.hideProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							Config.putLog(response.toString());
							try {
								// Only a response that carries retcode is acted on. "0000" moves
								// on, "2002" hands over to Config.reLogin, and any other code
								// shows the server's retmsg as a toast; duration 0 is
								// Toast.LENGTH_SHORT.
								if (response.has("retcode")) {
									String retcode = response.getString("retcode");
									Config.putLog("返回碼：" + retcode);
									if (retcode.equals("0000")) {
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
										// Each mode passes what its next screen needs: mode 1 the
										// checked password, mode 2 a from value of 4 for
										// LockActivity, and mode 3 the stored username as
										// oldMobile.
										if (from == 1) {
											intent.setClass(ConfirmOldPasswordActivity.this, RepeatLoginPwdNewActivity.class);
											intent.putExtra("oldpassword", oldpassword);

										} else if (from == 2) {
											intent.setClass(ConfirmOldPasswordActivity.this, LockActivity.class);
											intent.putExtra("from", 4);

										} else if (from == 3) {
											intent.setClass(ConfirmOldPasswordActivity.this, AlterNewPhoneActivity.class);
											intent.putExtra("oldMobile", username);
										}
										startActivity(intent);
									} else if (retcode.equals("2002")) {
										Config.reLogin(ConfirmOldPasswordActivity.this);
									} else {
										Toast.makeText(getApplicationContext(),
												response.getString("retmsg"),
												0).show();
									}
								}
							} catch (Exception e) {
								// A JSONException from getString, for example when retmsg is
								// absent, is only printed, and the user sees no message.
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void initViews() {
		et_old_pass = (EditTextWithDel) findViewById(R.id.et_old_pass);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_step = (TextView) findViewById(R.id.tv_step);
		et_old_pass.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				// Reads the whole field rather than s and trims it, so "  ab " becomes "ab" and
				// that is what gets sent. Input made only of spaces leaves the OK button disabled.
				oldpassword = et_old_pass.getText().toString().trim();
				if (!TextUtils.isEmpty(oldpassword)) {
					btn_ok.setEnabled(true);
				} else {
					btn_ok.setEnabled(false);
				}
			}
		});
	}

	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_ok:
				// Without a connection only a warning is shown, and no request or dialog starts.
				// Otherwise the dialog opens before the request, so checkPassword's handlers can
				// close it.
				if (!Config.hasInternet(this)) {
					Config.showNetWorkWarring(this);
					return;
				} else {
					Config.showProgress(this, load_text);
					checkPassword();
				}

				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, hence before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_confirm_old_pass);
		Config.setMIUITitle(this);

		ExitApplication.getInstance().addActivity(this);
		from = getIntent().getIntExtra("from", 0);
		preferences = getSharedPreferences("datas", Context.MODE_PRIVATE);
		// Missing keys fall back to empty strings, and in that case an empty userid is posted.
		userid = preferences.getString("userid", "").toString();
		username = preferences.getString("username", "");
		load_text = R.string.xlistview_header_hint_loading;
		// initViews must run before the mode branches, because they use tv_tips, tv_title, tv_step
		// and et_old_pass.
		initViews();
		if(from == 1){
			tv_tips.setVisibility(View.GONE);
			load_text = R.string.ordercenter_getorder_ing;
		}else if(from == 2){
			tv_tips.setVisibility(View.VISIBLE);
			load_text = R.string.loading;
			tv_title.setText(R.string.title_pass_protect);
			et_old_pass.setHint(R.string.hint_name_num_mobile);
		}else if(from == 3){
			tv_tips.setVisibility(View.VISIBLE);
			tv_tips.setText(R.string.hint_name_num_mobile);
			load_text = R.string.loading;
			tv_title.setText(R.string.title_current_mobile_activity);
			et_old_pass.setHint(R.string.hint_name_num_mobile);
			tv_step.setText(R.string.alter_phone_step1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports pause and resume to the Umeng analytics agent for session tracking.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
