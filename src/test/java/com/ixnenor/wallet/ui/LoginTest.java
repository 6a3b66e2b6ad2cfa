/*
 * Drives the log-in screen, reached from the logged-out screen, against the server stub. A right
 * password stores the log-in state and a session the server knows, a wrong one shows the server's
 * message, and an empty one is stopped before any request is sent.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.openNext;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The server shared with the app, used to check sessions and to count requests.
	 */
	private WalletServer server;
	private LoginActivity activity;

	@Before
	public void setUp() {
		server = server();
		// the logged-out screen the start leads to
		UnLoginActivity loggedOut = Robolectric.buildActivity(UnLoginActivity.class).setup().visible().get();
		// Every test starts on the log-in screen opened by the logged-out screen's login button.
		tap(loggedOut.findViewById(R.id.login));
		activity = openNext(loggedOut);
	}

	/**
	 * Fills both fields and taps log in; unlike the shared helper, it leaves checking the result
	 * to each test.
	 */
	private void logIn(String mobile, String password) {
		((EditText) activity.findViewById(R.id.et_user)).setText(mobile);
		((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
		tap(activity.findViewById(R.id.login));
	}

	@Test
	public void rightPasswordLogsInAndOpensTheHome() {
		logIn("13800000001", "abc12345");
		Intent next = nextStarted(activity);
		assertEquals("com.ixnenor.wallet.ui.five.homepage.FiveMainActivity", next.getComponent().getClassName());
		SharedPreferences datas = activity.getSharedPreferences("datas", Context.MODE_PRIVATE);
		assertTrue(datas.getBoolean("isLogin", false));
		assertEquals("10001", datas.getString("userid", null));
		assertEquals("13800000001", datas.getString("username", null));
		// The stored cookie must carry the JSESSIONID= prefix, and the id after it must be a key
		// in the server's sessions.
		String cookie = Config.getSessionId(activity);
		assertTrue(cookie, cookie.startsWith("JSESSIONID="));
		assertTrue(server.sessions.containsKey(cookie.substring("JSESSIONID=".length())));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		logIn("13800000001", "wrong-password");
		// The message comes back with the response, so the test waits for the toast instead of
		// reading it at once.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "登录密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(activity.getSharedPreferences("datas", Context.MODE_PRIVATE).getBoolean("isLogin", false));
	}

	@Test
	public void emptyPasswordIsRefusedBeforeSending() {
		int before = server.requests.size();
		logIn("13800000001", "");
		assertEquals(activity.getString(R.string.input_some_can_not_empty), ShadowToast.getTextOfLatestToast());
		// An unchanged request count shows the empty field was caught on the device.
		assertEquals(before, server.requests.size());
	}
}
