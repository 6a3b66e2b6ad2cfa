package com.ixnenor.wallet.ui.phone_recharge.fragment_activity;

import android.view.View;

import com.ixnenor.wallet.R;

/**
 * Both the back image and the confirm button lead to goBack. Clicks on any other view are ignored.
 */
class PhonePayFlowResultActivity$1 implements View.OnClickListener {
	final PhonePayFlowResultActivity activity;

	PhonePayFlowResultActivity$1(PhonePayFlowResultActivity phonePayFlowResultActivity) {
		super();
		activity = phonePayFlowResultActivity;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_back) {
			activity.goBack();
		} else if (view.getId() == R.id.btn_affirm_phonepay_flow_result) {
			activity.goBack();
		}
	}
}
