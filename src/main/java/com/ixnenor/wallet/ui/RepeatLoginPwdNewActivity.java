/*
 * Lets a user set a new login password by typing it twice and sending it, together with the old
 * one, to the change-password endpoint. Two text watchers refresh newpassword and repeatpass and
 * enable the OK button only while both pass Config.pwdRule. onClickEvent checks that the two
 * values are equal and that the device is online, shows a progress dialog and calls
 * changePassword. The reply's retcode picks the outcome: "0000" returns to SecuritySettingActivity
 * with a success toast, "2002" goes to Config.reLogin, and any other code toasts the server's
 * retmsg.
 */
package com.ixnenor.wallet.ui;

import android.content.Context;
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
import com.ixnenor.wallet.ui.set.SecuritySettingActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.views.EditTextWithDel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class RepeatLoginPwdNewActivity extends XifuBaseActivity {
	EditTextWithDel et_new_pass, et_repeat_new_pass;
	Button btn_ok;
	SharedPreferences preferences;
	/**
	 * Written by the text watchers and read by onClickEvent when OK is pressed.
	 */
	String userid, newpassword, repeatpass = "";
    /**
     * Filled from the launching Intent's "oldpassword" extra. If the extra is absent, the request
     * sends an empty old_password.
     */
    private String oldpassword="";

	/**
	 * Posts userid, old_password and new_password, on top of the OS fields from Config.addOSInfo,
	 * with the stored session cookie. The reply is handled on the handler's callbacks, so this
	 * method returns before the outcome is known.
	 */
	private void changePassword(String password, String oldpassword) {
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(this.getApplicationContext());
        params.put("userid", userid);
		params.put("old_password", oldpassword);
		params.put("new_password", password);

            client.addHeader("Cookie", Config.getSessionId(RepeatLoginPwdNewActivity.this));
		// The timeout is in milliseconds, so 60000 is one minute.
		client.setTimeout(60000);
		client.post("https://api.wallet.example/app/v4/change_login_password",
				params, new JsonHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // Only a 200 status is acted on. Any other status that reaches onSuccess
                        // is ignored, and onFinish still closes the progress dialog.
                        if (statusCode == 200) {
                            Config.putLog("XXXXXXXXXXXY服务器连接成功YYYYYYYYYYYY");
                            String retcode = "";
                            Config.putLog(response.toString());
                            try {
                                // A reply without "retcode" shows nothing to the user.
                                if (response.has("retcode")) {
                                    retcode = response.getString("retcode");
                                    Config.putLog("返回碼：" + retcode);
                                    if (retcode.equals("0000")) {
                                        Intent intent = new Intent(
                                                RepeatLoginPwdNewActivity.this,
                                                SecuritySettingActivity.class);
                                        // Brings an existing SecuritySettingActivity to the front
                                        // instead of stacking a new copy on top of this screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                        Toast.makeText(getApplicationContext(),R.string.change_success,Toast.LENGTH_SHORT)
                                                .show();
                                    }else if (retcode.equals("2002")) {
                                        Config.reLogin(RepeatLoginPwdNewActivity.this);
                                    } else {
                                        Toast.makeText(getApplicationContext(),
                                                response.getString("retmsg"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
                        throwable.printStackTrace();
                        Config.hideProgress();
                        Config.showThrowableMsg(throwable, getApplicationContext());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY"
                                + statusCode);
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Config.hideProgress();
                        Config.showThrowableMsg(throwable, getApplicationContext());
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and failure. This makes it the one place that
                        // closes the progress dialog opened in onClickEvent on every path.
                        super.onFinish();
                        Config.hideProgress();
                    }
                });
	}

	private void initViews() {
		et_new_pass = (EditTextWithDel) findViewById(R.id.et_new_pass);
		et_repeat_new_pass = (EditTextWithDel) findViewById(R.id.et_repeat_new_pass);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		// This watcher stores both fields untrimmed, while the repeat field's watcher trims them.
		// The stored values therefore reflect whichever field changed last.
		et_new_pass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				newpassword = et_new_pass.getText().toString();
				repeatpass = et_repeat_new_pass.getText().toString();
				if (Config.pwdRule(newpassword) && Config.pwdRule(repeatpass)) {
					btn_ok.setEnabled(true);
				} else {
					btn_ok.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_repeat_new_pass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				newpassword = et_new_pass.getText().toString().trim();
				repeatpass = et_repeat_new_pass.getText().toString().trim();
				if (Config.pwdRule(newpassword) && Config.pwdRule(repeatpass)) {
					btn_ok.setEnabled(true);
				} else {
					btn_ok.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			// On a mismatch the repeat field is cleared. Clearing it fires its watcher, which
			// re-evaluates the OK button against the empty text.
			if (newpassword.equals(repeatpass)) {
				// The connectivity check comes before the progress dialog, so no dialog is left
				// open when the device is offline.
				if (!Config.hasInternet(RepeatLoginPwdNewActivity.this)) {
					Config.showNetWorkWarring(RepeatLoginPwdNewActivity.this);
					return;
				}
				Config.showProgress(RepeatLoginPwdNewActivity.this,R.string.send_msg);
				changePassword(newpassword, oldpassword);
			} else {
				Toast.makeText(this, R.string.password_different,Toast.LENGTH_SHORT).show();
				et_repeat_new_pass.setText("");
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_login_pass);
		Config.setMIUITitle(this); // MIUI
		// Registers the activity with ExitApplication so it can be closed along with the others it
		// tracks.
		ExitApplication.getInstance().addActivity(this);
		Intent temp = getIntent();
		if (temp.hasExtra("oldpassword")) {
			oldpassword = temp.getStringExtra("oldpassword");
		}
		// userid is read once here and reused in every changePassword request. It is "" if the
		// preference was never stored.
		preferences = getSharedPreferences("datas", Context.MODE_PRIVATE);
		userid = preferences.getString("userid", "").toString();
		// Runs after oldpassword and userid are set, so any click handled after the views are
		// wired sees both values.
		initViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a touch-down that reaches the activity rather than a child view, hides the soft
		// keyboard of the focused view. The event is then passed on unchanged.
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so the analytics agent records how long this screen is visible.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
