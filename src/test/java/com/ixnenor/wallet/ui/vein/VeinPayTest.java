package com.ixnenor.wallet.ui.vein;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.payInPayCentre;
import static com.ixnenor.wallet.AppTestSupport.post;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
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
		zhang.put("vein_enabled", "0");
		zhang.put("credit_amount_used", "450.00");
		zhang.put("yjf_balance", "120.00");
	}

	private static VeinInfoActivity openVeinInfo() {
		final VeinInfoActivity info = Robolectric.buildActivity(VeinInfoActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "未开通".equals(((TextView) info.findViewById(R.id.activity_vein_info_active_vein_right_tv)).getText()
						.toString()) && info.findViewById(R.id.vein_info_credit_pay_btn).getVisibility() == android.view.View.VISIBLE;
			}
		});
		return info;
	}

	@Test
	public void veinPayIsEnabledWithABoundCardAndItsCreditRepaid() {
		logIn("13800000001", "abc12345");
		final VeinInfoActivity info = openVeinInfo();
		info.findViewById(R.id.activity_vein_info_active_vein_right_tv).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已开通".equals(((TextView) info.findViewById(R.id.activity_vein_info_active_vein_right_tv)).getText()
						.toString());
			}
		});
		assertEquals("1", zhang.get("vein_enabled"));

		zhang.put("yjf_balance", "500.00");
		assertTrue(info.findViewById(R.id.vein_info_credit_pay_btn).isEnabled());
		info.findViewById(R.id.vein_info_credit_pay_btn).performClick();
		assertEquals(PayResultActivity.class.getName(), payInPayCentre(nextStarted(info), "123456").getComponent().getClassName());
		assertEquals("0.00", zhang.get("credit_amount_used"));
		assertEquals("50.00", zhang.get("yjf_balance"));
	}

	@Test
	public void enablingWithoutABankCardAsksToBindOne() {
		logIn("13800000002", "abc12345");
		VeinInfoActivity info = openVeinInfo();
		info.findViewById(R.id.activity_vein_info_active_vein_right_tv).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals("0", server().accountByMobile("13800000002").get("vein_enabled"));
	}

	@Test
	public void bindingOnTheVeinPageOpensTheVeinAccount() throws Exception {
		Map<String, Object> li = server().accountByMobile("13800000002");
		li.put("vein_bound", "0");
		try {
			logIn("13800000002", "abc12345");
			VeinBindActivity bind = Robolectric.buildActivity(VeinBindActivity.class).setup().get();
			String page = "https://api.bionictech.cn" + Config.bind_vein_relative_rl;
			// what the person does on the page the screen loads
			assertTrue(post(page, "password=wrong", Config.getSessionId(bind)).contains("密码错误"));
			assertTrue(post(page, "password=abc12345", Config.getSessionId(bind)).contains("?success=1"));
			WebView web = (WebView) bind.findViewById(R.id.wv_web);
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?success=1");
			assertEquals(VeinInfoActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
		} finally {
			li.put("vein_bound", "1");
		}
	}
}
