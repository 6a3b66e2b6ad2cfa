/*
 * Offers alternative ways to prove identity when changing the mobile number: confirming the old
 * password, verifying identity details in AlterMobileIdActivity, or opening ProtocolActivity for
 * users who can do neither. onClickEvent builds one Intent per click and starts the chosen screen
 * without finishing this one, so this chooser stays beneath it.
 */
package com.ixnenor.wallet.ui.alter_phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.ConfirmOldPasswordActivity;
import com.ixnenor.wallet.ui.ProtocolActivity;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

public class AlterMobileStyleActivity extends XifuBaseActivity {
	public void onClickEvent(View v) {
		// A fresh Intent is built on every click; the back button leaves it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgbtn_leftBtn:
			finish();
			break;
		case R.id.btn_verify_password:
			intent.setClass(AlterMobileStyleActivity.this,
					ConfirmOldPasswordActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("from",3);  //根据3来判断修改手机号
			startActivity(intent);
			break;
		case R.id.btn_verify_id:
			intent.setClass(AlterMobileStyleActivity.this,
					AlterMobileIdActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			break;
		case R.id.btn_cannotretrieve:
			intent.setClass(AlterMobileStyleActivity.this,
					ProtocolActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// The type extra selects what ProtocolActivity shows, and this screen always sends 6.
			intent.putExtra("type", 6);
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
		setContentView(R.layout.activity_alter_mobile_style);
		Config.setMIUITitle(this);
		// 为了方便finish掉
		ExitApplication.getInstance().addActivity(this);
	}
	
	// 友盟：
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}
}
