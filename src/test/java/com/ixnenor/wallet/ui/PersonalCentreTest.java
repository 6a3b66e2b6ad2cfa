/*
 * Drives the logged-in personal centre against the test wallet server. The first test waits for
 * the card counts to load, checks the name and balance, then taps each row in turn and checks
 * which screen it starts. The second test changes the avatar twice, by camera and then by album,
 * through the app's crop screen, and checks that the server now holds a new, non-empty picture.
 * Both tests start with logIn and then throughPersonalCentre, and they poll with waitUntil
 * wherever the screen fills in asynchronously.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.throughPersonalCentre;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.views.clips.ClipImageActivity;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
	@Test
	public void eachRowShowsItsValueAndOpensItsScreenWhenTapped() throws Exception {
		logIn("13800000001", "abc12345");
		final HomePageIndividualCenterActivity centre = throughPersonalCentre();
		// The two card counts arrive after the screen is shown, so the test polls for them first.
		// The name and balance are asserted only once this data has loaded.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(text(centre, R.id.tv_cards_count)) && "3".equals(text(centre, R.id.tv_cards_voucher_count));
			}
		});
		assertEquals("张三", text(centre, R.id.tv_username));
		assertEquals("120.00", text(centre, R.id.tv_balance));
		// rows and screens are parallel arrays: tapping row i must start the screen at index i. A
		// new row needs its expected simple class name at the same position.
		int[] rows = { R.id.rl_balance, R.id.rl_card_voucher, R.id.mIdCardStatuseRl, R.id.mll_option, R.id.rl_intern, R.id.set };
		String[] screens = { "WdDepositListActivity", "WebBizActivity", "WebBizActivity", "WebBizActivity",
				"TraineeMainActivity", "SetActivity" };
		for (int i = 0; i < rows.length; i++) {
			tap(centre.findViewById(rows[i]));
			// The short class name can keep a package prefix, such as ".ui.set.SetActivity". The
			// greedy replaceAll removes everything up to the last dot, so only "SetActivity" is
			// compared.
			assertEquals(screens[i], nextStarted(centre).getComponent().getShortClassName().replaceAll(".*\\.", ""));
			// the screen takes one tap a second
			Thread.sleep(1100);
		}
		// the bank cards are the payment plug-in's page, opened for the user's partner id
		tap(centre.findViewById(R.id.rl_login_cards));
		// The bank-card row is asserted through the latest dialog: it must be showing, and its
		// message must contain the partner id.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return shown != null && shown.isShowing() && ((android.widget.TextView) shown.findViewById(android.R.id.message))
						.getText().toString().contains("yjf10001");
			}
		});
	}

	@Test
	public void avatarChangedFromTheNewHomeByCameraAndByAlbumReachesTheServer() throws Exception {
		WalletServer server = server();
		logIn("13800000002", "abc12345");
		// This is the server's live account map, so its "portrait" value shows each upload without
		// fetching the account again.
		Map<String, Object> account = server.accountByMobile("13800000002");
		HomePageIndividualCenterActivity centre = throughPersonalCentre();
		// The same flow runs once per source button, camera first and album second. Each round
		// compares against the portrait read at its own start, so the second upload must change
		// the value again.
		for (int source : new int[] { R.id.btnTakePhoto, R.id.btnPhoto }) {
			final String before = String.valueOf(account.get("portrait"));
			tap(centre.findViewById(R.id.school_logo));
			tap(centre.findViewById(source));
			// the camera or the album hands back a picture
			File file = new File(centre.getCacheDir(), "picked" + source + ".png");
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB),
					"png", file);
			// The picker result carries the picture two ways: as the file's URI in the data field
			// and as a 6x4 bitmap in the "data" extra.
			Intent asked = shadowOf(centre).getNextStartedActivityForResult().intent;
			shadowOf(centre).receiveResult(asked, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(file)).putExtra("data", Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888)));
			// then the app's crop screen, where the person taps OK
			Intent clip = shadowOf(centre).getNextStartedActivityForResult().intent;
			// The crop screen is built by hand from the intent the centre started. After OK is
			// tapped, its result code and intent are handed back to the centre as the returned
			// result.
			ClipImageActivity crop = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().visible().get();
			tap(crop.findViewById(R.id.ok));
			shadowOf(centre).receiveResult(clip, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
			final Map<String, Object> user = account;
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// The upload finishes asynchronously; the success toast marks its end.
					return "上传头像成功".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			// Resetting the toast means the next round's wait cannot be satisfied by this round's
			// toast.
			ShadowToast.reset();
			assertTrue(!before.equals(String.valueOf(user.get("portrait"))));
			// The server keeps uploaded bytes keyed by the new portrait value, so a non-empty
			// entry proves the picture itself arrived.
			assertTrue(server.pictures.get(String.valueOf(account.get("portrait"))).length > 0);
		}
	}

	/**
	 * Casts the view to TextView, so an id that is not a text view fails with ClassCastException.
	 */
	private static String text(HomePageIndividualCenterActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
