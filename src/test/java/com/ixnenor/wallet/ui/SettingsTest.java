/*
 * Walks the settings screen reached through the personal centre. Pay settings open a web page with
 * the user's id, and About opens its own screen. Feedback shows a dialog whose title and message
 * carry the user's details. Cancelling the log-out confirmation leaves the stored withdraw details
 * in place.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.throughPersonalCentre;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.newxifu.ui.NoTitleWebViewActivity;
import com.ixnenor.wallet.ui.set.SetActivity;
import com.ixnenor.wallet.ui.withdraw.WdDepositSpDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void paySettingsOpenTheServersPageAboutAndFeedbackAnswer() {
		logIn("13800000001", "abc12345");
		// The overload taking a row id returns the settings screen that tapping that row in the
		// personal centre opens.
		final SetActivity set = throughPersonalCentre(R.id.set);
		tap(set.findViewById(R.id.btn_pay_set));
		Intent page = nextStarted(set);
		assertEquals(NoTitleWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The pay-settings page gets the logged-in user's id as its userid query parameter.
		assertEquals("https://api.wallet.example/static/web_app/pay_config.html?userid=10001", page.getStringExtra("url"));

		tap(set.findViewById(R.id.btn_about));
		assertEquals(AboutUsActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		// the customer-service chat (a stand-in) is opened with the feedback title and the user's details
		tap(set.findViewById(R.id.btn_feedback));
		// Feedback appears here as an AlertDialog. Its message must include the user's school
		// name.
		android.app.AlertDialog chat = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("喜付意见反馈", shadowOf(chat).getTitle().toString());
		assertTrue(((android.widget.TextView) chat.findViewById(android.R.id.message)).getText().toString().contains("示范大学"));

		// cancelling the log-out keeps the certification details typed so far
		SharedPreferences withdraw = set.getSharedPreferences(WdDepositSpDataActivity.SP_STORE_WITHDRAW_LIST, 0);
		withdraw.edit().putString("name", "张三").commit();
		tap(set.findViewById(R.id.btn_quit));
		// The negative button is the cancel choice of the log-out confirmation.
		tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("张三", withdraw.getString("name", null));
	}
}
