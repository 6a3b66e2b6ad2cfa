/*
 * Opens the payment result screen for an order, checks the web page it loads, and follows the
 * page's coupon-share link through the share dialog to the screen's own QR-code panel.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnenor.wallet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PayResultShareTest {
	@Test
	public void resultPageOfTheOrderSharesItsCoupon() {
		logIn("13800000001", "abc12345");
		// The extra key is spelled oder_no, and its value ends up in the page URL's order_no
		// parameter.
		PayNewResultActivity result = Robolectric.buildActivity(PayNewResultActivity.class,
				new Intent().putExtra("oder_no", "O100001")).setup().visible().get();
		WebView page = (WebView) result.findViewById(R.id.traineeWebId);
		assertEquals("https://api.wallet.example/static/web_app/test_business/payment/index.html?order_no=O100001",
				shadowOf(page).getLastLoadedUrl());
		// Calling the WebView client directly hands it the link a page would follow, with the
		// coupon URL after share_url=.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"xifu://coupon_share/share_url=https://api.wallet.example/static/coupon/7.html");
		// Runs pending main-thread work before looking for the share dialog.
		ShadowLooper.idleMainLooper();
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's message must end with the coupon URL taken from the link.
		assertTrue(((TextView) share.findViewById(android.R.id.message)).getText().toString()
				.endsWith("https://api.wallet.example/static/coupon/7.html"));
		// the app's own entry in the sheet shows the coupon's QR code
		tap(share.getButton(AlertDialog.BUTTON_NEUTRAL));
		assertEquals(android.view.View.VISIBLE, result.findViewById(R.id.rl_share).getVisibility());
	}
}
