/*
 * Opens the electricity page from the legacy home's campus-card tab and checks it is loaded with
 * an auth code that maps to the user. The page's special links are then fed to the screen's
 * WebViewClient. A pay link for an unknown order gives a toast, one for an order on the server
 * opens the cashier, and the scan link opens the scanner. The temporary order is always removed
 * from the shared server.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.inTab;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.openNext;
import static com.ixnenor.wallet.AppTestSupport.tapItem;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.PayCenterInfoBaseEntity;
import com.ixnenor.wallet.zxing.CaptureActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebBizTest {
	private static final String PAGE = "https://api.wallet.example/static/h5/electricity/index.html";

	@Test
	public void pageIsLoadedWithTheUsersCodeAndItsLinksOpenPayAndScan() {
		final WalletServer server = server();
		logIn("13800000001", "abc12345");
		// the electricity entry of the legacy home's campus-card tab opens its page with the user's code
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
		// Item 1 of the tab's grid is the electricity entry.
		tapItem((android.widget.GridView) inTab(home, R.id.home_top_mgridView_id), 1);
		final WebBizActivity web = openNext(home);
		final WebView page = (WebView) web.findViewById(R.id.wv_content);
		// The page loads only after an auth code is fetched, so the test waits for a URL starting
		// with PAGE and "?code=".
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				String loaded = shadowOf(page).getLastLoadedUrl();
				return loaded != null && loaded.startsWith(PAGE + "?code=");
			}
		});
		// Adding 6, the length of "?code=", to PAGE's length leaves only the code. The server must
		// map that code to user 10001.
		assertEquals("10001", server.authCodes.get(shadowOf(page).getLastLoadedUrl().substring(PAGE.length() + 6)));

		WebViewClient client = shadowOf(page).getWebViewClient();
		client.shouldOverrideUrlLoading(page, "xifu://paycenter{\"order_no\":\"O-missing\"}");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "订单不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The order is added to the server's shared list only for this step. The finally block
		// removes it even if an assertion fails.
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("order_no", "O-h5");
		order.put("userid", "10001");
		order.put("goods_name", "校园一卡通充值");
		order.put("pay_amount", "20.00");
		server.orders().add(order);
		try {
			client.shouldOverrideUrlLoading(page, "xifu://paycenter{\"order_no\":\"O-h5\"}");
			Intent cashier = nextStarted(web);
			assertEquals(PayCenterActivity.class.getName(), cashier.getComponent().getClassName());
			// The cashier entity carries the amount taken from the server's order.
			assertEquals("20.00", ((PayCenterInfoBaseEntity) cashier.getSerializableExtra("baseEntity")).getPay_amount());
		} finally {
			server.orders().remove(order);
		}
		// The scan link opens the barcode capture screen.
		client.shouldOverrideUrlLoading(page, "xifu://scan");
		assertEquals(CaptureActivity.class.getName(), nextStarted(web).getComponent().getClassName());
	}
}
