/*
 * Shows that a business needing a student number makes the user bind one first. The test clears
 * the account's number and taps the campus-card entry, then accepts the bind dialog. It submits
 * the H5 form's request directly to the server and feeds the page's success link to the screen's
 * WebViewClient. The screen then opens the business and stores the new number in the cached
 * profile. @After puts the account's original number back.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.openNext;
import static com.ixnenor.wallet.AppTestSupport.post;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.utils.Config;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StudentNumberBindTest {
	/**
	 * This is the server's live account map, so the changes made by the test take effect on the
	 * server at once.
	 */
	private final Map<String, Object> account = server().accountByMobile("13800000002");

	@After
	public void restore() {
		account.put("stuempno", "2016002");
		account.put("studentno", "2016002");
	}

	/** What the person does on the H5 form the screen loads: submit school, number and name. */
	private static String submitBindForm(Context context, String stuempno, String custname) throws Exception {
		return post("https://api.wallet-service.example" + Config.bind_sid_relative_rl, "school_id=101&stuempno=" + stuempno
				+ "&custname=" + java.net.URLEncoder.encode(custname, "UTF-8"), Config.getSessionId(context));
	}

	@Test
	public void businessNeedingAStudentNumberAsksToBindOneAndOpensOnceBound() throws Exception {
		// Emptying both number fields makes the campus-card business ask for a binding.
		account.put("stuempno", "");
		account.put("studentno", "");
		logIn("13800000002", "abc12345");
		FiveMainActivity home = tapOnHome("校园一卡通");
		// ProgressDialog extends AlertDialog, so it is excluded; otherwise a loading spinner would
		// match instead of the bind prompt.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
						&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
			}
		});
		// The positive button leads on to the bind screen.
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		YKTBindActivity bind = openNext(home);

		assertTrue(submitBindForm(bind, "2016004", "李四").contains("xifu://bindStumpSuccess"));
		WebView page = (WebView) bind.findViewById(R.id.wv_content);
		// Calling shouldOverrideUrlLoading directly stands for the page navigating to its success
		// link.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xifu://bindStumpSuccess");
		assertEquals(WebBizActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
		// The profile JSON cached in "datas" must now hold the new number as a quoted string.
		assertTrue(bind.getSharedPreferences("datas", 0).getString("currentuser_profile", "").contains("\"2016004\""));
	}
}
