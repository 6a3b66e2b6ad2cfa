/*
 * Reports page start on resume and page end on pause to MobclickAgent, under the name of the
 * running subclass.
 */
package com.ixnenor.wallet.ui.grant;

import com.ixnenor.wallet.ui.WBaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 助学金各页面的基类：按页面名统计进出
 */
public class GrantBaseActivity extends WBaseActivity {
	@Override
	protected void onResume() {
		super.onResume();
		// getClass() is the subclass at run time, so each grant screen is counted under its own
		// name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
