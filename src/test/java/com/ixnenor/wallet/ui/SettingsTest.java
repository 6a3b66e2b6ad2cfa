package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.newxifu.ui.NoTitleWebViewActivity;
import com.ixnenor.wallet.ui.set.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void paySettingsOpenTheServersPageAboutAndFeedbackAnswer() {
		logIn("13800000001", "abc12345");
		final SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.btn_pay_set).performClick();
		Intent page = nextStarted(set);
		assertEquals(NoTitleWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://api.wallet.example/static/web_app/pay_config.html?userid=10001", page.getStringExtra("url"));

		set.findViewById(R.id.btn_about).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		// the customer-service chat can't be had: the screen says so
		set.findViewById(R.id.btn_feedback).performClick();
		assertEquals("当前喜付客服服务不可用，请稍后再试！", ShadowToast.getTextOfLatestToast());
	}
}
