/*
 * Tests withdrawal from the wallet: an amount above the balance is refused, a certified account
 * withdraws, an empty balance is stopped, and an uncertified account sends identity photos and
 * details. The openWallet helper logs in, opens the wallet from the home page and taps the balance
 * area. Which screen that tap leads to depends on the account's certification state and balance on
 * the server, which the tests set beforehand. @After puts back the first account's balance and the
 * second account's certification state.
 */
package com.ixnenor.wallet.ui.withdraw;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static com.ixnenor.wallet.AppTestSupport.photograph;
import static com.ixnenor.wallet.AppTestSupport.runUpload;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixnenor.wallet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
	private final Map<String, Object> account = server().accountByMobile("13800000001");

	@After
	public void restore() {
		// Restores 120.00, the balance the certified test takes 50 from and the zero-balance test
		// empties.
		account.put("yjf_balance", "120.00");
		// NOA is the state the photo-upload test starts from and changes to AUT.
		server().accountByMobile("13800000002").put("wd_cert", "NOA");
	}

	/**
	 * Returns the wallet screen after the tap; the caller reads the screen it started from the
	 * intent that wallet screen launched.
	 */
	private static WdDepositListActivity openWallet(String mobile) {
		logIn(mobile, "abc12345");
		WdDepositListActivity wallet = Robolectric.buildActivity(WdDepositListActivity.class, nextStarted(tapOnHome("钱包")))
				.setup().visible().get();
		tap(wallet.findViewById(R.id.wd_money_layout_id));
		return wallet;
	}

	@Test
	public void certifiedUserWithdrawsPartOfTheBalance() {
		WdDepositListActivity wallet = openWallet("13800000001");
		WdGetMoneyActivity amount = Robolectric.buildActivity(WdGetMoneyActivity.class, nextStarted(wallet)).setup().visible().get();
		((EditText) amount.findViewById(R.id.et_value)).setText("500");
		tap(amount.findViewById(R.id.btn_submit));
		// 500 is more than the 120.00 balance, so the error toast shows and no screen is started.
		assertEquals(amount.getString(R.string.error_number), ShadowToast.getTextOfLatestToast());
		((EditText) amount.findViewById(R.id.et_value)).setText("50");
		tap(amount.findViewById(R.id.btn_submit));
		assertEquals(WdResultActivity.class.getName(), nextStarted(amount).getComponent().getClassName());
		// 120.00 less the 50 withdrawn.
		assertEquals("70.00", account.get("yjf_balance"));
	}

	@Test
	public void statusPageSaysWhetherTheCertificationWaitsOrFailed() {
		String[][] states = { { "AUT", "实名资料已提交，等待审核" }, { "ATN", "审核未通过" } };
		// Each state logs in and opens the wallet again, so the status screen reads the state just
		// written to the server.
		for (String[] state : states) {
			server().accountByMobile("13800000002").put("wd_cert", state[0]);
			WdDepositListActivity wallet = openWallet("13800000002");
			WdWaitVertifyActivity status = Robolectric.buildActivity(WdWaitVertifyActivity.class, nextStarted(wallet)).setup()
					.get();
			assertEquals(state[1], ((android.widget.TextView) status.findViewById(R.id.tv_status)).getText().toString());
		}
	}

	@Test
	public void zeroBalanceIsNotWithdrawn() {
		account.put("yjf_balance", "0.00");
		final WdDepositListActivity wallet = openWallet("13800000001");
		// The toast comes after the balance reply arrives, so the test polls for it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return wallet.getString(R.string.wd_balance_isZero_txt).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void uncertifiedUserSendsPhotosAndDetailsThenWaits() throws Exception {
		final WdDepositListActivity wallet = openWallet("13800000002");
		final List<AlertDialog> intro = new ArrayList<AlertDialog>();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// ProgressDialog is a subclass of AlertDialog, so it is excluded to find only the
				// introduction dialog; repeated polls may add the same dialog more than once, and
				// only the first is used.
				for (Dialog shown : ShadowDialog.getShownDialogs()) {
					if (shown instanceof AlertDialog && !(shown instanceof ProgressDialog) && shown.isShowing()) {
						intro.add((AlertDialog) shown);
					}
				}
				return !intro.isEmpty();
			}
		});
		tap(intro.get(0).getButton(DialogInterface.BUTTON_POSITIVE));
		ActivityController<WdDspositCerActivity> screen = Robolectric.buildActivity(WdDspositCerActivity.class, nextStarted(wallet)).setup().visible();
		WdDspositCerActivity cer = screen.get();
		photograph(screen, R.id.wd_dsposit_img_1, R.id.dialog_captrue_cer, R.id.wd_dsposit_img_masking_1);
		photograph(screen, R.id.wd_dsposit_img_2, R.id.dialog_captrue_cer, R.id.wd_dsposit_img_masking_2);
		((EditText) cer.findViewById(R.id.wd_dsposit_edit_name)).setText("李四");
		// Drives the date picker's listener directly; the month argument is zero-based, as in
		// DatePickerDialog.
		cer.dateSetListener.onDateSet(null, 2030, 0, 1);
		((EditText) cer.findViewById(R.id.wd_dsposit_edit_id)).setText("42010019980202002");
		// Runs the posted input checks so the next button's state reflects the text just set.
		ShadowLooper.idleMainLooper();
		// A 17-character ID number does not pass the check, so the next button stays unclickable;
		// the 18-character one below does.
		assertEquals(false, cer.findViewById(R.id.wd_dsposit_btn_next).isClickable());
		((EditText) cer.findViewById(R.id.wd_dsposit_edit_id)).setText("420100199802020022");
		ShadowLooper.idleMainLooper();
		tap(cer.findViewById(R.id.wd_dsposit_btn_next));
		// Runs the queued upload before the test looks for the waiting screen.
		runUpload();
		assertEquals(WdWaitVertifyActivity.class.getName(), nextStarted(cer).getComponent().getClassName());
		// After the upload the server marks the second account as awaiting review.
		assertEquals("AUT", server().accountByMobile("13800000002").get("wd_cert"));
	}
}
