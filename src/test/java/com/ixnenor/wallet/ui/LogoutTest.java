/*
 * Checks the two ways off the lock screen for a logged-in user with a stored pattern. Changing
 * user ends the session on the server and clears the log-in state, pattern and cookie. The
 * forgotten-pattern link drops the pattern after a confirmation and opens the log-in screen.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	@Test
	public void changeUserEndsTheSessionAndClearsTheLogIn() {
		WalletServer server = server();
		logIn("13800000001", "abc12345");
		SharedPreferences datas = RuntimeEnvironment.getApplication().getSharedPreferences("datas", Context.MODE_PRIVATE);
		// A stored pattern is needed for the lock screen to open, and the test later checks that
		// it was removed.
		datas.edit().putString("lockdata13800000001", "01246").commit();
		// The server keys its sessions by the bare id, without the cookie prefix.
		String session = Config.getSessionId(RuntimeEnvironment.getApplication()).substring("JSESSIONID=".length());

		final LoginByLockActivity lock = Robolectric.buildActivity(LoginByLockActivity.class).setup().visible().get();
		assertEquals(lock.getString(R.string.lock_change_user), ((TextView) lock.findViewById(R.id.loginbylock_change_user)).getText().toString());
		tap(lock.findViewById(R.id.loginbylock_change_user));
		assertEquals(LoginActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
		assertFalse(server.sessions.containsKey(session));
		// The default here is true, so this passes only if isLogin was written as false, not
		// merely removed.
		assertFalse(datas.getBoolean("isLogin", true));
		assertFalse(datas.contains("lockdata13800000001"));
		// After changing user, the stored cookie is an empty string.
		assertEquals("", Config.getSessionId(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void forgottenPatternIsConfirmedAndAsksForTheLogIn() {
		logIn("13800000001", "abc12345");
		SharedPreferences datas = RuntimeEnvironment.getApplication().getSharedPreferences("datas", Context.MODE_PRIVATE);
		datas.edit().putString("lockdata13800000001", "01246").commit();
		LoginByLockActivity lock = Robolectric.buildActivity(LoginByLockActivity.class).setup().visible().get();
		assertEquals(lock.getString(R.string.lock_forget_pattern),
				((TextView) lock.findViewById(R.id.loginbylock_forget_password)).getText().toString());
		tap(lock.findViewById(R.id.loginbylock_forget_password));
		// The forgot link first asks for confirmation, and only the dialog's positive button goes
		// on.
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(LoginActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
		assertFalse(datas.contains("lockdata13800000001"));
	}
}
