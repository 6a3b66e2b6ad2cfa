/*
 * Runs the scan-to-pay path end to end under Robolectric: a logged-in user opens the scanner from
 * the home screen, a code no shop has gives a toast, and a shop's code opens that shop's pay
 * screen. The amount entered there becomes an order shown in the pay centre. Paying it with the
 * pay password leads to the result screen and lowers the wallet balance held by server().
 */
package com.ixnenor.wallet.zxing;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.openHome;
import static com.ixnenor.wallet.AppTestSupport.payInPayCentre;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.ui.PayResultActivity;
import com.ixnenor.wallet.ui.shop_to_pay.view.ShopToPayMainActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopPayTest {
	/**
	 * The test reads the balance from this account map after paying, and restore writes into it.
	 */
	private final Map<String, Object> account = server().accountByMobile("13800000001");

	@After
	public void restore() {
		// Puts the balance back to 120.00 so the next test starts from the same amount.
		account.put("yjf_balance", "120.00");
	}

	@Test
	public void scannedShopCodeIsPaidThroughThePayCentre() {
		logIn("13800000001", "abc12345");
		FiveMainActivity home = openHome();
		tap(home.findViewById(R.id.btn_scan));
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, nextStarted(home)).setup().visible().get();
		// what the camera reads
		scanner.handleDecode("not-a-shop");
		// Waits for the toast given for a code that matches no shop before scanning a real one.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		scanner.handleDecode("qr-s1");
		// Builds the shop screen from the intent the scanner started, so it gets the shop found
		// for "qr-s1".
		ShopToPayMainActivity shop = Robolectric.buildActivity(ShopToPayMainActivity.class, nextStarted(scanner)).setup().visible().get();
		((EditText) shop.findViewById(R.id.mAmount)).setText("8.5");
		tap(shop.findViewById(R.id.btn_pay));
		// The pay centre's intent is kept so it can be shown here and then paid below.
		Intent cashier = nextStarted(shop);
		// the pay centre shows the shop's order: its amount and number
		com.ixnenor.wallet.ui.PayCenterActivity centre = Robolectric.buildActivity(com.ixnenor.wallet.ui.PayCenterActivity.class,
				cashier).setup().get();
		// The entered 8.5 is shown with two decimals, as 8.50.
		assertEquals("金额：8.50元", ((android.widget.TextView) centre.findViewById(R.id.tv_order_amount)).getText().toString());
		// The order line must end in an order number: "O" followed by digits.
		assertTrue(((android.widget.TextView) centre.findViewById(R.id.tv_order_time)).getText().toString().matches(".*O\\d+"));
		assertEquals(PayResultActivity.class.getName(), payInPayCentre(cashier, "123456").getComponent().getClassName());
		// 120.00 − 8.50 = 111.50.
		assertEquals("111.50", account.get("yjf_balance"));
	}
}
