/*
 * Hosts the phone recharge tabs: a ViewPager with two pages, fare first and flow second, linked to
 * a PagerSlidingTabStrip. onCreate finds the views, wires the title bar clicks, creates the
 * adapter and only then calls initTab, which needs the adapter, pager and strip to exist. The
 * title bar back icon and the back key finish the activity; the right title opens
 * PhoneRechargeAccountActivity.
 */
package com.ixnenor.wallet.ui.phone_recharge.fragment_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.phone_recharge.PhoneRechargeAccountActivity;
import com.ixnenor.wallet.ui.phone_recharge.fragment.PhonePayBaseFragment;
import com.ixnenor.wallet.ui.phone_recharge.fragment.PhonePayFareFragment;
import com.ixnenor.wallet.ui.phone_recharge.fragment.PhonePayFlowFragment;
import com.ixnenor.wallet.views.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

public class PhonePayMainFragmentActivity extends PhonePayBaseFragmentActivity
{
	/**
	 * Created during field initialization, so it holds this activity before onCreate runs.
	 */
	View.OnClickListener listener=new TitleBarListener(this);
	final void goBack()
	{
		finish();
	}
	
	private ViewPager mPager;
	private PagerSlidingTabStrip mTabs;
	/**
	 * The adapter must be set on the pager before setViewPager, because the strip reads the page
	 * count and titles from the pager's adapter.
	 */
	public void initTab()
	{
		mPager.setAdapter(adapter);
		mTabs.setViewPager(mPager);
	    adapter.notifyDataSetChanged();
		mTabs.notifyDataSetChanged();
		// Converts 14sp to pixels using the scaled density. For example, a scaledDensity of 3.0
		// gives 42 px.
		int tabsTextSize=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		mTabs.setTextSize(tabsTextSize);
		mTabs.setTextColorResource(R.color.black, R.color.titile_text_color_highlight);
	}

	private PagerAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_phonepay_tab);
		mTabs=((PagerSlidingTabStrip)findViewById(R.id.tabs_phonepay));
		mPager=((ViewPager)findViewById(R.id.pager_phonepay));
		((ImageView)findViewById(R.id.iv_back)).setOnClickListener(listener);
		((TextView)findViewById(R.id.tv_right_title)).setOnClickListener(listener);
		// The adapter has to exist before initTab, which hands it to the pager.
		adapter=new PhonePayPagerAdapter(this, getSupportFragmentManager());
		initTab();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Finishes the activity, then still passes the key to super.
		if(keyCode==KeyEvent.KEYCODE_BACK)
			goBack();
		return super.onKeyDown(keyCode, event);
	}

	static class TitleBarListener implements View.OnClickListener {
		final PhonePayMainFragmentActivity activity;

		TitleBarListener(PhonePayMainFragmentActivity phonePayMainFragmentActivity) {
			super();
			activity = phonePayMainFragmentActivity;
		}

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.iv_back) {
				activity.goBack();
			} else if (view.getId() == R.id.tv_right_title) {
				// The right-side title opens the recharge account screen.
				Intent intent = new Intent();
				intent.setClass(activity.getContext(),PhoneRechargeAccountActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				activity.startActivity(intent);
			}
		}
	}

	static class PhonePayPagerAdapter extends FragmentPagerAdapter {
		final PhonePayMainFragmentActivity activity;
		/**
		 * Two titles, fare and flow, so getCount reports two pages and getPageTitle accepts only
		 * positions 0 and 1.
		 */
		private final String[] TITLES;

		PhonePayPagerAdapter(PhonePayMainFragmentActivity phonePayMainFragmentActivity, FragmentManager fragmentManager) {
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
			return TITLES[position];
		}
	}
}
