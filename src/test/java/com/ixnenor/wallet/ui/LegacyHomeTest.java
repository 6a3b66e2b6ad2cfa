package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.drawFrame;
import static com.ixnenor.wallet.AppTestSupport.inTab;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapItem;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnenor.wallet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegacyHomeTest {
	/** The screen the legacy home starts next, by its short name. */
	private static String opened(final HomePageActivity home) throws InterruptedException {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(home).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(home).getNextStartedActivity();
		// the legacy router takes one tap in half a second
		Thread.sleep(600);
		return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** Taps each entry of a tab's grid once it shows that many, and names what each opens. */
	private static List<String> tapEach(HomePageActivity home, int grid, final int entries) throws InterruptedException {
		final GridView entriesGrid = (GridView) inTab(home, grid);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return entriesGrid.getChildCount() == entries;
			}
		});
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < entries; i++) {
			tapItem(entriesGrid, i);
			names.add(opened(home));
		}
		return names;
	}

	@Test
	public void eachGridEntryOfTheCampusCardTabAndTheSquareOpensItsScreen() throws Exception {
		logIn("13800000001", "abc12345");
		// as the campus-card result screens open it
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
		List<String> opened = new ArrayList<String>();
		opened.addAll(tapEach(home, R.id.home_top_mgridView_id, 2));
		opened.addAll(tapEach(home, R.id.gv_campaign, 3));
		tap(home.findViewById(R.id.main_tab_service_centre));
		final TextView hot = (TextView) inTab(home, R.id.home_square_top_hot_activity_name);
		final View pages = home.findViewById(R.id.viewpager);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// the square slides into sight as frames are drawn
				drawFrame(home);
				return "网费充值".equals(hot.getText().toString()) && pages.getScrollX() == pages.getWidth();
			}
		});
		tap(inTab(home, R.id.service_hot_layout));
		opened.add(opened(home));
		opened.addAll(tapEach(home, R.id.gridview, 2));
		// the card's recharge, electricity; top-up, the shop code's introduction, the loan's contract
		// (this user has credit to sign for); the square's net recharge, driving school and coupons
		assertEquals(Arrays.asList("YKTRechargeActivity", "WebBizActivity", "PhonePayMainFragmentActivity",
				"ShopToPayIntroduceActivity", "XihaNewReadTreadyActivity", "NetRechargeActivity", "CarHomeActivity", "WebBizActivity"),
				opened);
	}
}
