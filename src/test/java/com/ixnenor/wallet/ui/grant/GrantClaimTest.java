package com.ixnenor.wallet.ui.grant;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.GrantProjectEntity;
import com.ixnenor.wallet.ui.ordercenter.OrderDetails;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrantClaimTest {
	private final Map<String, Object> account = server().accountByMobile("13800000001");

	@After
	public void restore() {
		account.remove("grants_claimed");
		account.put("yjf_balance", "120.00");
	}

	private static GrantStateActivity openGrant() {
		GrantProjectEntity project = new GrantProjectEntity();
		project.setProKey("g2026");
		project.setProName("国家助学金");
		project.setAmount("2000.00");
		project.setEndState(GrantProjectEntity.GrantStateEnum.GETTING);
		return Robolectric.buildActivity(GrantStateActivity.class,
				new Intent().putExtra(GrantStateActivity.EXTRA_PROJECT_ENTITY, project)).setup().get();
	}

	@Test
	public void grantIsClaimedIntoTheWalletOnce() {
		logIn("13800000001", "abc12345");
		GrantStateActivity grant = openGrant();
		grant.findViewById(R.id.get_grant_btn).performClick();
		Intent details = nextStarted(grant);
		assertEquals(OrderDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("2000.00", details.getStringExtra("amount"));
		assertEquals("2120.00", account.get("yjf_balance"));

		openGrant().findViewById(R.id.get_grant_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "助学金已领取".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
