/*
 * Tests vein payment: turning it on from its info screen, repaying its credit through the pay
 * centre, and what happens for an account without a bank card or not yet bound. The first seeded
 * account is held from the server's seed, and @After restores the fields the first test changes.
 * Most steps finish asynchronously, so each tap is followed by a poll on a text or an enabled
 * state before the next step. The pay flow runs info screen, pay centre, pay-way list, then
 * password pad, and ends on the pay result screen.
 */
package com.ixnenor.wallet.ui.vein;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.post;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static com.ixnenor.wallet.AppTestSupport.typeOnPad;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.PayCenterActivity;
import com.ixnenor.wallet.ui.PayModeActivity;
import com.ixnenor.wallet.ui.PayPassWordActivity;
import com.ixnenor.wallet.ui.PayResultActivity;
import com.ixnenor.wallet.ui.VeinBindActivity;
import com.ixnenor.wallet.utils.Config;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VeinPayTest {
	private final Map<String, Object> zhang = server().accountByMobile("13800000001");

	@After
	public void restore() {
		// Sets vein pay back to off, credit used to 450.00 and the wallet to 120.00, the values
		// the first test starts from and changes.
		zhang.put("vein_enabled", "0");
		zhang.put("credit_amount_used", "450.00");
		zhang.put("yjf_balance", "120.00");
	}

	/**
	 * Waits for both the not-opened status text and the visible credit button, so callers never
	 * tap before the info request has filled the screen.
	 */
	private static VeinInfoActivity openVeinInfo() {
		final VeinInfoActivity info = Robolectric.buildActivity(VeinInfoActivity.class, nextStarted(tapOnHome("静脉支付"))).setup()
				.visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "未开通".equals(((TextView) info.findViewById(R.id.activity_vein_info_active_vein_right_tv)).getText()
						.toString()) && info.findViewById(R.id.vein_info_credit_pay_btn).getVisibility() == android.view.View.VISIBLE;
			}
		});
		return info;
	}

	@Test
	public void veinPayIsEnabledWithABoundCardAndItsCreditRepaidByCard() {
		logIn("13800000001", "abc12345");
		final VeinInfoActivity info = openVeinInfo();
		View bar = info.findViewById(R.id.titleBar);
		java.util.ArrayList<View> records = new java.util.ArrayList<View>();
		// The repayment record control sits in the title bar and is found by its label text, not
		// by an id.
		bar.findViewsWithText(records, info.getString(R.string.repay_record), View.FIND_VIEWS_WITH_TEXT);
		tap(records.get(0));
		assertEquals(VeinOrderListActivity.class.getName(), nextStarted(info).getComponent().getClassName());

		// Tapping the status text is what turns vein pay on; the poll waits until the server's
		// reply flips both the text and the credit button.
		tap(info.findViewById(R.id.activity_vein_info_active_vein_right_tv));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已开通".equals(((TextView) info.findViewById(R.id.activity_vein_info_active_vein_right_tv)).getText()
						.toString()) && info.findViewById(R.id.vein_info_credit_pay_btn).isEnabled();
			}
		});
		assertEquals("1", zhang.get("vein_enabled"));

		// 450.00 used, 120.00 in the wallet: the repayment goes by card, chosen on the pay-way screen
		tap(info.findViewById(R.id.vein_info_credit_pay_btn));
		final PayCenterActivity centre = Robolectric.buildActivity(PayCenterActivity.class, nextStarted(info)).setup()
				.visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) centre.findViewById(R.id.tv_order_amount)).getText().toString().contains("450.00");
			}
		});
		tap(centre.findViewById(R.id.tv_select));
		final PayModeActivity ways = Robolectric.buildActivity(PayModeActivity.class, nextStarted(centre)).setup().visible()
				.get();
		final ListView banks = (ListView) ways.findViewById(R.id.lv_banks);
		// Row 1 is tapped, so the list must have at least two rows before the tap.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return banks.getChildCount() > 1;
			}
		});
		tap(banks.getChildAt(1));
		// The choice is made on the pay-way screen but shown back on the pay centre, so the test
		// waits for the card number to appear there.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) centre.findViewById(R.id.tv_select)).getText().toString().contains("6225880012345678");
			}
		});
		tap(centre.findViewById(R.id.btn_pay));
		PayPassWordActivity password = Robolectric.buildActivity(PayPassWordActivity.class, nextStarted(centre)).setup()
				.visible().get();
		typeOnPad(password, "123456");
		assertEquals(PayResultActivity.class.getName(), nextStarted(password).getComponent().getClassName());
		// All 450.00 of credit is repaid while the wallet stays at 120.00, which shows the card,
		// not the wallet, paid.
		assertEquals("0.00", zhang.get("credit_amount_used"));
		assertEquals("120.00", zhang.get("yjf_balance"));
	}

	@Test
	public void enablingWithoutABankCardAsksToBindOne() {
		logIn("13800000002", "abc12345");
		VeinInfoActivity info = openVeinInfo();
		tap(info.findViewById(R.id.activity_vein_info_active_vein_right_tv));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Returns false until a dialog is showing, since there may be no dialog at all
				// yet.
				if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
					return false;
				}
				java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
				ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "开通静脉支付需要先绑定银行卡",
						android.view.View.FIND_VIEWS_WITH_TEXT);
				return !found.isEmpty();
			}
		});
	}

	@Test
	public void bindingOnTheVeinPageOpensTheVeinAccount() throws Exception {
		Map<String, Object> li = server().accountByMobile("13800000002");
		li.put("vein_bound", "0");
		try {
			logIn("13800000002", "abc12345");
			VeinBindActivity bind = Robolectric.buildActivity(VeinBindActivity.class, nextStarted(tapOnHome("静脉支付"))).setup()
					.get();
			String page = "https://api.bionictech.cn" + Config.bind_vein_relative_rl;
			// what the person does on the page the screen loads
			assertTrue(post(page, "password=wrong", Config.getSessionId(bind)).contains("密码错误"));
			assertTrue(post(page, "password=abc12345", Config.getSessionId(bind)).contains("?success=1"));
			WebView web = (WebView) bind.findViewById(R.id.wv_web);
			// Hands the success address to the web view's client, which is how the bind screen
			// learns the binding worked and opens the info screen.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?success=1");
			assertEquals(VeinInfoActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
		} finally {
			li.put("vein_bound", "1");
		}
	}
}
