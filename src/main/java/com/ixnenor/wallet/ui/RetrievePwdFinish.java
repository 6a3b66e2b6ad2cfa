/*
 * The final step of password retrieval: the screen takes a new password twice and sends it with
 * the mobile number and verification code passed in by the launching intent. When the server
 * returns "0000", it saves the returned userid, the mobile and a login flag in the "datas"
 * preferences, then calls getProfile. getProfile fetches the profile for that userid, caches it,
 * broadcasts it inside the app's package and opens FiveMainActivity. For both requests, retcode
 * "2002" goes to Config.reLogin and any other code shows the server's retmsg.
 */
package com.ixnenor.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.views.EditTextWithDel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class RetrievePwdFinish extends XifuBaseActivity {

	/**
	 * Points at the "datas" file, which is opened again in getProfile; SetPwdByAsyncHttpClientPost
	 * writes the userid there and getProfile reads it back.
	 */
	SharedPreferences preferences;
	/**
	 * Editor created once in onCreate and used by the reset success handler, so it must exist
	 * before any request is sent.
	 */
	SharedPreferences.Editor editor;
	EditTextWithDel et_pwd, et_re_pwd;
	Button btn_finish;
	/**
	 * Stays empty when the intent carries no "mobile" extra, and is then sent and stored as an
	 * empty string.
	 */
	String mobile = "";
	private String verifycode = "";

	/**
	 * 初始化控件
	 */
	private void initeViews() {
		btn_finish = (Button) findViewById(R.id.btn_finish);
		et_pwd = (EditTextWithDel) findViewById(R.id.et_pwd);
		et_re_pwd = (EditTextWithDel) findViewById(R.id.et_re_pwd);
		// Each watcher reads both fields, so typing in either one updates the button state; the
		// button is enabled only while both texts pass Config.pwdRule.
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				pwd1 = et_pwd.getText().toString();
				pwd2 = et_re_pwd.getText().toString();
				if (Config.pwdRule(pwd1) && Config.pwdRule(pwd2))
				{
					btn_finish.setEnabled(true);
				}
				else
				{
					btn_finish.setEnabled(false);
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

		et_re_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				pwd1 = et_pwd.getText().toString();
				pwd2 = et_re_pwd.getText().toString();
				if (Config.pwdRule(pwd1) && Config.pwdRule(pwd2))
				{
					btn_finish.setEnabled(true);
				}
				else
				{
					btn_finish.setEnabled(false);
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

	/**
	 * Snapshots of the two fields, refreshed only by the watchers; the finish button compares
	 * these rather than reading the fields again.
	 */
	String pwd1 = "", pwd2 = "";

	public void SetPwdByAsyncHttpClientPost(String password) {
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		String url = "https://api.wallet-service.example/app/v4/login_password_forget";
		Config.putLog(url);

		RequestParams params =Config.addOSInfo(getApplicationContext());
		params.put("password", password);
		params.put("mobile", mobile);
		params.put("verifycode", verifycode);
		// Clearing the persistent cookie store makes the reset request carry no cookies left over
		// from an earlier session.
		PersistentCookieStore myCookieStore = new PersistentCookieStore((this));
		myCookieStore.clear();
		client.setCookieStore(myCookieStore);
		client.setTimeout(60 * 1000); // 设置超时时间
		client.post("https://api.wallet-service.example/app/v4/login_password_forget", params,
				new JsonHttpResponseHandler() {
					// Failure with a non-JSON body: logs the error, hides the progress dialog and
					// shows a message built from the throwable.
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

					// onFinish hides the progress dialog after success or failure, so no path
					// leaves it on screen.
					@Override
					public void onFinish() {
						super.onFinish();
						Config.hideProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						// Any other status in the success callback is ignored without showing
						// anything to the user.
						if (statusCode == 200) {
							Config.putLog("XXXXXXXXXXXY服务器连接成功YYYYYYYYYYYY");
							Config.putLog(response.toString());

							try {
								// A body with no "retcode" key is ignored.
								if (response.has("retcode"))
                                {
                                    String msg = response.getString("retcode");
                                    Config.putLog("返回碼：" + msg);

                                    if (msg.equals("0000")) {
                                        Toast.makeText(getApplicationContext(), "修改密码成功",
                                                Toast.LENGTH_SHORT).show();


                                        // If "data" or "userid" is missing, the exception is
                                        // caught below, so nothing is stored and getProfile is not
                                        // called, although the success toast has already appeared.
                                        String userid = response.getJSONObject("data").getString("userid");
                                        editor.putString("userid", userid);
                                        editor.putString("username", mobile);
                                        editor.putBoolean("isLogin", true);
                                        // commit writes synchronously, so the userid is already in
                                        // preferences when getProfile reads it on the next line.
                                        editor.commit();

                                        getProfile();

                                    } else if (msg.equals("2002"))//超时未登陆
                                    {
                                        Config.reLogin(RetrievePwdFinish.this);

                                    } else {
                                        Toast.makeText(getApplicationContext(), response.getString("retmsg"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	public void getProfile() {
		// Shows its own progress dialog; the reset request's onFinish hides that request's dialog
		// separately.
		Config.showProgress(getContext(), R.string.loading);
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		final String httpDir = "https://api.wallet-service.example/app/v5/profile";
		RequestParams params = Config.addOSInfo(getApplicationContext());
		// Sends null as the userid if the preference was never written.
		params.put("userid", preferences.getString("userid", null));
		params.put("no_ykt_balance", "yes");
		// The session comes from Config.getSessionId and is sent as an explicit Cookie header, not
		// through a cookie store.
		client.addHeader("Cookie", Config.getSessionId(RetrievePwdFinish.this));

		client.setTimeout(60 * 1000); // 设置超时时间

		client.post(httpDir, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				if (statusCode == 200) {
					Log.i("response=", response.toString());
					try {
						if (response.has("retcode"))
                        {
                            String msg_code = response.getString("retcode");
                            if (msg_code.equals("0000"))//成功
                            {

                                Intent i = new Intent("com.ixnenor.wallet.PROFILE");
                                // Setting the package restricts the broadcast to receivers inside
                                // this app.
                                i.setPackage(getPackageName());
                                i.putExtra("profile", response.toString());
                                preferences = getSharedPreferences("datas", MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                // A missing "data" or "real_name" throws before the broadcast and
                                // the navigation, so the user stays on this screen with no
                                // message.
                                editor.putString("currentuser", new JSONObject(response.toString()).getJSONObject("data").getString("real_name"));
                                editor.putString("currentuser_profile", new JSONObject(response.toString()).getJSONObject("data").toString());
                                // Declares a local editor that hides the field; apply saves
                                // asynchronously.
                                editor.apply();
                                sendBroadcast(i);

                                Intent leader = new Intent();
                                leader.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                leader.setClass(RetrievePwdFinish.this, FiveMainActivity.class);
                                startActivity(leader);



                            } else if (msg_code.equals("2002"))//超时未登陆
                            {
                                Config.reLogin(RetrievePwdFinish.this);

                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT).show();
                            }
                        }

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish() {

				super.onFinish();
				Config.hideProgress();
			}

			// Neither failure handler hides the progress dialog; onFinish does that.
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				throwable.printStackTrace();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

		});
	}

	/**
	 * Dispatches clicks by view id; only top_btn_back does anything, and it closes this screen.
	 */
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.top_btn_back:
			finish();
			break;
		default:
			break;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature has to run before setContentView, so it is the first statement.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_activity_retrieve_finish);
		Config.setMIUITitle(this);
		ExitApplication.getInstance().addActivity(this);
		preferences = getSharedPreferences("datas", MODE_PRIVATE);
		editor = preferences.edit();
		Intent intent = getIntent();
		// Both extras are optional; a missing one keeps its empty default.
		if (intent.hasExtra("verifycode")) {
			verifycode = intent.getStringExtra("verifycode");// 获得验证码
		}
		if (intent.hasExtra("mobile")) {
			mobile = intent.getStringExtra("mobile");// 获得手机号
		}

		initeViews();
		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: "abc123" and "abc124" both pass pwdRule but differ, so a toast appears
				// and the confirm field is cleared; clearing it fires its watcher, which updates
				// pwd2 and the button.
				if (pwd1.equals(pwd2)) {
					// With no connection, only a warning is shown and no request is sent.
					if (!Config.hasInternet(RetrievePwdFinish.this)) {
						Config.showNetWorkWarring(RetrievePwdFinish.this);
					} else {
						Config.showProgress(RetrievePwdFinish.this,
								R.string.loading);
						SetPwdByAsyncHttpClientPost(pwd1);
					}

				} else {
					Toast.makeText(RetrievePwdFinish.this, R.string.pwd_not_same,
							Toast.LENGTH_SHORT).show();
					et_re_pwd.setText("");
				}
			}
		});
		// Opens the keyboard on the first password field as the screen appears.
		Config.showSoftInput(et_pwd);
	}

	@Override
	public void onPause() {
		super.onPause();
		// MobclickAgent onPause and onResume are paired to mark this screen's analytics session.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 隐藏键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach here; on ACTION_DOWN the keyboard of the
		// focused view is hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		// The event is still passed to the superclass, so hiding the keyboard does not change
		// normal touch handling.
		return super.onTouchEvent(event);
	}

}
