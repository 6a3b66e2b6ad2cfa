/*
 * Shows the user's current student number and starts the change-number flow. The intent that
 * opened this screen is kept, and its "stuempno" extra fills the text view on each resume. The
 * change button readdresses that same intent to VerifyNewStuempnoActivity, so every extra it
 * carries goes along to the next step.
 */
package com.ixnenor.wallet.ui.changestuempno;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 学号变更请求提醒
 */
public class ChangeStuempnoActivity extends XifuBaseActivity {
	
	/**
	 * The launching intent, reused as the outgoing intent; setClass changes its target in place.
	 */
	private Intent extra_intent;
	private TextView tv_stuempno;

	private String is_cert="";

	private void initViews() {
		tv_stuempno = (TextView) findViewById(R.id.tv_stuempno);

	}

	public void onClickEvent(final View v) {
		switch (v.getId()) {
		case R.id.backButton:
			ChangeStuempnoActivity.this.finish();
			break;
		case R.id.btn_change_stuempno:
			// Forwarding the same intent carries "stuempno", "real_name" and "school_id", which
			// VerifyNewStuempnoActivity reads, to the next screen.
			extra_intent.setClass(ChangeStuempnoActivity.this, VerifyNewStuempnoActivity.class);
			extra_intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(extra_intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_student_number);
		Config.setMIUITitle(this);
		ExitApplication.getInstance().addActivity(this);
		extra_intent = getIntent();
		initViews();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// for Umeng Statistics
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// for Umeng Statistics
		MobclickAgent.onResume(this);
		// Done in onResume, not onCreate, so the text is set again each time the screen comes back
		// into view.
		if (extra_intent.hasExtra("stuempno")) {
			tv_stuempno.setText(extra_intent
					.getStringExtra("stuempno"));
		}
		if(extra_intent.hasExtra("is_cert")) {
			is_cert = extra_intent.getStringExtra("is_cert");
		}
	}
}
