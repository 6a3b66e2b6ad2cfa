/*
 * Covers giving to a charity project: the project list opens a detail screen, its submit button
 * leads to an amount screen, and payment finishes in the shared pay centre. The fields hold the
 * first seeded project and the first account straight from the server's seed, so the test can read
 * the totals the payment changes and @After can put them back. Screens load their data
 * asynchronously, so the tests poll for a button to become enabled or a count to appear before
 * acting.
 */
package com.ixnenor.wallet.ui.ribition;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapItem;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.payInPayCentre;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.PayResultActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonationTest {
	@SuppressWarnings("unchecked")
	private final Map<String, Object> lunch = ((List<Map<String, Object>>) server().seed.get("denote_projects")).get(0);
	private final Map<String, Object> account = server().accountByMobile("13800000001");

	/**
	 * Resets the raised amount, the donor count and the wallet balance to their seeded values,
	 * which the first test changes.
	 */
	@After
	public void restore() {
		lunch.put("amount", "1200.00");
		lunch.put("lvnum", 12L);
		account.put("yjf_balance", "120.00");
	}

	/**
	 * Builds the list, taps the row at the given position and builds the detail screen from the
	 * intent that tap started.
	 */
	private static RibutionDetailActivity openProject(int position) {
		LoveDonationActivity projects = Robolectric.buildActivity(LoveDonationActivity.class).setup().visible().get();
		final ListView list = (ListView) projects.findViewById(R.id.love_donation_listview);
		tapItem(list, position);
		return Robolectric.buildActivity(RibutionDetailActivity.class, nextStarted(projects)).setup().visible().get();
	}

	/**
	 * Polls until the view is enabled, which the screens do only once their server data has
	 * arrived.
	 */
	private static void waitEnabled(final View view) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.isEnabled();
			}
		});
	}

	@Test
	public void donationIsPaidAndCountedForTheProject() {
		logIn("13800000001", "abc12345");
		RibutionDetailActivity detail = openProject(0);
		// Submitting before the detail has loaded would do nothing, so the test waits for the
		// button first.
		waitEnabled(detail.findViewById(R.id.btn_submit));
		tap(detail.findViewById(R.id.btn_submit));
		RibutionPayActivity pay = Robolectric.buildActivity(RibutionPayActivity.class, nextStarted(detail)).setup().visible().get();
		waitEnabled(pay.findViewById(R.id.cb_agreed));
		((EditText) pay.findViewById(R.id.et_value)).setText("10");
		tap(pay.findViewById(R.id.cb_agreed));
		tap(pay.findViewById(R.id.btn_ok));
		// Donating 10 moves 1200.00 to 1210.00 raised, 12 to 13 donors, and 120.00 to 110.00 in
		// the wallet.
		Intent cashier = nextStarted(pay);
		assertEquals(PayResultActivity.class.getName(), payInPayCentre(cashier, "123456").getComponent().getClassName());
		assertEquals("1210.00", lunch.get("amount"));
		assertEquals(13L, lunch.get("lvnum"));
		assertEquals("110.00", account.get("yjf_balance"));
	}

	@Test
	public void closedProjectCannotBeDonatedTo() {
		logIn("13800000001", "abc12345");
		final RibutionDetailActivity detail = openProject(1);
		// Waiting for the loaded count first keeps the disabled check from passing only because
		// the data has not arrived yet.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "30".equals(((TextView) detail.findViewById(R.id.tv_count)).getText().toString());
			}
		});
		assertFalse(detail.findViewById(R.id.btn_submit).isEnabled());
	}
}
