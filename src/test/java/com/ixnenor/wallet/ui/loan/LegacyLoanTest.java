/*
 * Robolectric tests of the older loan screens. They check the credit summary, the real-name
 * certification with three photos and details, and the video step that follows approval.
 * waitForStatus builds the status page as opened from a search and waits until its waiting text
 * and re-upload body are in the requested state; both upload tests use it to check where the
 * server has moved the application. The tests write into the second account's loan map, and
 * restore removes the keys they add.
 */
package com.ixnenor.wallet.ui.loan;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.photograph;
import static com.ixnenor.wallet.AppTestSupport.runUpload;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenor.wallet.R;

import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LegacyLoanTest {
	@SuppressWarnings("unchecked")
	private final Map<String, Object> loan = (Map<String, Object>) server().accountByMobile("13800000002").get("loan");

	@After
	public void restore() {
		loan.remove("realname");
		loan.remove("realname_certify");
		loan.remove("video_path");
	}

	@Test
	public void creditPageShowsTotalUsedAndAvailable() {
		logIn("13800000001", "abc12345");
		final XihaPayShowActivity credit = Robolectric.buildActivity(XihaPayShowActivity.class).setup().visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "3,000.00".equals(((TextView) credit.findViewById(R.id.xiha_show_canuse)).getText().toString());
			}
		});
		assertEquals("0.00", ((TextView) credit.findViewById(R.id.xiha_show_remain)).getText().toString());
	}

	@Test
	public void threePhotosAndDetailsAreSentAndTheStatusWaits() throws Exception {
		logIn("13800000002", "abc12345");
		ActivityController<XihaCerPhotoActivity> screen = Robolectric.buildActivity(XihaCerPhotoActivity.class).setup().visible();
		XihaCerPhotoActivity cer = screen.get();
		// All three certificate photos are taken before the details are filled in.
		photograph(screen, R.id.xiha_pay_cer_img_1, R.id.dialog_take_photo, R.id.xiha_pay_cer_masking_img_1);
		photograph(screen, R.id.xiha_pay_cer_img_2, R.id.dialog_take_photo, R.id.xiha_pay_cer_masking_img_2);
		photograph(screen, R.id.xiha_pay_cer_img_3, R.id.dialog_take_photo, R.id.xiha_pay_cer_masking_img_3);
		((EditText) cer.findViewById(R.id.xiha_pay_cer_account_name)).setText("李四");
		((EditText) cer.findViewById(R.id.xiha_pay_cer_student_number)).setText("2024001");
		((TextView) cer.findViewById(R.id.xiha_pay_cer_grade)).setText("大二");
		// Calls the date callback directly; month 0 is January.
		cer.dateSetListener.onDateSet(null, 2030, 0, 1);
		((EditText) cer.findViewById(R.id.xiha_pay_cer_email)).setText("lisi");
		// An email without an @ keeps next disabled; the main looper is advanced 300 ms after each
		// change before the button is checked.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertFalse(cer.findViewById(R.id.xiha_pay_cer_btn_next).isEnabled());
		((EditText) cer.findViewById(R.id.xiha_pay_cer_email)).setText("lisi@example.com");
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertTrue(cer.findViewById(R.id.xiha_pay_cer_btn_next).isEnabled());
		tap(cer.findViewById(R.id.xiha_pay_cer_btn_next));
		runUpload();
		Intent waiting = nextStarted(cer);
		assertEquals(XihaPayWaitVertifyActivity.class.getName(), waiting.getComponent().getClassName());
		assertEquals("AUT", loan.get("realname"));
		@SuppressWarnings("unchecked")
		Map<String, String> sent = (Map<String, String>) loan.get("realname_certify");
		// each picture went up named as what it shows: front, back and the held certificate
		for (String picture : new String[] { "cert_front_path", "cert_back_path", "hold_cert_pic_path" }) {
			// Each stored path contains /name- for its own field, so no two pictures can be
			// swapped without failing here.
			assertTrue(sent.get(picture).contains("/" + picture + "-"));
		}

		// the form opened again keeps the grade chosen
		XihaCerPhotoActivity again = Robolectric.buildActivity(XihaCerPhotoActivity.class).setup().visible().get();
		assertEquals("大二", ((TextView) again.findViewById(R.id.xiha_pay_cer_grade)).getText().toString());
		// After the upload, the server's AUT state shows on the status page as waiting.
		waitForStatus(true);
	}

	/** The status page as searched: waiting, or asking to upload again. */
	private static XihaPayWaitVertifyActivity waitForStatus(final boolean waiting) {
		// The status page is opened with the search origin, which is the mode both upload tests
		// check.
		final XihaPayWaitVertifyActivity status = Robolectric.buildActivity(XihaPayWaitVertifyActivity.class,
				new Intent().putExtra(XihaPayWaitVertifyActivity.TYPE_FROM_VALUE, XihaPayWaitVertifyActivity.TYPE_FROM_SEARCH))
				.setup().visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// With waiting true, the text must be visible and the body gone; with false, the
				// text must not be visible and the body must not be gone, since the body offers
				// the next step.
				return (status.findViewById(R.id.text_wait_id).getVisibility() == View.VISIBLE) == waiting
						&& (status.findViewById(R.id.wait_anuoy_body_id).getVisibility() == View.GONE) == waiting;
			}
		});
		return status;
	}

	@Test
	public void videoStepUploadsTheRecordingAndTheStatusMovesOn() throws Exception {
		// the real-name details were approved; the video is still to come
		loan.put("realname", "ATP");
		logIn("13800000002", "abc12345");
		// With realname ATP, the status page shows the body to go on instead of the waiting text.
		XihaPayWaitVertifyActivity status = waitForStatus(false);
		tap(status.findViewById(R.id.wait_anuoy_body_id));
		XihaPayVideoUploadActivity video = Robolectric.buildActivity(XihaPayVideoUploadActivity.class, nextStarted(status))
				.setup().visible().get();
		// Registers the test media store provider under the MediaStore authority before next is
		// tapped and the capture starts.
		Robolectric.setupContentProvider(com.ixnenor.wallet.AppTestSupport.DeviceMediaStore.class, MediaStore.AUTHORITY);
		tap(video.findViewById(R.id.btn_next));
		// the system camera records to the file asked for
		Intent camera = shadowOf(video).getNextStartedActivityForResult().intent;
		// Takes the same camera intent off the plain started list as well, so nextStarted below
		// sees the screen opened after the upload.
		shadowOf(video).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
		// Writes a few bytes to the path given in EXTRA_OUTPUT so the recording file exists and is
		// not empty, then returns RESULT_OK as the camera would.
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		out.close();
		shadowOf(video).receiveResult(camera, Activity.RESULT_OK, new Intent());
		runUpload();
		runUpload();
		assertEquals(XihaPayWaitVertifyActivity.class.getName(), nextStarted(video).getComponent().getClassName());
		// The server keeps an .mp4 path, and the status page goes back to waiting.
		assertTrue(String.valueOf(loan.get("video_path")).endsWith(".mp4"));
		waitForStatus(true);
	}
}
