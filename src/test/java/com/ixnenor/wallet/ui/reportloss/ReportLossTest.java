/*
 * Drives the campus-card loss report through its screens against the test server and checks both
 * the screens it leads to and the account record it changes. The reportLoss helper opens the form
 * for one school, fills the card number and password, submits, and hands back the intent of
 * whatever screen comes next. The single test runs three reports in order: a wrong password, a
 * right one, then the same right one again.
 */
package com.ixnenor.wallet.ui.reportloss;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenor.wallet.R;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportLossTest {
	/**
	 * Shared with the server's seed, so the lost flag written by a report stays visible here and
	 * must be undone after each test.
	 */
	private final Map<String, Object> account = server().accountByMobile("13800000001");

	@After
	public void restore() {
		// Clears the lost flag so a later run can report the same card again instead of getting
		// the already-lost reply.
		account.remove("ykt_lost");
	}

	/**
	 * Returns the started intent rather than an activity, so callers can check either a fail
	 * screen's message extra or build the success screen from it.
	 */
	private static Intent reportLoss(String stuempno, String password) {
		final ReportLossActivity activity = Robolectric.buildActivity(ReportLossActivity.class,
				new Intent().putExtra("school_id", "101")).setup().visible().get();
		// an empty form can't be sent
		assertFalse(activity.findViewById(R.id.btn_ok).isEnabled());
		((EditText) activity.findViewById(R.id.et_stuID)).setText(stuempno);
		((EditText) activity.findViewById(R.id.et_ykt_password)).setText(password);
		tap(activity.findViewById(R.id.btn_ok));
		return nextStarted(activity);
	}

	@Test
	public void reportingMarksTheCardLostAndShowsItsBalance() {
		logIn("13800000001", "abc12345");
		// the card has its own password, not the log-in one
		Intent wrong = reportLoss("2016001", "abc12345");
		assertEquals(ReportLossFailActivity.class.getName(), wrong.getComponent().getClassName());
		assertEquals("密码错误", wrong.getStringExtra("reportlossfail_msg"));

		// The lost flag is only set by this successful report, so the repeated report below must
		// fail with the already-lost message.
		Intent done = reportLoss("2016001", "886600");
		ReportLossSuccessActivity success = Robolectric.buildActivity(ReportLossSuccessActivity.class, done).setup().get();
		assertEquals("86.50", ((TextView) success.findViewById(R.id.tv_balance)).getText().toString());
		assertEquals("最近一次消费：12.00元", ((TextView) success.findViewById(R.id.tv_recent_consumer)).getText().toString());
		assertEquals("yes", account.get("ykt_lost"));

		assertEquals("一卡通已挂失", reportLoss("2016001", "886600").getStringExtra("reportlossfail_msg"));
	}
}
