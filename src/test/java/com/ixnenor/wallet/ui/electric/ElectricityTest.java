/*
 * Robolectric tests cover the electricity screens for one seeded account. They bind a room number,
 * top it up through the pay centre, and check that the charge button is disabled when the service
 * is listed as closed. The tests change the account's room and balances and the server's
 * closed_services map, and restore puts the seeded values back after each test. openRoom builds
 * the main electricity screen and waits until its room label shows the expected text, which is how
 * the tests know the room has loaded.
 */
package com.ixnenor.wallet.ui.electric;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.payInPayCentre;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.PayCenterActivity;
import com.ixnenor.wallet.ui.PayResultActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ElectricityTest {
	private final WalletServer server = server();
	private final Map<String, Object> account = server.accountByMobile("13800000001");

	@After
	@SuppressWarnings("unchecked")
	public void restore() {
		// The seeded room and balances; the top-up test changes both the room and the electricity
		// balance.
		account.put("room_num", "A101");
		account.put("elec_balance", "32.80");
		account.put("yjf_balance", "120.00");
		((Map<String, Object>) server.seed.get("closed_services")).clear();
	}

	private static ElecMainActivity openRoom(final String room) {
		final ElecMainActivity main = Robolectric.buildActivity(ElecMainActivity.class).setup().visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return room.equals(((TextView) main.findViewById(R.id.Textview_Addd)).getText().toString());
			}
		});
		return main;
	}

	@Test
	public void roomIsBoundThenToppedUpThroughThePayCentre() {
		logIn("13800000001", "abc12345");
		// An empty room_num makes the main screen show the unbound label, which openRoom waits
		// for.
		account.put("room_num", "");
		ElecMainActivity main = openRoom(main().getString(R.string.electric_unbind));
		tap(main.findViewById(R.id.Textview_add));
		ElecBindRoomNumActivity bind = Robolectric.buildActivity(ElecBindRoomNumActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().visible().get();
		((EditText) bind.findViewById(R.id.edit_room)).setText("Z999");
		// An unknown room is refused with a toast; only after that toast appears is a known room
		// entered.
		tap(bind.findViewById(R.id.iv_top_title_right_txt));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "房间号不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		((EditText) bind.findViewById(R.id.edit_room)).setText("A102");
		tap(bind.findViewById(R.id.iv_top_title_right_txt));
		// Consumes the intent started after a successful bind; by then the server's account holds
		// the new room.
		nextStarted(bind);
		assertEquals("A102", account.get("room_num"));

		main = openRoom("A102");
		tap(main.findViewById(R.id.Button_Charge_gotoCharge));
		ElecChargeActivity charge = Robolectric.buildActivity(ElecChargeActivity.class, nextStarted(main)).setup().visible().get();
		((EditText) charge.findViewById(R.id.et_value)).setText("20");
		tap(charge.findViewById(R.id.Button_Charge_gotoCharge));
		Intent cashier = nextStarted(charge);
		assertEquals(PayCenterActivity.class.getName(), cashier.getComponent().getClassName());
		// Paying 20 with the code 123456 lands on the result page, and the electricity balance
		// goes from 32.80 to 52.80.
		assertEquals(PayResultActivity.class.getName(), payInPayCentre(cashier, "123456").getComponent().getClassName());
		assertEquals("52.80", account.get("elec_balance"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void closedServiceDisablesCharging() {
		logIn("13800000001", "abc12345");
		((Map<String, Object>) server.seed.get("closed_services")).put("5", "pay_status");
		// With key 5 mapped to pay_status in closed_services, the main screen warns by toast and
		// disables the charge button.
		final ElecMainActivity main = Robolectric.buildActivity(ElecMainActivity.class).setup().visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.getString(R.string.electric_system_warn_).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(main.findViewById(R.id.Button_Charge_gotoCharge).isEnabled());
	}

	/**
	 * The application context, used to read the unbound label before any electricity screen
	 * exists.
	 */
	private static android.content.Context main() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
