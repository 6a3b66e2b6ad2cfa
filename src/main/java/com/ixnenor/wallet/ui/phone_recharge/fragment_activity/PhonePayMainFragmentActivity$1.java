package com.ixnenor.wallet.ui.phone_recharge.fragment_activity;

import android.content.Intent;
import android.view.View;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.phone_recharge.PhoneRechargeAccountActivity;

/**
 * The right title opens the account screen and leaves this activity on the back stack.
 */
class PhonePayMainFragmentActivity$1 implements View.OnClickListener {
	final PhonePayMainFragmentActivity activity;

	PhonePayMainFragmentActivity$1(PhonePayMainFragmentActivity phonePayMainFragmentActivity) {
		super();
		activity = phonePayMainFragmentActivity;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_back) {
			activity.goBack();
		} else if (view.getId() == R.id.tv_right_title) {
			Intent intent = new Intent();
			intent.setClass(activity.getContext(),PhoneRechargeAccountActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			activity.startActivity(intent);
		}
	}
}
