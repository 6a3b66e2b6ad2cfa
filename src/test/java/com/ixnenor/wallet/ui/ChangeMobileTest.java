package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.ui.alter_phone.AlterNewPhoneActivity;
import com.ixnenor.wallet.ui.alter_phone.AlterNewPhoneVerActivity;
import com.ixnenor.wallet.ui.alter_phone.AlterPhoneActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeMobileTest {
	private Map<String, Object> account;

	@After
	public void restore() {
		account.put("mobile", "13800000002");
	}

	/** The old number's code, the new number and its code, each entered on its screen; returns the last. */
	private static AlterNewPhoneVerActivity change(WalletServer server, String oldCode) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), AlterPhoneActivity.class).putExtra("username",
				"13800000002");
		ShadowToast.reset();
		final AlterPhoneActivity old = Robolectric.buildActivity(AlterPhoneActivity.class, start).setup().visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return old.getString(R.string.send_msg).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		((EditText) old.findViewById(R.id.et_num)).setText(oldCode == null ? server.verifyCodes.get("13800000002") : oldCode);
		tap(old.findViewById(R.id.btn_next));
		AlterNewPhoneActivity newPhone = Robolectric.buildActivity(AlterNewPhoneActivity.class, nextStarted(old)).setup()
				.visible().get();
		((EditText) newPhone.findViewById(R.id.et_number)).setText("13800000002");
		tap(newPhone.findViewById(R.id.btn_next));
		assertEquals(newPhone.getString(R.string.string_not_same_mobile_warning), ShadowToast.getTextOfLatestToast());
		((EditText) newPhone.findViewById(R.id.et_number)).setText("13900000009");
		tap(newPhone.findViewById(R.id.btn_next));
		AlterNewPhoneVerActivity verify = Robolectric.buildActivity(AlterNewPhoneVerActivity.class, nextStarted(newPhone))
				.setup().visible().get();
		((EditText) verify.findViewById(R.id.et_num)).setText(server.verifyCodes.get("13900000009"));
		tap(verify.findViewById(R.id.btn_next));
		return verify;
	}

	@Test
	public void newMobileIsBoundWithTheCodesSentToTheOldAndTheNewNumber() {
		final WalletServer server = server();
		account = server.accountByMobile("13800000002");
		logIn("13800000002", "abc12345");
		// a wrong code for the old number is refused at the end
		change(server, "000000".equals(server.verifyCodes.get("13800000002")) ? "111111" : "000000");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "原手机号验证码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("13800000002", account.get("mobile"));

		final AlterNewPhoneVerActivity verify = change(server, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return verify.isFinishing();
			}
		});
		assertEquals("13900000009", account.get("mobile"));
		assertEquals("13900000009", ProFileEntity.getInstance(verify).getMobile());
	}
}
