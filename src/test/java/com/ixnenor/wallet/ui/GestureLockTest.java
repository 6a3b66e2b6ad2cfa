package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.drawPattern;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.ui.set.SecuritySettingActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
	private SharedPreferences datas;

	@Before
	public void setUp() {
		logIn("13800000001", "abc12345");
		datas = RuntimeEnvironment.getApplication().getSharedPreferences("datas", Context.MODE_PRIVATE);
	}

	@Test
	public void rightPatternLoadsTheProfileAndOpensTheHome() {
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
		assertEquals(lock.getString(R.string.pattern_wrong).replace("%d", "4"),
				((TextView) lock.findViewById(R.id.loginbylock_times_tips)).getText().toString());
		for (int i = 0; i < 4; i++) {
			drawPattern(lock.findViewById(R.id.loginbylock_pattern_lpv), "0125");
		}
		Intent next = nextStarted(lock);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(16, next.getIntExtra("from", 0));
		assertFalse(datas.contains("isLogin"));
		assertNull(datas.getString("lockdata13800000001", null));
	}

	@Test
	public void newPatternDrawnTwiceIsSavedAndAShortOneIsRefused() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class).putExtra("from", 4);
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
		drawPattern(lock.findViewById(R.id.lock_pattern_view), "012");
		assertEquals(lock.getString(R.string.lock_at_least_four), ShadowToast.getTextOfLatestToast());
		drawPattern(lock.findViewById(R.id.lock_pattern_view), "03678");
		drawPattern(lock.findViewById(R.id.lock_pattern_view), "03678");
		assertEquals("03678", datas.getString("lockdata13800000001", null));
		assertEquals(SecuritySettingActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
	}
}
