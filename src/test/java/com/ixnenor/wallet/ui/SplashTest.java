package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private WalletServer server;

	@Before
	public void setUp() {
		server = server();
	}

	private Intent splashLeadsTo() {
		final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		return nextStarted(splash);
	}

	@Test
	public void loggedOutStartShowsTheAdThenTheLoggedOutScreen() {
		int before = server.requests.size();
		Intent next = splashLeadsTo();
		assertEquals(UnLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(server.requests.subList(before, server.requests.size()).contains(
				"POST /app/business/config/version_1/adv/getFlashScreenBackgroundPicture.action"));
		// the new-feature background shows once per version
		assertTrue(!RuntimeEnvironment.getApplication().getSharedPreferences("datas", Context.MODE_PRIVATE)
				.getBoolean("isShowNewFeature1.0.0", true));
	}

	@Test
	public void loggedInStartGoesHomeOrToTheGestureLock() {
		RuntimeEnvironment.getApplication().getSharedPreferences("datas", Context.MODE_PRIVATE).edit()
				.putBoolean("isLogin", true).putString("username", "13800000001").commit();
		assertEquals(FiveMainActivity.class.getName(), splashLeadsTo().getComponent().getClassName());

		RuntimeEnvironment.getApplication().getSharedPreferences("datas", Context.MODE_PRIVATE).edit()
				.putString("lockdata13800000001", "01246").commit();
		assertEquals(LoginByLockActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
	}
}
