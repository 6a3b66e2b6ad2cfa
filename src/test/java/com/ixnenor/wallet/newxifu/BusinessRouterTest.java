package com.ixnenor.wallet.newxifu;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.openBusiness;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.ixnenor.wallet.ui.WebBizActivity;
import com.ixnenor.wallet.ui.net_recharge.NetRechargeActivity;
import com.ixnenor.wallet.ui.phone_recharge.fragment_activity.PhonePayMainFragmentActivity;
import com.ixnenor.wallet.ui.servicecenter.ServiceCenterServiceActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessRouterTest {
	@SuppressWarnings("unchecked")
	private final Map<String, Object> netRecharge = ((List<Map<String, Object>>) ((Map<String, Object>) server().seed
			.get("businesses")).get("menu")).get(4);

	@After
	public void restore() {
		netRecharge.put("biz_open_flag", "1");
	}

	private static Activity host() {
		logIn("13800000001", "abc12345");
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void openBusinessIdsGoToTheirScreensAndOtherUrlsToTheWebPage() {
		Activity host = host();
		openBusiness(host, "2");
		assertEquals(PhonePayMainFragmentActivity.class.getName(), nextStarted(host).getComponent().getClassName());
		openBusiness(host, "8");
		assertEquals(NetRechargeActivity.class.getName(), nextStarted(host).getComponent().getClassName());
		openBusiness(host, "https://api.wallet.example/static/banner/1.html");
		Intent web = nextStarted(host);
		assertEquals(WebBizActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://api.wallet.example/static/banner/1.html", web.getStringExtra("url"));
		// the bank-card page is the payment SDK's, opened for the user's partner id
		openBusiness(host, "xifu://bankcard_page");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return shown != null && shown.isShowing() && ((android.widget.TextView) shown.findViewById(android.R.id.message))
						.getText().toString().contains("yjf10001");
			}
		});
	}

	@Test
	public void serviceCentreRouteFetchesTheMessagesBeforeOpening() {
		Activity host = host();
		openBusiness(host, "xifu://xifu_service_center");
		assertEquals(ServiceCenterServiceActivity.class.getName(), nextStarted(host).getComponent().getClassName());
	}

	@Test
	public void closedBusinessIsRefused() {
		netRecharge.put("biz_open_flag", "0");
		openBusiness(host(), "8");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "暂未开放".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
