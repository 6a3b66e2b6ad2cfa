package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.openNext;
import static com.ixnenor.wallet.AppTestSupport.throughPersonalCentre;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.ui.alter_phone.AlterMobileActivity;
import com.ixnenor.wallet.ui.alter_phone.AlterNewPhoneActivity;
import com.ixnenor.wallet.ui.alter_phone.AlterNewPhoneVerActivity;
import com.ixnenor.wallet.ui.alter_phone.AlterPhoneActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeMobileTest {
	private Map<String, Object> account;

	@After
	public void restore() {
		account.put("mobile", "13800000002");
	}

	/**
	 * From the change-mobile screen: the old number's code, the new number and then a code for it,
	 * each entered on its screen (the right ones where null); returns the last screen.
	 */
	private static AlterNewPhoneVerActivity change(WalletServer server, AlterMobileActivity mobile, String oldCode,
			String newCode) {
		// Clears earlier toasts so the wait below cannot match the send toast from a previous
		// round.
		ShadowToast.reset();
		tap(mobile.findViewById(R.id.btn_modify));
		final AlterPhoneActivity old = openNext(mobile);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return old.getString(R.string.send_msg).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		((EditText) old.findViewById(R.id.et_num)).setText(oldCode == null ? server.verifyCodes.get("13800000002") : oldCode);
		tap(old.findViewById(R.id.btn_next));
		AlterNewPhoneActivity newPhone = openNext(old);
		((EditText) newPhone.findViewById(R.id.et_number)).setText("13800000002");
		tap(newPhone.findViewById(R.id.btn_next));
		// Entering the account's current number is refused at once with a toast, so no wait is
		// needed before this check.
		assertEquals(newPhone.getString(R.string.string_not_same_mobile_warning), ShadowToast.getTextOfLatestToast());
		((EditText) newPhone.findViewById(R.id.et_number)).setText("13900000009");
		tap(newPhone.findViewById(R.id.btn_next));
		AlterNewPhoneVerActivity verify = openNext(newPhone);
		((EditText) verify.findViewById(R.id.et_num)).setText(newCode == null ? server.verifyCodes.get("13900000009") : newCode);
		tap(verify.findViewById(R.id.btn_next));
		// Returns the verify screen so the caller can retype the new code on it.
		return verify;
	}

	private static String wrong(String code) {
		// Gives a code that surely differs: "000000" becomes "111111", and anything else, null
		// included, becomes "000000".
		return "000000".equals(code) ? "111111" : "000000";
	}

	private static void waitForToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void newMobileIsBoundWithTheCodesSentToTheOldAndTheNewNumber() {
		final WalletServer server = server();
		account = server.accountByMobile("13800000002");
		logIn("13800000002", "abc12345");
		AlterMobileActivity mobile = throughPersonalCentre(R.id.set, R.id.btn_set, R.id.set_security_change_phone_rl);
		// a wrong code for the old number is refused at the end
		change(server, mobile, wrong(server.verifyCodes.get("13800000002")), null);
		// The wrong old code is reported only after the new number's code is submitted.
		waitForToast("原手机号验证码错误");
		assertEquals("13800000002", account.get("mobile"));

		// a mistyped code for the new number can be typed again
		final AlterNewPhoneVerActivity verify = change(server, mobile, null, wrong(server.verifyCodes.get("13900000009")));
		// A wrong new code leaves the verify screen open, so the right code can be typed on it.
		waitForToast("验证码错误");
		((EditText) verify.findViewById(R.id.et_num)).setText(server.verifyCodes.get("13900000009"));
		tap(verify.findViewById(R.id.btn_next));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return verify.isFinishing();
			}
		});
		assertEquals("13900000009", account.get("mobile"));
		assertEquals("13900000009", ProFileEntity.getInstance(verify).getMobile());
	}
}
