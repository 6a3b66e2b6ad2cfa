/*
 * Logs in with mobile and password. The button checks that both fields are filled, then posts them
 * with the OS info to the login endpoint using a freshly cleared cookie store. On a success reply
 * it stores the login state, user id, name and profile JSON in the "datas" preferences, broadcasts
 * the login change and opens the home page. Any other reply shows its retmsg. The mobile field is
 * prefilled from the "username" written by the last login, registration or number change.
 */
package com.ixnenor.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号+登录密码登录，成功后保存登录状态、会话与用户资料，进入首页；忘记密码时去找回
 */
public class LoginActivity extends WBaseActivity implements View.OnClickListener {
	private EditText et_user;
	private EditText et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_user = (EditText) findViewById(R.id.et_user);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.btn_retrieve).setOnClickListener(this);
		// The empty default leaves the field blank when no user name has been saved yet.
		et_user.setText(getSharedPreferences("datas", Context.MODE_PRIVATE).getString("username", ""));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_retrieve) {
			startActivity(new Intent(this, RetrievePwd.class));
		} else if (v.getId() == R.id.login) {
			// Only the mobile is trimmed; spaces in the password are kept and sent as typed.
			String mobile = et_user.getText().toString().trim();
			String password = et_pwd.getText().toString();
			if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
				showToast(getContext(), getString(R.string.input_some_can_not_empty));
				return;
			}
			login(mobile, password);
		}
	}

	private void login(final String mobile, String password) {
		Config.showProgress(this, R.string.logining_hint);
		// A new client is built for each attempt, using the scheme registry from Config.
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		client.setTimeout(30 * 1000);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		// Cookies from any earlier session are cleared first, so after the request the store holds
		// only the session this login opens.
		cookieStore.clear();
		client.setCookieStore(cookieStore);
		RequestParams params = Config.addOSInfo(this);
		params.put("mobile", mobile);
		params.put("password", password);
		client.post(Config.BASE_URL + "/app/v4/login", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (isSuccessFromServer(response)) {
						// A success reply whose data is missing or not an object throws
						// JSONException and ends in the parse-error toast below.
						onLoginSuccess(mobile, response.getJSONObject(JSON_VALUE_DATA));
					} else {
						showToast(getContext(), response.optString(JSON_VALUE_RETMSG));
					}
				} catch (JSONException e) {
					showToast(getContext(), getString(R.string.error_parse_json));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFinish() {
				// Runs after either outcome, so the progress shown at the start of login is hidden
				// on success and on failure alike.
				Config.hideProgress();
			}
		});
	}

	private void onLoginSuccess(String mobile, JSONObject data) {
		SharedPreferences.Editor editor = getSharedPreferences("datas", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isLogin", true);
		editor.putString("userid", data.optString("userid"));
		editor.putString("username", mobile);
		editor.putString("currentuser", data.optString("real_name"));
		editor.putString("currentuser_profile", data.toString());
		// commit writes synchronously, so the home page and the broadcast receivers started next
		// already read the new values.
		editor.commit();
		sendBroadcast(new Intent("com.ixnenor.wallet.LOGIN_OR_LOGOUT"));
		Intent intent = new Intent(this, FiveMainActivity.class);
		// CLEAR_TOP closes the activities above an existing home page in the task, so this login
		// and the pages before it do not stay on the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
