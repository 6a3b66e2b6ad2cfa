/*
 * First step of changing the mobile. It sends a code to the current number on opening. Once a code
 * is entered, it hands the code and that number to AlterNewPhoneActivity and closes.
 */
package com.ixnenor.wallet.ui.alter_phone;

import android.content.Intent;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.VerifyCodeActivity;
import com.ixnenor.wallet.utils.Config;

/**
 * 更换手机号第一步：给当前手机号发验证码，验证后去填写新手机号
 */
public class AlterPhoneActivity extends VerifyCodeActivity {
	@Override
	protected int getTitleRes() {
		return R.string.title_current_mobile_activity;
	}

	@Override
	protected String getMobile() {
		return getIntent().getStringExtra("username");
	}

	@Override
	protected String getSendCodeUrl() {
		return Config.BASE_URL + "/app/v4/verifycode";
	}

	@Override
	protected boolean sendCodeOnStart() {
		// The page before this one sends no code, so this page sends the first one itself.
		return true;
	}

	@Override
	protected void onCodeEntered(String code) {
		Intent intent = new Intent(this, AlterNewPhoneActivity.class);
		intent.putExtra("verifycode", code);
		intent.putExtra("oldMobile", getMobile());
		startActivity(intent);
		finish();
	}
}
