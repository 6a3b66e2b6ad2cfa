/*
 * Opens the intern programme from its home-page entry, moves past its first screen with the next
 * button, and checks the address the introduction screen's web view loads. The introduction is
 * built from the intent the main screen started, so the test covers the hand-off between the two
 * screens as well as the page choice.
 */
package com.ixnenor.wallet.ui.trainee;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.trainee.activity.TraineeIntroActivity;
import com.ixnenor.wallet.ui.trainee.activity.TraineeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternProgrammeTest {
	@Test
	public void internRouteOpensTheProgrammeAndItsIntroductionPage() {
		logIn("13800000001", "abc12345");
		TraineeMainActivity main = Robolectric.buildActivity(TraineeMainActivity.class, nextStarted(tapOnHome("实习计划")))
				.setup().visible().get();
		tap(main.findViewById(R.id.btn_next));
		TraineeIntroActivity intro = Robolectric.buildActivity(TraineeIntroActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Compares the last address the shadow web view was asked to load, not the page content,
		// since Robolectric does not render web pages.
		assertEquals("https://api.wallet.example/static/xifu_files/activity/oldwelcomenew/i.html",
				shadowOf((WebView) intro.findViewById(R.id.harry_act_wbWebview)).getLastLoadedUrl());
	}
}
