/*
 * Runs real-name certification for the second test account. The test photographs two ID pictures,
 * enters the name, expiry date and ID number, and taps next. It then runs the upload service and
 * checks that the wait screen opens, the service stops itself and the server marks the account
 * "AUT". A 17-character ID number leaves next unclickable, while 18 characters enables it. @After
 * sets the account's status back to "NOA".
 */
package com.ixnenor.wallet.ui.certification;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.photograph;
import static com.ixnenor.wallet.AppTestSupport.runUpload;
import static com.ixnenor.wallet.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.service.UploadService;
import com.ixnenor.wallet.ui.withdraw.WdWaitVertifyActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RealNameCertificationTest {
	/**
	 * This is the server's live account map; its "wd_cert" status is asserted and restored.
	 */
	private final Map<String, Object> account = server().accountByMobile("13800000002");

	@After
	public void restore() {
		account.put("wd_cert", "NOA");
	}

	@Test
	public void idPhotosAndDetailsAreUploadedAndTheCertificationWaits() throws Exception {
		logIn("13800000002", "abc12345");
		ActivityController<CerIndependentActivity> screen = Robolectric.buildActivity(CerIndependentActivity.class).setup().visible();
		CerIndependentActivity cer = screen.get();
		// Each call fills one ID photo slot through the take-photo button. The masks are the
		// slots' upload overlays.
		photograph(screen, R.id.photoImg1, R.id.takePhoto_btn, R.id.uploadMasking1);
		photograph(screen, R.id.photoImg2, R.id.takePhoto_btn, R.id.uploadMasking2);
		((EditText) cer.findViewById(R.id.editText)).setText("李四");
		// The date listener is called directly. Month 0 is January, because DatePicker months
		// start at zero.
		cer.dateSetListener.onDateSet(null, 2030, 0, 1);
		((EditText) cer.findViewById(R.id.editText2)).setText("42010019980202002");
		// Clickability is updated through the main looper, so it is idled before the button is
		// read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(false, cer.findViewById(R.id.nextBtn).isClickable());
		((EditText) cer.findViewById(R.id.editText2)).setText("420100199802020022");
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		tap(cer.findViewById(R.id.nextBtn));
		// The upload service is run to completion, and the test keeps it to check how it stopped.
		UploadService upload = runUpload();
		assertEquals(WdWaitVertifyActivity.class.getName(), nextStarted(cer).getComponent().getClassName());
		// the finished upload is not sent again if the process is killed
		assertTrue(shadowOf(upload).isStoppedBySelf());
		// Once the upload finishes, the server records the certification as "AUT".
		assertEquals("AUT", account.get("wd_cert"));
	}
}
