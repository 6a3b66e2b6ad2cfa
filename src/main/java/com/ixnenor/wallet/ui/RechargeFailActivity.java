/*
 * Shows a recharge failure screen whose prompt is the retmsg extra, or empty text without one. A
 * from extra of 11 switches the title and button to donation wording, and the retry button then
 * opens RibutionDetailActivity before closing; for other values it only closes. The home button
 * opens HomePageActivity and closes this screen.
 */
package com.ixnenor.wallet.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.ribition.RibutionDetailActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

/** 充值失败页 */
public class RechargeFailActivity extends XifuBaseActivity {
	private TextView tv_prompt, tv_title;
	private Button btn_try_again;
	/**
	 * initViews reads this Intent only during onCreate; onNewIntent just replaces it.
	 */
	Intent intent = null;
	/**
	 * Stays 0 when the extra is absent, so only an explicit 11 selects donation mode.
	 */
	private int from;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_fail);
		Config.setMIUITitle(this);
		ExitApplication.getInstance().addActivity(this);
		intent = getIntent();
		initViews();
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.intent = intent;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tv_prompt = (TextView) this.findViewById(R.id.tv_prompt);
		tv_title = (TextView) this.findViewById(R.id.txt_bar_titler);

		btn_try_again = (Button) this.findViewById(R.id.btn_try_again);

		String msg = "";
		if (intent.hasExtra("retmsg"))
			msg = intent.getStringExtra("retmsg");
		if (intent.hasExtra("from"))
			from = intent.getIntExtra("from", -1);
		// Both the title text and the button text change only in donation mode.
		if (from == 11) {
			tv_title.setText("捐助失败");
			btn_try_again.setText("我知道了");
		}

		tv_prompt.setText(msg);
	}

	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.back_to_idex:
			Intent intent = new Intent(this, HomePageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_try_again: // 再试一次
			// 至捐助明细页
			if (from == 11) {

				// Assigns the local Intent declared in the back_to_idex case, which shares the
				// switch scope, not the intent field.
				intent = new Intent(RechargeFailActivity.this, RibutionDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
			// The screen closes in both modes; without donation mode the user returns to the
			// previous screen.
			finish();

			break;
		}
	}

	/**
	 * 按屏幕的其他地方时隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Without a focused view holding a window token there is no keyboard to hide.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
