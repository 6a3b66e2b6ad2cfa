/*
 * Robolectric tests for student grants. One claims an unclaimed grant into the wallet and then
 * checks that a second claim is refused. The other fills the certification form, uploads two
 * photos with the holder's details and checks the server's certification state. openGrant builds
 * the grant screen straight from a GrantProjectEntity extra, so no list screen is needed. restore
 * removes the claim record, puts the wallet balance back to 120.00 and resets the second account's
 * certification state, all of which the tests change.
 */
package com.ixnenor.wallet.ui.grant;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.photograph;
import static com.ixnenor.wallet.AppTestSupport.runUpload;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.GrantProjectEntity;
import com.ixnenor.wallet.ui.ordercenter.OrderDetails;
import com.ixnenor.wallet.ui.withdraw.WdWaitVertifyActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrantClaimTest {
	private final Map<String, Object> account = server().accountByMobile("13800000001");

	@After
	public void restore() {
		account.remove("grants_claimed");
		account.put("yjf_balance", "120.00");
		server().accountByMobile("13800000002").put("wd_cert", "NOA");
	}

	/**
	 * Builds a fresh grant screen for project g2026, worth 2000.00 and in the UNGET state, passed
	 * as the EXTRA_PROJECT_ENTITY extra.
	 */
	private static GrantStateActivity openGrant() {
		GrantProjectEntity project = new GrantProjectEntity();
		project.setProKey("g2026");
		project.setProName("国家助学金");
		project.setAmount("2000.00");
		project.setEndState(GrantProjectEntity.GrantStateEnum.UNGET);
		return Robolectric.buildActivity(GrantStateActivity.class,
				new Intent().putExtra(GrantStateActivity.EXTRA_PROJECT_ENTITY, project)).setup().visible().get();
	}

	@Test
	public void grantIsClaimedIntoTheWalletOnce() {
		logIn("13800000001", "abc12345");
		GrantStateActivity grant = openGrant();
		tap(grant.findViewById(R.id.get_grant_btn));
		// The first claim opens the order details with the grant amount and adds it to the wallet:
		// 120.00 + 2000.00 = 2120.00.
		Intent details = nextStarted(grant);
		assertEquals(OrderDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("2000.00", details.getStringExtra("amount"));
		assertEquals("2120.00", account.get("yjf_balance"));

		// A second screen for the same project is refused with a toast, because the server now
		// holds the claim.
		tap(openGrant().findViewById(R.id.get_grant_btn));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "助学金已领取".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void certificationFormSendsBothPhotosAndTheDetails() throws Exception {
		logIn("13800000002", "abc12345");
		ActivityController<GrantCerActivity> screen = Robolectric.buildActivity(GrantCerActivity.class).setup().visible();
		GrantCerActivity cer = screen.get();
		// Both photo slots are filled before the details are entered.
		photograph(screen, R.id.grant_corp_up_photo_image1, R.id.take_photo, R.id.grant_mask1);
		photograph(screen, R.id.grant_corp_up_photo_image2, R.id.take_photo, R.id.grant_mask2);
		((EditText) cer.findViewById(R.id.grant_corp_id)).setText("李四");
		// Calls the date picker's callback directly; month 0 is January in DatePickerDialog's
		// convention.
		cer.dateSetListener.onDateSet(null, 2030, 0, 1);
		((EditText) cer.findViewById(R.id.grant_person_idcard)).setText("42010019980202002");
		ShadowLooper.idleMainLooper();
		// A 17-digit ID keeps next unclickable; the 18-digit ID set next makes it clickable once
		// the main looper is idled.
		assertEquals(false, cer.findViewById(R.id.grant_next).isClickable());
		((EditText) cer.findViewById(R.id.grant_person_idcard)).setText("420100199802020022");
		ShadowLooper.idleMainLooper();
		tap(cer.findViewById(R.id.grant_next));
		// The upload is run before the waiting screen is expected, and it moves the second
		// account's certification state to AUT.
		runUpload();
		assertEquals(WdWaitVertifyActivity.class.getName(), nextStarted(cer).getComponent().getClassName());
		assertEquals("AUT", server().accountByMobile("13800000002").get("wd_cert"));
	}
}
