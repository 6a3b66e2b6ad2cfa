package com.ixnenor.wallet.ui.withdraw;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.openBusiness;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.ixnenor.wallet.R;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
	private final Map<String, Object> account = server().accountByMobile("13800000001");

	@After
	public void restore() {
		account.put("yjf_balance", "120.00");
	}

	private static WdDepositListActivity openWallet() {
		logIn("13800000001", "abc12345");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		openBusiness(host, "xifu://wallet_page");
		WdDepositListActivity wallet = Robolectric.buildActivity(WdDepositListActivity.class, nextStarted(host)).setup().get();
		wallet.findViewById(R.id.wd_money_layout_id).performClick();
		return wallet;
	}

	@Test
	public void certifiedUserWithdrawsPartOfTheBalance() {
		WdDepositListActivity wallet = openWallet();
		WdGetMoneyActivity amount = Robolectric.buildActivity(WdGetMoneyActivity.class, nextStarted(wallet)).setup().get();
		((EditText) amount.findViewById(R.id.et_value)).setText("500");
		amount.findViewById(R.id.btn_submit).performClick();
		assertEquals(amount.getString(R.string.error_number), ShadowToast.getTextOfLatestToast());
		((EditText) amount.findViewById(R.id.et_value)).setText("50");
		amount.findViewById(R.id.btn_submit).performClick();
		assertEquals(WdResultActivity.class.getName(), nextStarted(amount).getComponent().getClassName());
		assertEquals("70.00", account.get("yjf_balance"));
	}

	@Test
	public void zeroBalanceIsNotWithdrawn() {
		account.put("yjf_balance", "0.00");
		final WdDepositListActivity wallet = openWallet();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return wallet.getString(R.string.wd_balance_isZero_txt).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
