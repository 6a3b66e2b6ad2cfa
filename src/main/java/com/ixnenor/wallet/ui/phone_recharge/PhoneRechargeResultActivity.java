/*
 * Displays the outcome of a phone recharge from values passed as intent extras. onCreate only
 * binds the views. onResume reads the extras and fills the screen, and onNewIntent swaps in a
 * newer intent first, so a redelivered result refreshes the display. Success shows the detail
 * panel and tip. Failure shows the error text and, depending on deposit_msg, a progress indicator.
 */
package com.ixnenor.wallet.ui.phone_recharge;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

public class PhoneRechargeResultActivity extends XifuBaseActivity {
	private Intent intent;

	private TextView tv_trading_merchandise;// 交易商品
	private TextView tv_trading_channel;// 手机号码
	private TextView tv_trading_amount;// 交易金额
	private TextView tv_trading_time;// 交易时间
	private TextView tv_result;// 交易结果
	private TextView tv_success_tips;// 成功提示语
	private TextView tv_error_msg;// 失败说明语
	/**
	 * Taken only from the isSuccess extra, and it decides which of the two panels onResume shows.
	 */
	private Boolean isSuccess;// 是否成功
	/**
	 * Kept across resumes: an extra missing from a later intent leaves the earlier value in place.
	 */
	private String trading_merchandise, trading_channel, trading_amount, ret_msg, deposit_msg, from;
	private RelativeLayout rl_success_detail, rl_fail_detail;
	private Button btn_ok;// 完成
	private RelativeLayout rl_progress;// 进度条视图
	private TextView tv_first_msg;// 第一步进度描述
	private ImageView iv_first_ring;
	private ImageView iv_line;

	private void initViews() {
		tv_trading_merchandise = (TextView) findViewById(R.id.tv_trading_merchandise);
		tv_trading_time = (TextView) findViewById(R.id.tv_trading_time);
		tv_trading_amount = (TextView) findViewById(R.id.tv_trading_amount);
		tv_trading_channel = (TextView) findViewById(R.id.tv_trading_channel);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_success_tips = (TextView) findViewById(R.id.tv_success_tips);
		tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
		rl_success_detail = (RelativeLayout) findViewById(R.id.rl_success_detail);
		rl_fail_detail = (RelativeLayout) findViewById(R.id.rl_fail_detail);
		rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
		tv_first_msg = (TextView) findViewById(R.id.tv_first_msg);
		iv_first_ring = (ImageView) findViewById(R.id.iv_first_ring);
		iv_line = (ImageView) findViewById(R.id.iv_line);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	/**
	 * btn_ok opens FiveMainActivity with FLAG_ACTIVITY_NO_USER_ACTION, which keeps this move from
	 * counting as a user-initiated leave (no onUserLeaveHint), then finishes this screen.
	 */
	public void onClickEvent(View view) {
		int id = view.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_ok:
			intent.setClass(this, FiveMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView for the title bar to be removed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_recharge_result);
		Config.setMIUITitle(this);
		ExitApplication.getInstance().addActivity(this);
		intent = getIntent();
		initViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.intent = intent;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A "from" of "13" hides btn_ok and any other value shows it; without the extra, the
		// button keeps its current visibility.
		if (intent.hasExtra("from")) {
			from = intent.getStringExtra("from");
			if ("13".equals(from))
				btn_ok.setVisibility(View.GONE);
			else
				btn_ok.setVisibility(View.VISIBLE);
		}
		if (intent.hasExtra("trading_merchandise")) {
			trading_merchandise = intent.getStringExtra("trading_merchandise");
		}
		if (intent.hasExtra("trading_channel")) {
			trading_channel = intent.getStringExtra("trading_channel");
		}
		if (intent.hasExtra("trading_amount")) {
			trading_amount = intent.getStringExtra("trading_amount");
		}
		if (intent.hasExtra("retmsg")) {
			ret_msg = intent.getStringExtra("retmsg");
		}
		if (intent.hasExtra("deposit_msg")) {
			deposit_msg = intent.getStringExtra("deposit_msg");
		}
		if (intent.hasExtra("isSuccess")) {
			isSuccess = intent.getBooleanExtra("isSuccess", false);
		}
		tv_trading_merchandise.setText(trading_merchandise);
		tv_trading_amount.setText(trading_amount);

		// Cuts the channel text at the first '(', so "12345(note)" displays as "12345"; text with
		// no '(' is shown whole.
		if (!TextUtils.isEmpty(trading_channel) && trading_channel.contains("("))
			tv_trading_channel.setText(trading_channel.substring(0, trading_channel.indexOf('(')));
		else
			tv_trading_channel.setText(trading_channel);
		// Shows the device's current time at each resume rather than a time passed in the intent.
		tv_trading_time.setText(Config.getCurTime());
		Resources res = getResources();
		Drawable dw_success = res.getDrawable(R.drawable.tongyong_duihao_2);
		Drawable dw_failed = res.getDrawable(R.drawable.tongyong_cuowu_2);

		// setCompoundDrawables draws with the drawables' existing bounds, so without these bounds
		// the icons would have zero size.
		dw_success.setBounds(0, 0, dw_success.getMinimumWidth(), dw_success.getMinimumHeight());
		dw_failed.setBounds(0, 0, dw_failed.getMinimumWidth(), dw_failed.getMinimumHeight());
		if (isSuccess) {
			rl_success_detail.setVisibility(View.VISIBLE);
			rl_fail_detail.setVisibility(View.INVISIBLE);
			tv_success_tips.setVisibility(View.VISIBLE);
			tv_result.setText(R.string.trading_result_success);
			tv_result.setTextColor(Color.parseColor("#01C5FF"));
			tv_result.setCompoundDrawables(dw_success, null, null, null);
		} else {
			rl_fail_detail.setVisibility(View.VISIBLE);
			rl_success_detail.setVisibility(View.INVISIBLE);
			tv_success_tips.setVisibility(View.GONE);
			tv_result.setText(R.string.trading_result_failed);
			tv_result.setTextColor(Color.RED);
			tv_result.setCompoundDrawables(dw_failed, null, null, null);
			// Shows retmsg in brackets before the fail_not_deduction text; a missing retmsg
			// concatenates as "[null]".
			tv_error_msg.setText("[" + ret_msg + "]" + getString(R.string.fail_not_deduction));
			if (!TextUtils.isEmpty(deposit_msg)) {
				// A deposit_msg containing "处理" swaps the line and ring images and replaces the
				// error text. Any non-empty deposit_msg becomes the first-step text, and an empty
				// or missing one hides the whole rl_progress view.
				if (deposit_msg.contains("处理")) {
					iv_line.setBackgroundResource(R.drawable.loading_line2);
					iv_first_ring.setBackgroundResource(R.drawable.img_tuichu_xifu);
					tv_error_msg.setText(R.string.phone_recharge_not_deduction);
				}
				tv_first_msg.setText(deposit_msg);
			} else
				rl_progress.setVisibility(View.GONE);
		}
	}
}
