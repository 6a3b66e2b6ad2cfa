/*
 * Shared SMS code page. Subclasses give the title, the target mobile, the send endpoint and what
 * to do with the code. A code is sent on start when the subclass asks, and again from the refresh
 * text. The next button passes the trimmed, non-empty code to onCodeEntered without checking it
 * against the server.
 */
package com.ixnenor.wallet.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 短信验证码页：显示发往的手机号，可重新发送，填了验证码后交给子类
 */
public abstract class VerifyCodeActivity extends WBaseActivity implements View.OnClickListener {
	private EditText et_num;

	protected abstract int getTitleRes();

	/** 验证码发往的手机号 **/
	protected abstract String getMobile();

	/** 发送验证码的地址 **/
	protected abstract String getSendCodeUrl();

	/** 进页面时是否先发一次验证码（上一页没有发过时） **/
	protected boolean sendCodeOnStart() {
		// Defaults to false, for flows where the previous page already sent a code.
		return false;
	}

	protected abstract void onCodeEntered(String code);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_code);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getTitleRes());
		((TextView) findViewById(R.id.tv_mobile)).setText(getMobile());
		et_num = (EditText) findViewById(R.id.et_num);
		((Button) findViewById(R.id.btn_next)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_refresh)).setOnClickListener(this);
		// Runs after the views and listeners are set up, so the mobile is already on screen when
		// the first code is requested.
		if (sendCodeOnStart()) {
			sendCode();
		}
	}

	final void sendCode() {
		RequestParams params = Config.addOSInfo(this);
		params.put("mobile", getMobile());
		// The sent toast comes only from this success callback.
		submit(getSendCodeUrl(), params, new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) {
				showToast(getContext(), getString(R.string.send_msg));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_refresh:
			sendCode();
			break;
		case R.id.btn_next:
			// Trimmed, so a code of only spaces counts as empty and shows the prompt instead.
			String code = et_num.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToast(getContext(), getString(R.string.input_verify_code));
			} else {
				onCodeEntered(code);
			}
			break;
		default:
			break;
		}
	}
}
