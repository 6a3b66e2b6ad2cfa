/*
 * Intro screen for the trainee programme. Next opens TraineeIntroActivity without finishing, so
 * back returns here.
 */
package com.ixnenor.wallet.ui.trainee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnenor.wallet.R;

/**
 * 实习生计划首页：介绍计划，进入计划详情
 */
public class TraineeMainActivity extends TraineeBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trainee_main);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from being called on this
				// activity when it is covered by the intro screen.
				startActivity(new Intent(getContext(), TraineeIntroActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
			}
		});
	}
}
