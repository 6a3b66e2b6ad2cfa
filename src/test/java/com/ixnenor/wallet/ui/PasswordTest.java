package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
		account = server.accountByMobile(MOBILE);
	}

	@After
	public void restore() {
		account.put("password", "abc12345");
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void changingTheLoginPasswordChecksTheOldOneFirst() {
		logIn(MOBILE, "abc12345");
		Intent confirm = new Intent(RuntimeEnvironment.getApplication(), ConfirmOldPasswordActivity.class).putExtra("from", 1);
		ConfirmOldPasswordActivity old = Robolectric.buildActivity(ConfirmOldPasswordActivity.class, confirm).setup().get();
		type(old, R.id.et_old_pass, "wrong111");
		old.findViewById(R.id.btn_ok).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "登录密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		type(old, R.id.et_old_pass, "abc12345");
		old.findViewById(R.id.btn_ok).performClick();
		Intent next = nextStarted(old);
		assertEquals(RepeatLoginPwdNewActivity.class.getName(), next.getComponent().getClassName());

		RepeatLoginPwdNewActivity repeat = Robolectric.buildActivity(RepeatLoginPwdNewActivity.class, next).setup().get();
		type(repeat, R.id.et_new_pass, "new12345");
		type(repeat, R.id.et_repeat_new_pass, "new54321");
		repeat.findViewById(R.id.btn_ok).performClick();
		assertEquals(repeat.getString(R.string.password_different), ShadowToast.getTextOfLatestToast());
		type(repeat, R.id.et_repeat_new_pass, "new12345");
		repeat.findViewById(R.id.btn_ok).performClick();
		assertEquals(SecuritySettingActivity.class.getName(), nextStarted(repeat).getComponent().getClassName());
		assertEquals("new12345", account.get("password"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndLogsIn() {
		RetrievePwd retrieve = Robolectric.buildActivity(RetrievePwd.class).setup().get();
		type(retrieve, R.id.et_phone_num, MOBILE);
		retrieve.findViewById(R.id.btn_next).performClick();
		Intent next = nextStarted(retrieve);
		assertEquals(RetrievePwdNext.class.getName(), next.getComponent().getClassName());
		String code = server.verifyCodes.get(MOBILE);

		RetrievePwdNext codeScreen = Robolectric.buildActivity(RetrievePwdNext.class, next).setup().get();
		type(codeScreen, R.id.et_num, code);
		codeScreen.findViewById(R.id.btn_next).performClick();
		Intent finishIntent = nextStarted(codeScreen);

		RetrievePwdFinish finish = Robolectric.buildActivity(RetrievePwdFinish.class, finishIntent).setup().get();
		type(finish, R.id.et_pwd, "reset123");
		type(finish, R.id.et_re_pwd, "reset123");
		finish.findViewById(R.id.btn_finish).performClick();
		assertEquals(FiveMainActivity.class.getName(), nextStarted(finish).getComponent().getClassName());
		assertEquals("reset123", account.get("password"));
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("datas", Context.MODE_PRIVATE)
				.getBoolean("isLogin", false));
	}
}
