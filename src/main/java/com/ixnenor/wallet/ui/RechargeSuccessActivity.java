/*
 * Shows a success screen after a card recharge or, when the "from" extra is 11, after a donation.
 * onCreate reads "from" and "project_title" from the launching intent and then calls initViews,
 * which fills the amount and, in donation mode, hides the balance views and writes a thank-you
 * line. The back-home button sends the user to the home page or the donation detail page,
 * depending on "from", and then closes this screen. Each resume broadcasts a balance-change
 * intent, and touches hide the soft keyboard.
 */
package com.ixnenor.wallet.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.ribition.RibutionDetailActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 充值成功提醒
 */
public class RechargeSuccessActivity extends XifuBaseActivity {

	/**
	 * Set from getIntent in onCreate; initViews reads its extras and so needs onCreate to set it
	 * first.
	 */
	Intent intent = null;
	/**
	 * -1 when the extra is absent; 6 and 11 are the values that change behaviour here.
	 */
	private int from = -1;
	private String project_title = "";
	private TextView tv_balance;
	private TextView tv1;
	private TextView tv_title;
	private TextView recent_consumer;
	private TextView recent_tips;
	private void initViews() {
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv_title = (TextView) findViewById(R.id.title);
		recent_consumer = (TextView) findViewById(R.id.recent_consumer);
		recent_tips = (TextView) findViewById(R.id.recent_tips);
		// Stays empty when the intent has no recharge amount, and the balance text is then blank.
		String recharge_value = "";
		if(intent.hasExtra("ykt_recharge_valuse")){
			recharge_value = intent.getStringExtra("ykt_recharge_valuse");
		}
		if(intent.hasExtra("ykt_recharge_valuse")){
			recharge_value = intent.getStringExtra("ykt_recharge_valuse");
		}
		tv_balance.setText(recharge_value);
		// 11: opened from a donation
		if(from == 11){
			tv_title.setText("捐助成功");
			tv_balance.setVisibility(View.GONE);
			tv1.setVisibility(View.GONE);
			recent_tips.setVisibility(View.GONE);
			// E.g. project_title "X" and an amount of "10" give the thank-you text with "X" in the
			// quotes and 10 as the yuan amount.
			recent_consumer.setText("您已为“"+project_title+"”捐助 "+ recharge_value +" 元善款，感谢您的爱心！");
		}
	}

	public void onClickEvent(final View v) {
		switch (v.getId()) {
		case R.id.back_home:
			// Any "from" other than 6 or 11 skips both branches and just finishes this screen.
			if(from == 6){
				Intent ykt_intent = new Intent(RechargeSuccessActivity.this,HomePageActivity.class);
				ykt_intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(ykt_intent);
			}else if(from == 11){
				Intent ribution_intent = new Intent(RechargeSuccessActivity.this,RibutionDetailActivity.class);
				ribution_intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(ribution_intent);
			}
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(final Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_success);
		Config.setMIUITitle(this);
		ExitApplication.getInstance().addActivity(this);
		intent = getIntent();
		if(intent.hasExtra("from")){
			from = intent.getIntExtra("from", -1);
		}
		if(intent.hasExtra("project_title")){
			project_title = intent.getStringExtra("project_title");
		}
		initViews();
		// setFinishOnTouchOutside exists only from API 11, hence the version check; passing false
		// keeps a touch outside the window from closing the screen.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(false);
		
		}
	}
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the latest intent in the field; initViews reads that field, and it runs only from
        // onCreate.
        this.intent = intent;
    }

	@Override 
	public void onPause() {
		super.onPause();
		// for Umeng Statistics
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// for Umeng Statistics
		MobclickAgent.onResume(this);
        // Sent on every resume, not just the first, so receivers of this action may get it more
        // than once per visit.
        sendBroadcast(new Intent("com.ixnenor.wallet.BALANCE_CHANGE"));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// On each touch-down, the keyboard is hidden if a focused view with a window token exists;
		// the event then goes on to normal handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {  
		    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {  
		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		    }  
		}  
		return super.onTouchEvent(event);  
	}
}
