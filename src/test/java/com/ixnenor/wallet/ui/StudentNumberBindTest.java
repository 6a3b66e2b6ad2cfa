package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.post;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.GoToProjectModle;
import com.ixnenor.wallet.utils.Config;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudentNumberBindTest {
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
	public void bindingOnTheFormUpdatesTheProfileAndHandsTheBusinessBack() throws Exception {
		logIn("13800000002", "abc12345");
		GoToProjectModle target = new GoToProjectModle();
		target.setBiz_id("20");
		final YKTBindActivity bind = Robolectric.buildActivity(YKTBindActivity.class,
				new Intent().putExtra("GoToProjectModle", target)).setup().get();

		assertTrue(submitBindForm(bind, "2016004", "李四").contains("xifu://bindStumpSuccess"));
		WebView page = (WebView) bind.findViewById(R.id.wv_content);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xifu://bindStumpSuccess");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bind.isFinishing();
			}
		});
		assertEquals(20, shadowOf(bind).getResultCode());
		assertTrue(bind.getSharedPreferences("datas", 0).getString("currentuser_profile", "").contains("\"2016004\""));
	}
}
