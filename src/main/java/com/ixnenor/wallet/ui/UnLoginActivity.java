/*
 * Entry screen for a signed-out user, opening either the login page or the first registration
 * page. Back exits the whole application through ExitApplication instead of just closing this
 * screen.
 */
package com.ixnenor.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.regist.RegistMobileActivity;
import com.ixnenor.wallet.utils.ExitApplication;

/**
 * 未登录时的首页：登录或注册
 */
public class UnLoginActivity extends WBaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlogin);
		((Button) findViewById(R.id.login)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_next)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.btn_next:
			startActivity(new Intent(this, RegistMobileActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// There is no super call, so back never simply finishes this activity.
		ExitApplication.getInstance().exit();
	}
}
