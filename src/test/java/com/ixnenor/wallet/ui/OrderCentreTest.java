/*
 * Checks the order centre opened from its home entry. Orders added to the server's list show under
 * a month header and open their detail, and the category filter narrows the list to phone top-ups
 * or electricity payments and renames the filter button. Orders are plain maps added to the
 * server's order list and removed after each test.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapItem;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.OrderInfo;
import com.ixnenor.wallet.ui.ordercenter.OrderCenterNewActivity;
import com.ixnenor.wallet.ui.ordercenter.OrderDetails;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderCentreTest {
	private final WalletServer server = server();
	/**
	 * Filled by the first test only.
	 */
	private final Map<String, Object> order = new LinkedHashMap<String, Object>();

	/**
	 * Copied while order is still empty, so phone and electricity start as separate empty maps
	 * that the second test fills.
	 */
	private final Map<String, Object> phone = new LinkedHashMap<String, Object>(order);
	private final Map<String, Object> electricity = new LinkedHashMap<String, Object>(order);

	/**
	 * Takes this test's maps out of the shared server list so they do not show up in later tests.
	 */
	@After
	public void removeOrder() {
		server.orders().remove(order);
		server.orders().remove(phone);
		server.orders().remove(electricity);
	}

	/**
	 * Taps the 账单中心 entry on the home screen and builds the activity from the intent it started.
	 */
	private static OrderCenterNewActivity openCentre() {
		return Robolectric.buildActivity(OrderCenterNewActivity.class, nextStarted(tapOnHome("账单中心"))).setup().visible().get();
	}

	@Test
	public void ordersAreListedByMonthAndOpenTheirDetail() {
		logIn("13800000002", "abc12345");
		order.put("order_no", "O-test");
		order.put("userid", "10002");
		order.put("busi_type", "1");
		order.put("recharge_type", "0");
		order.put("goods_name", "校园一卡通充值");
		order.put("pay_amount", "20.00");
		order.put("pay_channel", "钱包余额");
		// Status "3" reaches the detail screen as the int extra status, as the assert below
		// checks.
		order.put("status", "3");
		order.put("update_time", "2026-12-01 10:00:00");
		server.orders().add(order);

		OrderCenterNewActivity centre = openCentre();
		final ListView list = (ListView) centre.findViewById(R.id.lv_order_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two rows: the 2026-12 header taken from update_time, then the order itself.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("2026-12", list.getAdapter().getItem(0));
		assertEquals("校园一卡通充值", ((OrderInfo) list.getAdapter().getItem(1)).getGoods_name());

		tapItem(list, 1);
		Intent detail = nextStarted(centre);
		assertEquals(OrderDetails.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("status", -1));
		assertEquals("校园一卡通充值", detail.getStringExtra("tv_order_merchandise"));
	}

	@Test
	public void categoryFilterListsPhoneAndElectricityOrdersUnderTheirNames() {
		logIn("13800000002", "abc12345");
		// filed as the stand-in files a top-up and an electricity payment
		for (Object[] kind : new Object[][] { { phone, "7", "话费充值50元 13800000002", "O-phone" },
				{ electricity, "9", "电费充值 A101", "O-elec" } }) {
			@SuppressWarnings("unchecked")
			Map<String, Object> made = (Map<String, Object>) kind[0];
			made.put("order_no", kind[3]);
			made.put("userid", "10002");
			// busi_type decides which filter shows an order; the asserts below expect 7 under the
			// phone category and 9 under electricity.
			made.put("busi_type", kind[1]);
			made.put("recharge_type", "0");
			made.put("goods_name", kind[2]);
			made.put("pay_amount", "50.00");
			made.put("pay_channel", "钱包余额");
			made.put("status", "3");
			made.put("update_time", "2026-12-02 10:00:00");
			server.orders().add(made);
		}
		final OrderCenterNewActivity centre = openCentre();
		final ListView list = (ListView) centre.findViewById(R.id.lv_order_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both orders fall in the same month, so one header plus two orders makes three
				// rows.
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		int[] categories = { R.id.tv_order_class_phoneNum_2, R.id.tv_order_class_energy };
		String[] names = { "话费充值", "电费" };
		for (int i = 0; i < categories.length; i++) {
			// The filter opens as a popup window, which is fetched from the application's shadow
			// as the latest one shown.
			tap(centre.findViewById(R.id.rb_order_class));
			android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			tap(popup.getContentView().findViewById(categories[i]));
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// A filtered list holds the month header and the one matching order.
					return list.getAdapter().getCount() == 2;
				}
			});
			assertEquals(names[i], ((android.widget.TextView) centre.findViewById(R.id.rb_order_class)).getText().toString());
			assertEquals(i == 0 ? "话费充值50元 13800000002" : "电费充值 A101",
					((OrderInfo) list.getAdapter().getItem(1)).getGoods_name());
		}
	}
}
