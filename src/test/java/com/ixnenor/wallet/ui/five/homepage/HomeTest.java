package com.ixnenor.wallet.ui.five.homepage;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ConfigActivityEntity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private static String titleOf(ListAdapter adapter, String bizId) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ConfigActivityEntity && bizId.equals(((ConfigActivityEntity) item).getBiz_id())) {
				return ((ConfigActivityEntity) item).getBiz_title();
			}
		}
		return null;
	}

	@Test
	public void homeShowsTheBusinessesWithTheUsersBalancesAndTheCreditWarning() {
		logIn("13800000001", "abc12345");
		final FiveMainActivity home = Robolectric.buildActivity(FiveMainActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.lv_mainmenu);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && "86.50".equals(titleOf(list.getAdapter(), "18"))
						&& "32.80".equals(titleOf(list.getAdapter(), "5"));
			}
		});
		// 450 of 500 used is over 80%
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.home_page_cradit_toast_layout).getVisibility() == View.VISIBLE;
			}
		});
		ListView drawer = (ListView) home.findViewById(R.id.home_nav_menu_listView);
		assertEquals(5, drawer.getAdapter().getCount());
	}

	@Test
	public void floatingAdShowsOnceForItsId() {
		logIn("13800000001", "abc12345");
		final FiveMainActivity first = Robolectric.buildActivity(FiveMainActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return first.findViewById(R.id.h_float_ad_rl).getVisibility() == View.VISIBLE;
			}
		});
		final FiveMainActivity again = Robolectric.buildActivity(FiveMainActivity.class).setup().get();
		final ListView list = (ListView) again.findViewById(R.id.lv_mainmenu);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && "86.50".equals(titleOf(list.getAdapter(), "18"));
			}
		});
		assertEquals(View.GONE, again.findViewById(R.id.h_float_ad_rl).getVisibility());
	}
}
