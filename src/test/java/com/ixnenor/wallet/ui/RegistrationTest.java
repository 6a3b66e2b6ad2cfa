/*
 * Registers a new student from the logged-out screen, then logs in. The flow enters the mobile
 * number and reads the SMS code the server stored. It picks the school, is refused for an unknown
 * student number, and then binds a known one. Finally it confirms the student, sets a password, is
 * sent to login, and logs in as the new user. @After deletes the account created under MOBILE, so
 * the test can run again.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.openNext;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.regist.RegistConfirmStudentId;
import com.ixnenor.wallet.ui.regist.RegistMobileActivity;
import com.ixnenor.wallet.ui.regist.RegistStudentIDBind;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	private static final String MOBILE = "13700000001";
	private final WalletServer server = server();

	@After
	public void removeAccount() {
		// Removing by the looked-up map deletes the registered account from the server's shared
		// account list.
		server.accounts.remove(server.accountByMobile(MOBILE));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void newStudentRegistersWithSmsCodeAndStudentNumberThenLogsIn() {
		UnLoginActivity loggedOut = Robolectric.buildActivity(UnLoginActivity.class).setup().visible().get();
		tap(loggedOut.findViewById(R.id.btn_next));
		RegistMobileActivity mobile = openNext(loggedOut);
		type(mobile, R.id.et_phone_num, MOBILE);
		// Requesting a code makes the server store it in verifyCodes under the mobile number. The
		// test reads it back from there instead of an SMS.
		tap(mobile.findViewById(R.id.tv_refresh));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.verifyCodes.containsKey(MOBILE);
			}
		});
		type(mobile, R.id.et_num, server.verifyCodes.get(MOBILE));
		tap(mobile.findViewById(R.id.btn_next));
		Intent bindIntent = shadowOf(mobile).getNextStartedActivity();

		final RegistStudentIDBind bind = Robolectric.buildActivity(RegistStudentIDBind.class, bindIntent).setup().visible().get();
		// The school name is filled in from the server after the screen opens. The test waits for
		// it before typing a student number.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "示范大学".equals(((TextView) bind.findViewById(R.id.tv_school)).getText().toString());
			}
		});
		// This student number is unknown to the server, so a toast asks the user to check the
		// school and number.
		type(bind, R.id.et_user, "2099999");
		tap(bind.findViewById(R.id.btn_next));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "学号不存在，请核对学校和学号".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		type(bind, R.id.et_user, "2016003");
		tap(bind.findViewById(R.id.btn_next));
		// For the known number, the confirm screen is started with the name the server holds for
		// it.
		Intent confirmIntent = nextStarted(bind);
		assertEquals("王五", confirmIntent.getStringExtra("custname"));

		RegistConfirmStudentId confirm = Robolectric.buildActivity(RegistConfirmStudentId.class, confirmIntent).setup().visible().get();
		tap(confirm.findViewById(R.id.btn_confirm));
		SetLoginPasswordActivity password = Robolectric.buildActivity(SetLoginPasswordActivity.class,
				shadowOf(confirm).getNextStartedActivity()).setup().visible().get();
		type(password, R.id.et_pwd, "first123");
		type(password, R.id.et_re_pwd, "first123");
		tap(password.findViewById(R.id.btn_confirm));
		// After the password is set, the user is sent to the login screen rather than being logged
		// straight in.
		assertEquals(LoginActivity.class.getName(), nextStarted(password).getComponent().getClassName());

		// Logging in with the new password stores the student's name as "currentuser" in the
		// "datas" preferences.
		logIn(MOBILE, "first123");
		assertEquals("王五", RuntimeEnvironment.getApplication().getSharedPreferences("datas", Context.MODE_PRIVATE)
				.getString("currentuser", null));
	}
}
