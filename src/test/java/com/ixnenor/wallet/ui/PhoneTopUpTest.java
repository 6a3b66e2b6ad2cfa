/*
 * Tops up a phone number from the home page's phone-recharge entry. An invalid number is refused
 * with a toast. A valid one opens the cashier with the order's goods name and amount, and paying
 * there lowers the balance and caches the number. The records screen then lists exactly one order.
 * The server is shared, so @After removes user 10001's orders and puts the balance back.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapItem;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.payInPayCentre;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.PayCenterInfoBaseEntity;
import com.ixnenor.wallet.ui.phone_recharge.PhoneRechargeAccountActivity;
import com.ixnenor.wallet.ui.phone_recharge.fragment_activity.PhonePayMainFragmentActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneTopUpTest {
	private final WalletServer server = server();

	@After
	public void removeOrders() {
		// Iterating over an array copy lets orders be removed from the live list without a
		// ConcurrentModificationException.
		for (Map<String, Object> order : server.orders().toArray(new Map[0])) {
			if ("10001".equals(order.get("userid"))) {
				server.orders().remove(order);
			}
		}
		// Payment lowers the balance from 120.00 to 100.00. It is restored so later tests start
		// from the same figure.
		server.accountByMobile("13800000001").put("yjf_balance", "120.00");
	}

	@Test
	public void topUpOrderGoesToTheCashierAndShowsInTheRecords() {
		logIn("13800000001", "abc12345");
		final PhonePayMainFragmentActivity main = Robolectric.buildActivity(PhonePayMainFragmentActivity.class,
				nextStarted(tapOnHome("手机充值"))).setup().visible().get();
		EditText number = (EditText) main.findViewById(R.id.et_phone_num);
		GridView amounts = (GridView) main.findViewById(R.id.gridView);
		// Grid item 1 is the 20-yuan amount, as the goods name and pay amount asserted below show.
		tapItem(amounts, 1);
		// A four-digit number is rejected by the screen with a toast, before any order is made.
		number.setText("1234");
		tap(main.findViewById(R.id.btn_pay));
		assertEquals(main.getString(R.string.input_correct_mobile_num), ShadowToast.getTextOfLatestToast());

		number.setText("13911112222");
		tap(main.findViewById(R.id.btn_pay));
		Intent cashier = nextStarted(main);
		assertEquals(PayCenterActivity.class.getName(), cashier.getComponent().getClassName());
		PayCenterInfoBaseEntity entity = (PayCenterInfoBaseEntity) cashier.getSerializableExtra("baseEntity");
		assertEquals("话费充值20元 13911112222", entity.getGoods_name());
		assertEquals("20.00", entity.getPay_amount());
		// The cashier intent is paid with password 123456, and the screen this leads to must be
		// the pay result.
		assertEquals(PayResultActivity.class.getName(), payInPayCentre(cashier, "123456").getComponent().getClassName());
		// 120.00 minus the 20.00 top-up leaves 100.00.
		assertEquals("100.00", server.accountByMobile("13800000001").get("yjf_balance"));
		// The paid-for number is stored in the first cache slot of the "phoneCacheTellMain"
		// preferences.
		assertEquals("13911112222", main.getSharedPreferences("phoneCacheTellMain", 0).getString("cachePhone1", ""));

		tap(main.findViewById(R.id.tv_right_title));
		PhoneRechargeAccountActivity records = Robolectric.buildActivity(PhoneRechargeAccountActivity.class, nextStarted(main))
				.setup().visible().get();
		final ListView list = (ListView) records.findViewById(R.id.list_phone_record);
		// The records load asynchronously. Exactly one is expected, because @After removes this
		// user's orders after every test.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		// The single record must carry recharge status 1.
		assertEquals(1, ((com.ixnenor.wallet.bean.PhoneRechargeRecord) list.getAdapter().getItem(0)).getRecharge_status());
	}
}
