/*
 * Completes registration. It checks the password against Config's rule and against its repeated
 * entry. It then posts the password with the school, student number, code and mobile carried in
 * the launching Intent to the register endpoint. On success the mobile is saved as the login user
 * name and the login page opens; otherwise the server's message is shown.
 */
package com.ixnenor.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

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
			// Neither field is trimmed, so spaces count for both the rule and the match.
			regist(et_pwd.getText().toString(), et_re_pwd.getText().toString());
			break;
		default:
			break;
		}
	}

	final void regist(String pwd, String rePwd) {
		// The rule is checked first, so a pair that both breaks the rule and differs shows only
		// the rule message.
		if (!Config.pwdRule(pwd)) {
			showToast(getContext(), getString(R.string.password_rule));
			return;
		}
		if (!pwd.equals(rePwd)) {
			showToast(getContext(), getString(R.string.pwd_not_same));
			return;
		}
		final Intent extra = getIntent();
		// The handler is set before the request below is started, and it reads the same Intent
		// extras that the request sends.
		setHttpSuccess(new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) throws JSONException {
				if (isSuccessFromServer(response)) {
					// Saving the mobile as username makes LoginActivity prefill it.
					getSharedPreferences("datas", MODE_PRIVATE).edit()
							.putString("username", extra.getStringExtra("mobile")).commit();
					Intent intent = new Intent(getContext(), LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					showValueFromJson(response, JSON_VALUE_RETMSG);
				}
			}
		});
		RequestParams params = Config.addOSInfo(this);
		// A missing school_id extra is sent as 0.
		params.put("school_id", extra.getIntExtra("school_id", 0));
		params.put("stuempno", extra.getStringExtra("stuempno"));
		params.put("verifycode", extra.getStringExtra("verifycode"));
		params.put("mobile", extra.getStringExtra("mobile"));
		params.put("password", pwd);
		initHttpRequest(Config.BASE_URL + "/app/v4/regist", params, true);
	}
}
