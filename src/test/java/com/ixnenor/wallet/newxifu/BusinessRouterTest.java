package com.ixnenor.wallet.newxifu;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.WebBizActivity;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessRouterTest {
	/** Sets the net recharge business open or closed in every list the stand-in serves. */
	@SuppressWarnings("unchecked")
	private static void netRechargeOpen(String flag) {
		for (Object group : ((Map<String, Object>) server().seed.get("businesses")).values()) {
			for (Map<String, Object> biz : (List<Map<String, Object>>) group) {
				// The id is compared as the string "8"; a numeric 8 in the seed would not match.
				if ("8".equals(biz.get("biz_id"))) {
					biz.put("biz_open_flag", flag);
				}
			}
		}
	}

	@After
	public void restore() {
		// Runs after both tests, so the shared seed is left open whatever flag a test set.
		netRechargeOpen("1");
	}

	@Test
	public void aBannerTappedOnTheHomeOpensItsPage() {
		logIn("13800000001", "abc12345");
		final FiveMainActivity home = Robolectric.buildActivity(FiveMainActivity.class).setup().visible().get();
		final ViewPager banners = (ViewPager) home.findViewById(R.id.pg_banners_p);
		// Waits until both banner pages are loaded and the floating ad is visible, so the close
		// button exists before it is tapped.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return banners.getAdapter() != null && banners.getAdapter().getCount() == 2
						&& home.findViewById(R.id.h_float_ad_rl).getVisibility() == View.VISIBLE;
			}
		});
		tap(home.findViewById(R.id.h_float_ad_close));
		tap(banners);
		Intent web = nextStarted(home);
		assertEquals(WebBizActivity.class.getName(), web.getComponent().getClassName());
		// The expected page is numbered from the pager's current item plus one, so page 0 must
		// open banner/1.html.
		assertEquals("https://api.wallet.example/static/banner/" + (banners.getCurrentItem() + 1) + ".html",
				web.getStringExtra("url"));
	}

	@Test
	public void closedBusinessIsRefused() {
		netRechargeOpen("0");
		logIn("13800000001", "abc12345");
		// The business is found on the home screen by its label text.
		tapOnHome("网费充值");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "暂未开放".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
