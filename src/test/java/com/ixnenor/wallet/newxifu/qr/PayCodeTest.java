package com.ixnenor.wallet.newxifu.qr;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.post;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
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
public class PayCodeTest {
	private static final String TILL = "https://api.wallet.example/stand-in/cashier/scan";
	private final Map<String, Object> account = server().accountByMobile("13800000001");

	@After
	public void restore() {
		// 450.00 is the baseline; the till test adds 12 and expects 462.00.
		account.put("credit_amount_used", "450.00");
	}

	private static String digits(QRcodeActivity activity, int id) {
		// Removes every non-digit, so spaced groups join into a bare code; the result stays empty
		// until the code has loaded.
		return ((TextView) activity.findViewById(id)).getText().toString().replaceAll("\\D", "");
	}

	private static QRcodeActivity openPayCode() {
		// The pay-code screen is built from the intent started by tapping the home entry labelled
		// with this text.
		return Robolectric.buildActivity(QRcodeActivity.class, nextStarted(tapOnHome("付款码"))).setup().visible().get();
	}

	@Test
	public void eachControlOnThePayCodeScreenDoesWhatItSays() {
		logIn("13800000001", "abc12345");
		final QRcodeActivity pay = openPayCode();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The fourth group is checked because it is the last to be filled.
				return digits(pay, R.id.qr_text_4).length() > 0;
			}
		});
		// Tapping either enlarged picture must hide this shared container.
		View enlarged = pay.findViewById(R.id.qca_big_picture_rl);
		tap(pay.findViewById(R.id.qca_qr_code_iv));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.qca_big_picture_qr_iv).getVisibility());
		tap(pay.findViewById(R.id.qca_big_picture_qr_iv));
		assertEquals(View.GONE, enlarged.getVisibility());
		tap(pay.findViewById(R.id.qca_shape_code_iv));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.qca_big_picture_shape_rl).getVisibility());
		tap(pay.findViewById(R.id.qca_big_picture_shape_iv));
		assertEquals(View.GONE, enlarged.getVisibility());

		tap(pay.findViewById(R.id.qr_setting));
		// Tapping this button both closes the settings panel and starts the intro page checked
		// below.
		tap(pay.findViewById(R.id.qr_exit_look_free_btn));
		assertEquals(View.GONE, pay.findViewById(R.id.qr_setting_rl).getVisibility());
		assertTrue(nextStarted(pay).getStringExtra("url").endsWith("/payment/paymentIntro.html"));
		tap(pay.findViewById(R.id.qca_back_img));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void codeShownIsTakenAtTheTillAndTheResultPageOpens() throws Exception {
		logIn("13800000001", "abc12345");
		final QRcodeActivity pay = openPayCode();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return digits(pay, R.id.qr_back_text_4).length() > 0;
			}
		});
		// The four back-text groups are joined in order 1 to 4 to make the code the till sends.
		String code = digits(pay, R.id.qr_back_text_1) + digits(pay, R.id.qr_back_text_2) + digits(pay, R.id.qr_back_text_3)
				+ digits(pay, R.id.qr_back_text_4);
		// amount=12 is charged to the account, so 450.00 becomes 462.00, and the result URL
		// carries pay_amount=12.00.
		post(TILL, "qr_code=" + code + "&amount=12&seller_name=canteen", null);
		assertEquals("462.00", account.get("credit_amount_used"));
		Intent result = nextStarted(pay);
		assertEquals(QRwebViewActivity.class.getName(), result.getComponent().getClassName());
		// Only this fragment of the query is checked, so other parameters in the URL may change
		// freely.
		assertTrue(result.getStringExtra("url").contains("pay_status=1&is_checkup=0&pay_amount=12.00"));
		// a volume key on the result page leaves it open
		QRwebViewActivity page = Robolectric.buildActivity(QRwebViewActivity.class, result).setup().visible().get();
		// A volume-down key press is sent to the result page, which must stay open.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(page.isFinishing());
	}
}
