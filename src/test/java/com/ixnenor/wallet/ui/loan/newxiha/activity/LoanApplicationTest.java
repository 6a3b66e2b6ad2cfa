package com.ixnenor.wallet.ui.loan.newxiha.activity;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.openBusiness;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnenor.wallet.R;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoanApplicationTest {
	@SuppressWarnings("unchecked")
	private final Map<String, Object> loan = (Map<String, Object>) server().accountByMobile("13800000001").get("loan");

	@After
	public void restore() {
		loan.put("agree", "no");
	}

	private static Activity openLoan(String mobile) {
		logIn(mobile, "abc12345");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		openBusiness(host, "xifu://loan_page");
		return host;
	}

	@Test
	public void newApplicantIsOfferedTheApplication() {
		assertEquals(XihaNewApplyActivity.class.getName(), nextStarted(openLoan("13800000002")).getComponent().getClassName());
	}

	@Test
	public void grantedCreditNeedsTheContractReadToTheEndAndTicked() {
		final XihaNewReadTreadyActivity contract = Robolectric.buildActivity(XihaNewReadTreadyActivity.class,
				nextStarted(openLoan("13800000001"))).setup().get();
		// confirming is out of reach until the reader reaches the end and ticks the box
		assertEquals(android.view.View.GONE, contract.findViewById(R.id.bottom_view).getVisibility());
		assertFalse(contract.findViewById(R.id.button_treaty_next).isClickable());
		contract.initScrollBottom(); // what the contract's scroll view reports at its end
		((CheckBox) contract.findViewById(R.id.checkbox_treaty)).setChecked(true);
		assertTrue(contract.findViewById(R.id.button_treaty_next).isClickable());
		contract.findViewById(R.id.button_treaty_next).performClick();
		final XihaNewPayShowActivity credit = Robolectric.buildActivity(XihaNewPayShowActivity.class,
				nextStarted(contract)).setup().get();
		assertEquals("yes", loan.get("agree"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) credit.findViewById(R.id.pay_user_canuse_count)).getText().toString().contains("3,000.00");
			}
		});
	}
}
