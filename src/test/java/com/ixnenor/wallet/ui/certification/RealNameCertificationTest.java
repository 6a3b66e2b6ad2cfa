package com.ixnenor.wallet.ui.certification;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.runUpload;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.withdraw.WdWaitVertifyActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RealNameCertificationTest {
	private final Map<String, Object> account = server().accountByMobile("13800000002");

	@After
	public void restore() {
		account.put("wd_cert", "NOA");
	}

	/** The device's media store, which files a camera's output path before the camera opens. */
	public static class DeviceMediaStore extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, android.content.ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	/** What the camera and the crop screen hand back: a picture at the path asked for. */
	private static void answerWithPicture(CerIndependentActivity cer) throws Exception {
		Intent asked = shadowOf(cer).getNextStartedActivityForResult().intent;
		shadowOf(cer).getNextStartedActivity();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
				new java.io.File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(cer).receiveResult(asked, Activity.RESULT_OK, new Intent());
	}

	private static void photograph(ActivityController<CerIndependentActivity> screen, int photo, final int masking)
			throws Exception {
		final CerIndependentActivity cer = screen.get();
		cer.findViewById(photo).performClick();
		View take = null;
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			take = shown.findViewById(R.id.takePhoto_btn) != null ? shown.findViewById(R.id.takePhoto_btn) : take;
		}
		take.performClick();
		// the camera and then the crop screen cover this one
		screen.pause();
		answerWithPicture(cer);
		answerWithPicture(cer);
		screen.resume();
		runUpload();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// the photo stays masked until the stand-in has it
				return cer.findViewById(masking).getVisibility() != View.VISIBLE;
			}
		});
	}

	@Test
	public void idPhotosAndDetailsAreUploadedAndTheCertificationWaits() throws Exception {
		logIn("13800000002", "abc12345");
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		ActivityController<CerIndependentActivity> screen = Robolectric.buildActivity(CerIndependentActivity.class).setup();
		CerIndependentActivity cer = screen.get();
		photograph(screen, R.id.photoImg1, R.id.uploadMasking1);
		photograph(screen, R.id.photoImg2, R.id.uploadMasking2);
		((EditText) cer.findViewById(R.id.editText)).setText("李四");
		cer.dateSetListener.onDateSet(null, 2030, 0, 1);
		((EditText) cer.findViewById(R.id.editText2)).setText("42010019980202002");
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(false, cer.findViewById(R.id.nextBtn).isClickable());
		((EditText) cer.findViewById(R.id.editText2)).setText("420100199802020022");
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		cer.findViewById(R.id.nextBtn).performClick();
		runUpload();
		assertEquals(WdWaitVertifyActivity.class.getName(), nextStarted(cer).getComponent().getClassName());
		assertEquals("AUT", account.get("wd_cert"));
	}
}
