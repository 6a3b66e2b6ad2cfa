package com.ixnenor.wallet.ui.phone_recharge.fragment_activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.views.PagerSlidingTabStrip;

/**
 * Hosts the fare and flow recharge pages under a sliding tab strip.
 */
public class PhonePayMainFragmentActivity extends PhonePayBaseFragmentActivity
{
	View.OnClickListener listener=new PhonePayMainFragmentActivity$1(this);
	final void goBack()
	{
		finish();
	}
	
	private ViewPager mPager;
	private PagerSlidingTabStrip mTabs;
	/**
	 * adapter must already be assigned, because it is attached to the pager at once.
	 */
	public void initTab()
	{
		mPager.setAdapter(adapter);
		mTabs.setViewPager(mPager);
	    adapter.notifyDataSetChanged();
		mTabs.notifyDataSetChanged();
		// Converts 14sp to pixels using the scaled density. At a scaledDensity of 3.0 this gives
		// 42 pixels.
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
		// Created before initTab, which needs it.
		adapter=new PhonePayMainFragmentActivity$2(this, getSupportFragmentManager());
		initTab();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
			goBack();
		return super.onKeyDown(keyCode, event);
	}
}
