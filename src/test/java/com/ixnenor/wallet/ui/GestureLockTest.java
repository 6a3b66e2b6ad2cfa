/*
 * Exercises the pattern lock for the user that setUp logs in: unlocking with the stored pattern,
 * the miss counter that ends the log-in after five wrong drawings, and setting, changing and
 * switching off the pattern from the security settings. Patterns are kept in the "datas"
 * preferences under lockdata plus the mobile number. Each test seeds or reads that key directly
 * and drives the screens through the shared helpers.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.drawPattern;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.openNext;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.throughPersonalCentre;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.ui.set.GestureSwitchActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
	/**
	 * The app's "datas" preferences, which hold the log-in state, the stored pattern and the
	 * cached profile.
	 */
	private SharedPreferences datas;

	@Before
	public void setUp() {
		logIn("13800000001", "abc12345");
		datas = RuntimeEnvironment.getApplication().getSharedPreferences("datas", Context.MODE_PRIVATE);
	}

	@Test
	public void rightPatternLoadsTheProfileAndOpensTheHome() {
		// The profile is blanked, so the expected name can only come from the server after the
		// unlock.
		datas.edit().putString("lockdata13800000001", "01246").putString("currentuser_profile", "").commit();
		LoginByLockActivity lock = Robolectric.buildActivity(LoginByLockActivity.class).setup().get();
		drawPattern(lock.findViewById(R.id.loginbylock_pattern_lpv), "01246");
		assertEquals(FiveMainActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
		assertEquals("张三", datas.getString("currentuser", null));
	}

	@Test
	public void fiveMissesClearTheLogInAndAskForThePassword() {
		datas.edit().putString("lockdata13800000001", "01246").commit();
		LoginByLockActivity lock = Robolectric.buildActivity(LoginByLockActivity.class).setup().get();
		drawPattern(lock.findViewById(R.id.loginbylock_pattern_lpv), "0125");
		// After the first miss, the tip shows four tries left out of five.
		assertEquals(lock.getString(R.string.pattern_wrong).replace("%d", "4"),
				((TextView) lock.findViewById(R.id.loginbylock_times_tips)).getText().toString());
		// a new lock screen goes on counting
		lock = Robolectric.buildActivity(LoginByLockActivity.class).setup().get();
		drawPattern(lock.findViewById(R.id.loginbylock_pattern_lpv), "0125");
		assertEquals(lock.getString(R.string.pattern_wrong).replace("%d", "3"),
				((TextView) lock.findViewById(R.id.loginbylock_times_tips)).getText().toString());
		// Misses three to five use up the count, and the fifth one ends the log-in.
		for (int i = 0; i < 3; i++) {
			drawPattern(lock.findViewById(R.id.loginbylock_pattern_lpv), "0125");
		}
		Intent next = nextStarted(lock);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(16, next.getIntExtra("from", 0));
		// Besides opening the log-in screen, running out of tries removes isLogin and the stored
		// pattern, so the next start asks for the password.
		assertFalse(datas.contains("isLogin"));
		assertNull(datas.getString("lockdata13800000001", null));
	}

	/** Types the login password into the dialog the gesture screen shows and taps its word. */
	private static void answerPasswordDialog(String password, int button) {
		// Takes the latest dialog Robolectric recorded, so this must run right after the tap that
		// opened the password dialog.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.enter_et)).setText(password);
		tap(dialog.findViewById(button));
	}

	@Test
	public void patternIsSetChangedAndTurnedOffFromTheSecuritySettings() {
		// Reached from the personal centre through the settings buttons, with the user still
		// logged in from setUp.
		GestureSwitchActivity gesture = throughPersonalCentre(R.id.set, R.id.btn_set, R.id.set_security_lock_rL);
		// turned on, a new pattern is drawn twice; a short one is refused
		tap(gesture.findViewById(R.id.gesture_switch));
		LockActivity lock = openNext(gesture);
		// Three points are below the four-point minimum, so a toast appears and the drawing does
		// not count as the first one.
		drawPattern(lock.findViewById(R.id.lock_pattern_view), "012");
		assertEquals(lock.getString(R.string.lock_at_least_four), ShadowToast.getTextOfLatestToast());
		drawPattern(lock.findViewById(R.id.lock_pattern_view), "01246");
		// a second drawing that differs is not saved by 确定
		drawPattern(lock.findViewById(R.id.lock_pattern_view), "0125");
		tap(lock.findViewById(R.id.ok));
		// Nothing is stored while the two drawings disagree; the next drawing that matches the
		// first saves it without 确定.
		assertNull(datas.getString("lockdata13800000001", null));
		drawPattern(lock.findViewById(R.id.lock_pattern_view), "01246");
		assertEquals("01246", datas.getString("lockdata13800000001", null));

		// changed behind the login password
		gesture = openNext(lock);
		// The change row is guarded by the log-in password, which the dialog's enter button
		// submits.
		tap(gesture.findViewById(R.id.gesture_switch_modify_ly));
		answerPasswordDialog("abc12345", R.id.enter_bt);
		lock = openNext(gesture);
		// The new pattern is drawn twice in a row and replaces the old one.
		drawPattern(lock.findViewById(R.id.lock_pattern_view), "03678");
		drawPattern(lock.findViewById(R.id.lock_pattern_view), "03678");
		assertEquals("03678", datas.getString("lockdata13800000001", null));

		// back on the switch screen: sliding it off and cancelling keeps the lock
		final GestureSwitchActivity again = openNext(lock);
		tap(again.findViewById(R.id.gesture_switch));
		// Cancelling the password dialog leaves the lock on, so the change row stays visible.
		answerPasswordDialog("", R.id.cancel_bt);
		assertEquals(View.VISIBLE, again.findViewById(R.id.gesture_switch_modify_ly).getVisibility());
		tap(again.findViewById(R.id.gesture_switch));
		answerPasswordDialog("abc12345", R.id.enter_bt);
		// Switching off only completes after the password is checked, so the test polls until the
		// change row is hidden.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return again.findViewById(R.id.gesture_switch_modify_ly).getVisibility() == View.GONE;
			}
		});
		// Once the lock is off, the stored pattern is gone.
		assertNull(datas.getString("lockdata13800000001", null));
	}
}
