/*
 * Second step of password recovery on the shared code page. A resend goes to the forget-password
 * code endpoint for the mobile from the previous page. An entered code is forwarded with that
 * mobile to RetrievePwdFinish without being checked here, and this page stays open beneath it.
 */
package com.ixnenor.wallet.ui;

import android.content.Intent;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;

/**
 * 找回密码第二步：输入发到手机的验证码，带着手机号和验证码去设置新密码
 */
public class RetrievePwdNext extends VerifyCodeActivity {
	@Override
	protected int getTitleRes() {
		return R.string.title_pass_protect;
	}

	@Override
	protected String getMobile() {
		return getIntent().getStringExtra("mobile");
	}

	@Override
	protected String getSendCodeUrl() {
		return Config.BASE_URL + "/app/v4/verifycode_forget";
	}

	@Override
	protected void onCodeEntered(String code) {
		Intent intent = new Intent(this, RetrievePwdFinish.class);
		intent.putExtra("mobile", getMobile());
		intent.putExtra("verifycode", code);
		startActivity(intent);
	}
}
