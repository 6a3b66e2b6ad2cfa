/*
 * Covers changing the login password from the security settings and resetting a forgotten one with
 * an SMS code, both for one seeded account. The account map is read from the server, so the test
 * sees the password the app's requests set. After each test, restore puts the old password back so
 * other tests can still log in with it.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.throughPersonalCentre;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.openNext;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.ui.set.SecuritySettingActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private static final String MOBILE = "13800000002";
	private WalletServer server;
	private Map<String, Object> account;

	@Before
	public void setUp() {
		server = server();
		// Read from the server so the asserts below can see the password the app's requests set.
		account = server.accountByMobile(MOBILE);
	}

	@After
	public void restore() {
		// Without this reset, a later log-in with abc12345 for this mobile would fail.
		account.put("password", "abc12345");
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void changingTheLoginPasswordChecksTheOldOneFirst() {
		logIn(MOBILE, "abc12345");
		ConfirmOldPasswordActivity old = throughPersonalCentre(R.id.set, R.id.btn_set, R.id.set_security_change_password_rL);
		type(old, R.id.et_old_pass, "wrong111");
		tap(old.findViewById(R.id.btn_ok));
		// The old password is checked by the server, and its error arrives as a toast after the
		// request.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "登录密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		type(old, R.id.et_old_pass, "abc12345");
		tap(old.findViewById(R.id.btn_ok));
		Intent next = nextStarted(old);
		assertEquals(RepeatLoginPwdNewActivity.class.getName(), next.getComponent().getClassName());

		RepeatLoginPwdNewActivity repeat = Robolectric.buildActivity(RepeatLoginPwdNewActivity.class, next).setup().visible().get();
		// The confirm button stays disabled until the new-password fields are filled.
		assertFalse(repeat.findViewById(R.id.btn_ok).isEnabled());
		type(repeat, R.id.et_new_pass, "new12345");
		type(repeat, R.id.et_repeat_new_pass, "new54321");
		// Mismatched entries are refused with a local toast, and the stored password is not
		// changed.
		tap(repeat.findViewById(R.id.btn_ok));
		assertEquals(repeat.getString(R.string.password_different), ShadowToast.getTextOfLatestToast());
		type(repeat, R.id.et_repeat_new_pass, "new12345");
		tap(repeat.findViewById(R.id.btn_ok));
		assertEquals(SecuritySettingActivity.class.getName(), nextStarted(repeat).getComponent().getClassName());
		// The server account now holds the new password.
		assertEquals("new12345", account.get("password"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		tap(login.findViewById(R.id.btn_retrieve));
		RetrievePwd retrieve = openNext(login);
		type(retrieve, R.id.et_phone_num, MOBILE);
		tap(retrieve.findViewById(R.id.btn_next));
		Intent next = nextStarted(retrieve);
		assertEquals(RetrievePwdNext.class.getName(), next.getComponent().getClassName());
		// The server keeps the code it made for this mobile, which is what the user would receive
		// by SMS.
		String code = server.verifyCodes.get(MOBILE);

		RetrievePwdNext codeScreen = Robolectric.buildActivity(RetrievePwdNext.class, next).setup().visible().get();
		type(codeScreen, R.id.et_num, code);
		tap(codeScreen.findViewById(R.id.btn_next));
		Intent finishIntent = nextStarted(codeScreen);

		RetrievePwdFinish finish = Robolectric.buildActivity(RetrievePwdFinish.class, finishIntent).setup().visible().get();
		// Disabled until both password fields are filled.
		assertFalse(finish.findViewById(R.id.btn_finish).isEnabled());
		type(finish, R.id.et_pwd, "reset123");
		type(finish, R.id.et_re_pwd, "reset123");
		tap(finish.findViewById(R.id.btn_finish));
		// A successful reset also logs the user in, as the isLogin check below shows.
		assertEquals(FiveMainActivity.class.getName(), nextStarted(finish).getComponent().getClassName());
		assertEquals("reset123", account.get("password"));
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("datas", Context.MODE_PRIVATE)
				.getBoolean("isLogin", false));
	}
}
