/*
 * Entry screen for changing the bound mobile number: onCreate reads an optional username extra,
 * and onClickEvent either forwards that username to AlterPhoneActivity or opens
 * AlterMobileStyleActivity to choose another way to verify identity. The back button only finishes
 * this screen.
 */
package com.ixnenor.wallet.ui.alter_phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

public class AlterMobileActivity extends XifuBaseActivity {
	/**
	 * Stays empty unless the launching intent carries a username extra; the modify button passes
	 * it on unchanged.
	 */
	String username = "";

	public void onClickEvent(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgbtn_leftBtn:
			finish();
			break;
		case R.id.btn_modify:
			intent.setClass(AlterMobileActivity.this,
					AlterPhoneActivity.class);
			intent.putExtra("username", username);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			break;
		// This path passes no username; AlterMobileIdActivity, reached from the chooser, reads it
		// from preferences instead.
		case R.id.btn_retrieve:
			intent.setClass(AlterMobileActivity.this,
					AlterMobileStyleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_mobile);

		Intent intent = getIntent();
		if (intent.hasExtra("username")) {
			username = intent.getStringExtra("username");
		}

		Config.setMIUITitle(this);
		// 为了方便finish掉
		ExitApplication.getInstance().addActivity(this);
	}

	// 友盟：
	public void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics agent can time the visit to this page.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
