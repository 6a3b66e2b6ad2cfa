package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapItem;
import static com.ixnenor.wallet.AppTestSupport.inTab;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.typeOnPad;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixnenor.stub.WalletServer;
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
public class CampusCardRechargeTest {
	private final WalletServer server = server();
	private final Map<String, Object> account = server.accountByMobile("13800000001");

	@After
	public void restore() {
		// Puts back the baseline balances that the recharge test changes, so every test starts
		// from 86.50 and 120.00.
		account.put("ykt_balance", "86.50");
		account.put("yjf_balance", "120.00");
	}

	@Test
	public void rechargeIsPaidFromTheWalletAndAddedToTheCard() {
		logIn("13800000001", "abc12345");
		// the campus-card tab of the legacy home, as the campus-card result screens open it
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
		// inTab finds the grid inside the tab screen that the home embeds; its first item starts
		// the recharge amount screen.
		tapItem((android.widget.GridView) inTab(home, R.id.home_top_mgridView_id), 0);
		YKTRechargeActivity amount = Robolectric.buildActivity(YKTRechargeActivity.class, nextStarted(home)).setup().visible()
				.get();
		((EditText) amount.findViewById(R.id.et_value)).setText("50");
		tap(amount.findViewById(R.id.btn_next));

		RechargeConfirmationActivity confirm = Robolectric.buildActivity(RechargeConfirmationActivity.class,
				shadowOf(amount).getNextStartedActivity()).setup().visible().get();
		tap(confirm.findViewById(R.id.btn_confirm));
		Intent cashier = nextStarted(confirm);
		assertEquals(PayCenterActivity.class.getName(), cashier.getComponent().getClassName());

		PayCenterActivity payCenter = Robolectric.buildActivity(PayCenterActivity.class, cashier).setup().visible().get();
		tap(payCenter.findViewById(R.id.btn_pay));
		PayPassWordActivity password = Robolectric.buildActivity(PayPassWordActivity.class,
				shadowOf(payCenter).getNextStartedActivity()).setup().visible().get();
		// 654321 is refused with the wrong-password toast; 123456 below is accepted.
		typeOnPad(password, "654321");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "支付密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// the pad hides after each try; touching the password boxes brings it back
		tap(password.findViewById(R.id.layout_input_view));
		typeOnPad(password, "123456");
		// The result screen is started only after the right password, and the balance checks
		// follow it.
		assertEquals(PayResultActivity.class.getName(), nextStarted(password).getComponent().getClassName());
		// 86.50 plus the 50 entered gives 136.50.
		assertEquals("136.50", account.get("ykt_balance"));
		// 120.00 minus 50 gives 70.00, so the recharge is paid from the wallet.
		assertEquals("70.00", account.get("yjf_balance"));
	}

	@Test
	public void paidRechargesAreListedInTheRecords() {
		logIn("13800000001", "abc12345");
		Map<String, Object> paid = new java.util.HashMap<String, Object>();
		paid.put("userid", "10001");
		paid.put("busi_type", "1");
		paid.put("status", "3");
		paid.put("seller_name", "校园一卡通");
		paid.put("update_time", "2026-12-01 09:30:00");
		paid.put("effect", java.util.Collections.singletonMap("ykt_balance", "30.00"));
		server.orders().add(paid);
		try {
			final RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().visible().get();
			final android.widget.ListView list = (android.widget.ListView) records.findViewById(R.id.record_list);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return list.getCount() > 0;
				}
			});
			// The test expects the added order in the last row; getView with no old view and no
			// parent builds a new row to read.
			View row = list.getAdapter().getView(list.getCount() - 1, null, null);
			assertEquals("2026-12-01 09:30:00", ((android.widget.TextView) row.findViewById(R.id.tv_time)).getText().toString());
		} finally {
			server.orders().remove(paid);
		}
	}
}
