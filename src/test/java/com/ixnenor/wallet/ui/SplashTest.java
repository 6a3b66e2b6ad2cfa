/*
 * Checks where the splash screen leads. Logged out, it fetches the flash-screen ad and moves on to
 * the logged-out screen, clearing the new-feature flag. Logged in, it goes home, or to the gesture
 * lock when a pattern is saved for that user. Once the ad is visible, tapping it opens the ad
 * page, and tapping the countdown moves on exactly once even after the 2 s timer would have fired.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixnenor.wallet.R;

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
	/**
	 * A fresh reference is taken in setUp before each test.
	 */
	private WalletServer server;

	@Before
	public void setUp() {
		server = server();
	}

	/**
	 * Builds the splash screen without making it visible and returns the intent it starts next.
	 */
	private Intent splashLeadsTo() {
		final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		return nextStarted(splash);
	}

	@Test
	public void loggedOutStartShowsTheAdThenTheLoggedOutScreen() {
		// The request count is recorded first, so only the requests made by this start are
		// searched.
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
		// isLogin plus a username marks a logged-in start, which goes to the new home.
		RuntimeEnvironment.getApplication().getSharedPreferences("datas", Context.MODE_PRIVATE).edit()
				.putBoolean("isLogin", true).putString("username", "13800000001").commit();
		assertEquals(FiveMainActivity.class.getName(), splashLeadsTo().getComponent().getClassName());

		// A saved gesture pattern under "lockdata" plus the username sends the same start to the
		// lock screen instead.
		RuntimeEnvironment.getApplication().getSharedPreferences("datas", Context.MODE_PRIVATE).edit()
				.putString("lockdata13800000001", "01246").commit();
		assertEquals(LoginByLockActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
	}

	/** Starts the splash and waits, without moving its clock past the 2 s move-on, until the ad shows. */
	private static MainActivity splashWithItsAd() throws InterruptedException {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// The main looper is idled in 20 ms steps, up to 500 times (about 10 s of wall time),
		// until the countdown is visible. If it never appears, the loop simply ends and the later
		// taps fail.
		for (int i = 0; i < 500 && splash.findViewById(R.id.ll_count_down).getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return splash;
	}

	@Test
	public void tappingTheAdOpensItsPageAndTappingTheCountdownMovesOnOnce() throws Exception {
		MainActivity splash = splashWithItsAd();
		// Tapping the ad picture opens the ad's web page.
		tap(splash.findViewById(R.id.iv_splash));
		Intent ad = nextStarted(splash);
		assertEquals(WebBizActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("https://api.wallet.example/static/ad/index.html", ad.getStringExtra("url"));

		MainActivity again = splashWithItsAd();
		tap(again.findViewById(R.id.ll_count_down));
		assertEquals(UnLoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
		// Advancing 5 s passes the 2 s timer. No second screen may start after the countdown tap
		// has already moved on.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
