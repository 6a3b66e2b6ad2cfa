/*
 * Checks that the ad screen and the app's Test activity each end up showing a picture. Each screen
 * is built, and the test polls until the given image view has a drawable. server() is called first
 * so the test server is running before the screens ask for their pictures. Because
 * com.ixnenor.wallet.Test is imported, the JUnit annotation is written fully qualified.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;

import android.app.Activity;
import android.widget.ImageView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.Test;

import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureScreensTest {
	/**
	 * Polls until the image view with the given id has a drawable, meaning its picture has been
	 * loaded and set.
	 */
	private static void waitForPicture(final Activity screen, final int image) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) screen.findViewById(image)).getDrawable() != null;
			}
		});
	}

	@org.junit.Test
	public void adAndTestScreensShowTheirPictures() {
		server();
		waitForPicture(Robolectric.buildActivity(AdActivity.class).setup().get(), R.id.iv_ad);
		waitForPicture(Robolectric.buildActivity(Test.class).setup().get(), R.id.iv_test);
	}
}
