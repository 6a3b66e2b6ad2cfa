package com.ixnenor.wallet.ui.phone_recharge.fragment_activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.phone_recharge.fragment.PhonePayBaseFragment;
import com.ixnenor.wallet.ui.phone_recharge.fragment.PhonePayFareFragment;
import com.ixnenor.wallet.ui.phone_recharge.fragment.PhonePayFlowFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Supplies two pages. The order of TITLES must match the order used in getItem.
 */
class PhonePayMainFragmentActivity$2 extends FragmentPagerAdapter {
	final PhonePayMainFragmentActivity activity;
	private final String[] TITLES;

	PhonePayMainFragmentActivity$2(PhonePayMainFragmentActivity phonePayMainFragmentActivity, FragmentManager fragmentManager) {
		super(fragmentManager);
		activity = phonePayMainFragmentActivity;
		TITLES = new String[] { phonePayMainFragmentActivity.getResources().getString(R.string.phone_pay_fare),
				phonePayMainFragmentActivity.getResources().getString(R.string.phone_pay_flow) };
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		PhonePayBaseFragment fragment;
		if (position == 0) {
			MobclickAgent.onEvent(activity, "3_tele_recharge");
			fragment = PhonePayFareFragment.newInstance();
		} else {
			MobclickAgent.onEvent(activity, "3_flow_recharge");
			fragment = PhonePayFlowFragment.newInstance();
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Position must be 0 or 1, otherwise the array index throws.
		return TITLES[position];
	}
}
