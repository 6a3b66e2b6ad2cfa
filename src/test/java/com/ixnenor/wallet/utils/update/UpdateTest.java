/*
 * Tests the update check on the home page: when the server offers a newer version, an update
 * dialog opens, its button starts a download service, and the finished download decides what the
 * button offers. The update entry in the server's seed is changed per test and reset afterwards.
 * The download service is run by hand on the test thread, then the main looper is idled so the
 * result reaches the dialog before the assertions.
 */
package com.ixnenor.wallet.utils.update;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.openHome;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.ixnenor.wallet.R;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@SuppressWarnings("unchecked")
	private final Map<String, Object> update = (Map<String, Object>) server().seed.get("update");

	@After
	public void restore() {
		// Sets the offered version back and drops any md5, so tests that do not touch the entry
		// see no newer version.
		update.put("version", "1.0.0");
		update.remove("md5");
	}

	/** The dialog the home offers for the stand-in's newer version, after its package has been downloaded. */
	private static UpdateDialogActivity downloadedDialog() {
		final Application app = RuntimeEnvironment.getApplication();
		logIn("13800000001", "abc12345");
		openHome();
		// The home screen starts the dialog only after its version check returns, so the test
		// waits for a started activity.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().visible().get();
		tap(dialog.findViewById(R.id.btn_update_sure));
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		// The started service is never run by Robolectric, so onHandleIntent is called directly
		// with the intent the dialog sent.
		new UpdateService().onHandleIntent(download);
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() {
		// 1.1.0 is newer than the 1.0.0 the entry is reset to, so the home offers an update.
		update.put("version", "1.1.0");
		UpdateDialogActivity dialog = downloadedDialog();
		Button sure = (Button) dialog.findViewById(R.id.btn_update_sure);
		assertEquals(dialog.getString(R.string.g_install), sure.getText().toString());
		tap(sure);
		Intent install = shadowOf(dialog).getNextStartedActivity();
		// Install goes through an intent typed with the Android package archive MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void packageWhoseMd5DiffersIsNotInstalled() {
		update.put("version", "1.1.0");
		// With this md5 in the entry, the download does not count as verified, so the button keeps
		// the update-now label and tapping it starts no install.
		update.put("md5", "00000000000000000000000000000000");
		UpdateDialogActivity dialog = downloadedDialog();
		Button sure = (Button) dialog.findViewById(R.id.btn_update_sure);
		assertEquals(dialog.getString(R.string.update_now), sure.getText().toString());
		tap(sure);
		assertNull(shadowOf(dialog).getNextStartedActivity());
	}
}
