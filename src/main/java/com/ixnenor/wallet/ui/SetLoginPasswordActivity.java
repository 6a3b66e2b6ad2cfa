package com.ixnenor.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册最后一步：设置登录密码（两次一致且符合规则），提交注册后去登录
 */
public class SetLoginPasswordActivity extends WBaseActivity implements View.OnClickListener {

	private EditText et_pwd;
	private EditText et_re_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_login_password);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_pass_protect);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_re_pwd = (EditText) findViewById(R.id.et_re_pwd);
		((Button) findViewById(R.id.btn_confirm)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_confirm:
			String pwd = et_pwd.getText().toString();
			if (!Config.pwdRule(pwd)) {
				showToast(getContext(), getString(R.string.password_rule));
				return;
			}
			if (!pwd.equals(et_re_pwd.getText().toString())) {
				showToast(getContext(), getString(R.string.pwd_not_same));
				return;
			}
			Intent extra = getIntent();
			RequestParams params = Config.addOSInfo(this);
			params.put("school_id", extra.getStringExtra("school_id"));
			params.put("stuempno", extra.getStringExtra("stuempno"));
			params.put("verifycode", extra.getStringExtra("verifycode"));
			params.put("mobile", extra.getStringExtra("mobile"));
			params.put("password", pwd);
			post(Config.BASE_URL + "/app/v4/regist", params, 0);
			break;
		default:
			break;
		}
	}

	private void onPosted(int what, JSONObject response) {
		getSharedPreferences("datas", MODE_PRIVATE).edit()
				.putString("username", getIntent().getStringExtra("mobile")).commit();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/** 带会话提交，成功（0000/000000）交给onPosted，2002重新登录，其他显示retmsg **/
	private void post(final String url, RequestParams params, final int what) {
		Config.showProgress(this, R.string.submmiting);
		AsyncHttpClient client = Config.getHttpClientWithParams(this, true);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (isSuccessFromServer(response)) {
						onPosted(what, response);
					} else if (isUnLoginFromJson(response)) {
						Config.reLogin(getContext());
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
				Config.hideProgress();
			}
		});
	}
}
