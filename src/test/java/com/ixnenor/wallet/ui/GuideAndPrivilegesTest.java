/*
 * Checks two content screens: the discovery list, whose row at position 1 opens a privilege's web
 * page, and the usage guide, which loads its tab pages for the school passed in as school_id.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapItem;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.car.view.StudentCarWebviewActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideAndPrivilegesTest {
	@Test
	public void privilegesAreListedAndOpenTheirPage() {
		logIn("13800000001", "abc12345");
		HomePageFindActivity find = Robolectric.buildActivity(HomePageFindActivity.class).setup().visible().get();
		final ListView list = (ListView) find.findViewById(R.id.activity_lv);
		// Tapping position 1 must start the web screen and pass the page of the privilege ending
		// in 2.html in the url extra.
		tapItem(list, 1);
		Intent page = shadowOf(find).getNextStartedActivity();
		assertEquals(StudentCarWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://api.wallet.example/static/privilege/2.html", page.getStringExtra("url"));
	}

	@Test
	public void guideShowsTheSchoolsPages() {
		// The school id becomes part of each page path, so 101 gives school_101.
		ExplainActivity guide = Robolectric.buildActivity(ExplainActivity.class, new Intent().putExtra("school_id", "101"))
				.setup().visible().get();
		assertEquals("https://api.service.example/static/xifu_files/schools/school_101/shiyongshuoming.html",
				shadowOf((WebView) guide.findViewById(R.id.web_exp1)).getLastLoadedUrl());
		tap(guide.findViewById(R.id.rb_two));
		// Runs the queued main-thread work so the second tab's WebView has loaded before its URL
		// is read.
		ShadowLooper.idleMainLooper();
		assertEquals("https://api.service.example/static/xifu_files/schools/school_101/chongzhixiane.html",
				shadowOf((WebView) guide.findViewById(R.id.web_exp2)).getLastLoadedUrl());
	}
}
