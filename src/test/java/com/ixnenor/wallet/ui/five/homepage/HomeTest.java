/*
 * Robolectric tests of the logged-in home screen. They cover the business list with balances from
 * the stub server, the credit warning, the side drawer, where each row leads, the floating ad, the
 * back-twice exit, the offline redirect and pull-to-refresh. titleOf is the shared probe: most
 * tests wait until business 18 shows 86.50, which marks the list as loaded, before acting. The
 * pull-to-refresh test adds a business to the seed and removes it in a finally block, so the seed
 * is left as it was even when the wait fails.
 */
package com.ixnenor.wallet.ui.five.homepage;

import static com.ixnenor.wallet.AppTestSupport.drawFrame;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapRow;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ConfigActivityEntity;
import com.ixnenor.wallet.ui.five.homepage.adapter.FiveHomeListAdapter;
import com.ixnenor.wallet.ui.UnLoginActivity;
import com.ixnenor.wallet.views.PullToRefreshLayout;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Scans every adapter position, skipping items that are not ConfigActivityEntity such as
	 * header entries, and returns the title of the first item with the given biz id, or null when
	 * none matches.
	 */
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
		final FiveMainActivity home = Robolectric.buildActivity(FiveMainActivity.class).setup().visible().get();
		final ListView list = (ListView) home.findViewById(R.id.lv_mainmenu);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first load, so it is checked first; the titles of
				// businesses 18 and 5 carry the balances.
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
		// The drawer must list exactly 14 entries.
		assertEquals(14, drawer.getAdapter().getCount());
		// the toggle opens the drawer with the whole business menu, and closes it again
		final android.support.v4.widget.DrawerLayout layout = (android.support.v4.widget.DrawerLayout) home.findViewById(R.id.home_drawerLayout);
		final View menu = home.findViewById(R.id.nav_menu_root_layout);
		tap(home.findViewById(R.id.home_drawer_toggle));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Draws the home on each check before the drawer state is read.
				drawFrame(home);
				return layout.isDrawerOpen(menu);
			}
		});
		tap(home.findViewById(R.id.home_drawer_toggle));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				drawFrame(home);
				return !layout.isDrawerOpen(menu);
			}
		});
	}

	@Test
	public void eachRowTappedOnTheHomeOpensItsBusinessOrMessages() throws Exception {
		logIn("13800000001", "abc12345");
		final FiveMainActivity home = Robolectric.buildActivity(FiveMainActivity.class).setup().visible().get();
		final ListView list = (ListView) home.findViewById(R.id.lv_mainmenu);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.h_float_ad_rl).getVisibility() == View.VISIBLE
						&& "86.50".equals(titleOf(list.getAdapter(), "18"));
			}
		});
		// The floating ad is closed before any row is tapped.
		tap(home.findViewById(R.id.h_float_ad_close));
		tapRow(home, list.getChildAt(list.getHeaderViewsCount() + 6));
		java.util.List<String> opened = new java.util.ArrayList<String>();
		// Walks every data row after the headers; getChildAt uses the same index, so all rows must
		// be laid out as children for each tap to land.
		for (int row = list.getHeaderViewsCount(); row < list.getAdapter().getCount(); row++) {
			// The latest dialog is saved before the tap, so a dialog that was already open does
			// not count as this row's result, and neither does a progress dialog.
			final android.app.Dialog before = ShadowDialog.getLatestDialog();
			tapRow(home, list.getChildAt(row));
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(home).peekNextStartedActivity() != null || (ShadowDialog.getLatestDialog() != before
							&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
				}
			});
			android.content.Intent next = shadowOf(home).getNextStartedActivity();
			// Strips everything up to the last dot, so a name such as .ui.web.WebBizActivity
			// becomes WebBizActivity; a row that opened only a dialog is recorded as dialog.
			opened.add(next != null ? next.getComponent().getShortClassName().replaceAll(".*\\.", "") : "dialog");
			if (next == null) {
				// The row's dialog is dismissed before the next row is tapped.
				ShadowDialog.getLatestDialog().dismiss();
			}
			// the router takes one tap a second
			Thread.sleep(1100);
		}
		// the campus card and electricity are web pages; the loan's user has credit and a contract
		// to sign; the bank cards are the payment plug-in's dialog
		assertEquals(java.util.Arrays.asList("WebBizActivity", "WebBizActivity", "PhonePayMainFragmentActivity",
				"VeinInfoActivity", "NetRechargeActivity", "QRcodeActivity", "XihaNewReadTreadyActivity",
				"ServiceCenterYktActivity", "ServiceCenterServiceActivity", "TraineeMainActivity", "OrderCenterNewActivity",
				"WdDepositListActivity", "dialog", "CarHomeActivity", "ServiceCenterServiceActivity",
				"ServiceCenterYktActivity", "HistoryEventFlowActivity"), opened);
	}

	@Test
	public void floatingAdShowsOnceForItsId() {
		logIn("13800000001", "abc12345");
		final FiveMainActivity first = Robolectric.buildActivity(FiveMainActivity.class).setup().visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return first.findViewById(R.id.h_float_ad_rl).getVisibility() == View.VISIBLE;
			}
		});
		// The ad was shown on the first home, so a second home must keep it gone; waiting for the
		// list first keeps the check from running before the load.
		final FiveMainActivity again = Robolectric.buildActivity(FiveMainActivity.class).setup().visible().get();
		final ListView list = (ListView) again.findViewById(R.id.lv_mainmenu);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && "86.50".equals(titleOf(list.getAdapter(), "18"));
			}
		});
		assertEquals(View.GONE, again.findViewById(R.id.h_float_ad_rl).getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesAndNoNetworkOpensTheLoggedOutScreen() {
		logIn("13800000001", "abc12345");
		ActivityController<FiveMainActivity> screen = Robolectric.buildActivity(FiveMainActivity.class).setup().visible();
		FiveMainActivity home = screen.get();
		// a payment's result comes just before the user leaves; its delayed reload finds no home
		home.sendBroadcast(new Intent("com.ixnenor.wallet.event.flow.form.pay.new.result"));
		// Runs the broadcast's handling now, so its delayed reload is already queued when the home
		// goes away.
		shadowOf(Looper.getMainLooper()).idle();
		// The first back press only shows the exit hint; a second press within two seconds
		// finishes the home.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.exit_application_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		screen.pause().stop().destroy();
		// Advances the clock ten seconds after destroy so the delayed reload runs against the
		// destroyed home; if it threw, this test would fail.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a freshly built home opens UnLoginActivity at once.
		shadowOf(network).setActiveNetworkInfo(null);
		FiveMainActivity offline = Robolectric.buildActivity(FiveMainActivity.class).setup().visible().get();
		assertEquals(UnLoginActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pullingDownReloadsTheBusinessList() {
		logIn("13800000001", "abc12345");
		FiveMainActivity home = Robolectric.buildActivity(FiveMainActivity.class).setup().visible().get();
		final ListView list = (ListView) home.findViewById(R.id.lv_mainmenu);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && "86.50".equals(titleOf(list.getAdapter(), "18"));
			}
		});
		final FiveHomeListAdapter rows = (FiveHomeListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter();
		final int before = rows.getList().size();
		List<Map<String, Object>> shown = (List<Map<String, Object>>) ((Map<String, Object>) server().seed.get("businesses"))
				.get("home");
		// A copy of the third home business with biz id 8, appended so that a reload returns one
		// more row than before.
		Map<String, Object> added = new HashMap<String, Object>(shown.get(2));
		added.put("biz_id", "8");
		shown.add(added);
		try {
			// the fragment's own refresh layout, the one the home list answers to
			final PullToRefreshLayout pull = ((FiveMainFragment) home.getSupportFragmentManager().getFragments().get(0))
					.mPullToRefreshLayout;
			long now = SystemClock.uptimeMillis();
			// Down at y 10, then up at y 600 300 ms later: a 590 px pull down, which must start
			// the refresh at once.
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 600, 0));
			assertTrue(pull.isRefreshing());
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Done when the wrapped adapter holds one more row and the refresh has
					// stopped.
					return rows.getList().size() == before + 1 && !pull.isRefreshing();
				}
			});
		} finally {
			// Removed in finally so the seed's home list is restored even when the wait fails.
			shown.remove(added);
		}
	}
}
