/*
 * Checks the coupon web page's bridge to the app. The "params" extra is returned unchanged by the
 * page's jsGetAppCouponParams. A coupon passed to jsGiveCouponParamsToApp finishes the screen with
 * RESULT_OK and the JSON in "couponResultRsonStr". Both methods are called by reflection on the
 * object registered as "client".
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixnenor.wallet.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebCouponTest {
	@Test
	public void couponPageGetsTheParamsAndHandsThePickedCouponBack() throws Exception {
		logIn("13800000001", "abc12345");
		WebCouponActivity coupons = Robolectric.buildActivity(WebCouponActivity.class,
				new Intent().putExtra("params", "{\"amount\":\"20.00\"}")).setup().get();
		WebView page = (WebView) coupons.findViewById(R.id.wv_content);
		assertEquals("https://api.paywallet.example/static/web_app/test_business/cardCoupons/paycoupons.html",
				shadowOf(page).getLastLoadedUrl());
		// what the page's script calls on window.client
		Object client = shadowOf(page).getJavascriptInterface("client");
		// getMethod finds only public methods. setAccessible is needed to invoke them when the
		// interface object's class is not public.
		Method get = client.getClass().getMethod("jsGetAppCouponParams");
		get.setAccessible(true);
		assertEquals("{\"amount\":\"20.00\"}", get.invoke(client));
		Method give = client.getClass().getMethod("jsGiveCouponParamsToApp", String.class);
		give.setAccessible(true);
		// Handing a coupon back sets the screen's result, which the two assertions below read.
		give.invoke(client, "{\"coupon_id\":\"c9\"}");
		assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
		assertEquals("{\"coupon_id\":\"c9\"}", shadowOf(coupons).getResultIntent().getStringExtra("couponResultRsonStr"));
	}
}
