/*
 * Changes a logged-in student's number in two steps. A number registered to another name is
 * refused with a toast, while one matching the given name opens the phone check. There the SMS
 * code, read back from the server, is submitted, and the test waits until the server account holds
 * the new number. @After restores the original number on the shared account.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.changestuempno.ChangeStuempnoVerifyPhoneActivity;
import com.ixnenor.wallet.ui.changestuempno.VerifyNewStuempnoActivity;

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
public class StudentNumberTest {
	private final WalletServer server = server();
	/**
	 * This is the server's live account map; the test watches its "stuempno" change.
	 */
	private final Map<String, Object> account = server.accountByMobile("13800000002");

	@After
	public void restore() {
		account.put("stuempno", "2016002");
		account.put("studentno", "2016002");
	}

	@Test
	public void studentNumberChangesOnlyToOneWithTheSameNameAfterTheSmsCode() {
		logIn("13800000002", "abc12345");
		// The verify screen is started directly with the real name, current number and school id
		// it expects as extras.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), VerifyNewStuempnoActivity.class)
				.putExtra("real_name", "李四").putExtra("stuempno", "2016002").putExtra("school_id", "101");
		final VerifyNewStuempnoActivity verify = Robolectric.buildActivity(VerifyNewStuempnoActivity.class, start).setup().visible().get();
		((EditText) verify.findViewById(R.id.et_name)).setText("李四");
		((EditText) verify.findViewById(R.id.et_new_stuempno)).setText("2016003");
		// 2016003 belongs to a student with another name (王五 in the registration test), so the
		// server refuses the change.
		tap(verify.findViewById(R.id.btn_next));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "姓名不对，只能修改成自己的学号".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		((EditText) verify.findViewById(R.id.et_new_stuempno)).setText("2016004");
		tap(verify.findViewById(R.id.btn_next));
		Intent next = nextStarted(verify);
		assertEquals(ChangeStuempnoVerifyPhoneActivity.class.getName(), next.getComponent().getClassName());
		// Opening the phone screen makes the server store a code for this mobile. The test waits
		// for it rather than tapping a send button.
		ChangeStuempnoVerifyPhoneActivity phone = Robolectric.buildActivity(ChangeStuempnoVerifyPhoneActivity.class, next)
				.setup().visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.verifyCodes.containsKey("13800000002");
			}
		});
		((EditText) phone.findViewById(R.id.et_num)).setText(server.verifyCodes.get("13800000002"));
		tap(phone.findViewById(R.id.btn_next));
		// The number changes on the server only after the code is accepted. The test polls the
		// account until the new number appears.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "2016004".equals(account.get("stuempno"));
			}
		});
	}
}
