package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnenor.wallet.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegacyHomeTest {
	/** A view of one of the tabs: each is the window of an embedded screen, a namespace of its own. */
	private static View inTab(HomePageActivity home, int id) {
		ViewGroup pages = (ViewGroup) home.findViewById(R.id.viewpager);
		for (int i = 0; i < pages.getChildCount(); i++) {
			View found = pages.getChildAt(i).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void campusCardTabGridOpensTheBusinessThroughTheServersCheck() {
		logIn("13800000001", "abc12345");
		// as the campus-card result screens open it
		final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
		// the campus-card tab's top grid holds the stand-in's area-1 businesses
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) inTab(home, R.id.home_top_mgridView_id)).getChildCount() == 2;
			}
		});
		GridView top = (GridView) inTab(home, R.id.home_top_mgridView_id);
		assertEquals("电费", ((TextView) top.getChildAt(1).findViewById(R.id.home_page_common_function_name_tv)).getText());
		top.performItemClick(top.getChildAt(1), 1, 1);
		Intent opened = nextStarted(home);
		assertEquals(WebBizActivity.class.getName(), opened.getComponent().getClassName());
	}
}
