package com.ixnenor.wallet.ui.phone_recharge.fragment_activity;

import android.content.Intent;
import android.view.View;

import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;

/**
 * Repeats goBack inline. Keep tab index 2 and the flag in step with
 * PhonePayFlowResultActivity.goBack.
 */
class PhonePayFlowResultActivity$2 implements View.OnClickListener {
	final PhonePayFlowResultActivity activity;

	PhonePayFlowResultActivity$2(PhonePayFlowResultActivity phonePayFlowResultActivity) {
		super();
		activity = phonePayFlowResultActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity.getContext(), FiveMainActivity.class);
		intent.putExtra("tab_index", 2);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		activity.startActivity(intent);
	}
}
