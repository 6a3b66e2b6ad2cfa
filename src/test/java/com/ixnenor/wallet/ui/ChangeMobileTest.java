package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.alter_phone.AlterNewPhoneActivity;
import com.ixnenor.wallet.ui.alter_phone.AlterNewPhoneVerActivity;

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

	@Test
	public void newMobileIsBoundWithTheCodeSentToIt() {
		WalletServer server = server();
		account = server.accountByMobile("13800000002");
		logIn("13800000002", "abc12345");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), AlterNewPhoneActivity.class)
				.putExtra("oldMobile", "13800000002");
		AlterNewPhoneActivity newPhone = Robolectric.buildActivity(AlterNewPhoneActivity.class, start).setup().get();
		((EditText) newPhone.findViewById(R.id.et_number)).setText("13800000002");
		newPhone.findViewById(R.id.btn_next).performClick();
		assertEquals(newPhone.getString(R.string.string_not_same_mobile_warning), ShadowToast.getTextOfLatestToast());

		((EditText) newPhone.findViewById(R.id.et_number)).setText("13900000009");
		newPhone.findViewById(R.id.btn_next).performClick();
		Intent next = nextStarted(newPhone);
		assertEquals(AlterNewPhoneVerActivity.class.getName(), next.getComponent().getClassName());

		AlterNewPhoneVerActivity verify = Robolectric.buildActivity(AlterNewPhoneVerActivity.class, next).setup().get();
		((EditText) verify.findViewById(R.id.et_num)).setText(server.verifyCodes.get("13900000009"));
		verify.findViewById(R.id.btn_next).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "13900000009".equals(account.get("mobile"));
			}
		});
	}
}
