/*
 * Tests the service-centre message screens, which fetch entries from the server, store them on the
 * device and list them ten rows at a time with a load-more control. The more helper puts extra
 * copies of a seeded entry at the front of a server list, each with a later timestamp, so a screen
 * has more than one page to show. Each test logs in, adds entries, opens a screen from the home
 * page, checks paging and detail links, and removes what it added in a finally block so the shared
 * seed is left as it was.
 */
package com.ixnenor.wallet.ui.servicecenter;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapMoreUntilRows;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.wallet.AppTestSupport;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private static void waitForRows(Activity activity, int count) {
		AppTestSupport.waitForRows((ListView) activity.findViewById(R.id.service_listview), count);
	}

	/** Adds twelve or thirteen more of a seeded list's first entry, each a day newer; returns them. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> more(String list, String timeKey, int count) {
		List<Map<String, Object>> seeded = (List<Map<String, Object>>) server().seed.get(list);
		List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
		for (int day = 1; day <= count; day++) {
			Map<String, Object> entry = new HashMap<String, Object>(seeded.get(0));
			entry.put(timeKey, String.format("2026-12-%02d 10:00:00", 12 + day));
			entry.put("id", String.valueOf(100 + day));
			added.add(0, entry);
		}
		// Prepends them so the server's list stays ordered newest-first.
		seeded.addAll(0, added);
		return added;
	}

	/** The home row of the user's campus-card notices, under the same name as the campus card above it. */
	private static TextView noticeRow(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.lv_mainmenu);
		TextView latest = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.home_page_common_function_name_tv);
			if (name != null && home.getString(R.string.msg_ykt).equals(name.getText().toString())) {
				latest = (TextView) list.getChildAt(i).findViewById(R.id.tv_info);
			}
		}
		return latest;
	}

	@Test
	public void newServiceMessagesAreStoredListedTenAPageAndOpenTheirFullText() {
		logIn("13800000001", "abc12345");
		List<Map<String, Object>> added = more("services", "push_message_time", 12);
		try {
			ServiceCenterServiceActivity first = Robolectric.buildActivity(ServiceCenterServiceActivity.class,
					nextStarted(tapOnHome(RuntimeEnvironment.getApplication().getString(R.string.msg_service)))).setup()
					.visible().get();
			waitForRows(first, 10);
			// The stored begin time equals the timestamp of the newest added entry, day 24, so
			// later fetches ask only for what is newer.
			assertEquals("2026-12-24 10:00:00", first.getSharedPreferences("datas", 0).getString("xf_begin_time", ""));
			ListView list = (ListView) first.findViewById(R.id.service_listview);
			// Skips the list headers to tap the first data row, which is the newest entry,
			// added.get(0).
			tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.Details_rl));
			assertEquals(added.get(0).get("full_text_url"), nextStarted(first).getStringExtra(ServiceDetailWebViewActivity.EXTRA_URL));
			tapMoreUntilRows(list, 15);
			// with nothing new the screen lists what it stored
			ServiceCenterServiceActivity again = Robolectric.buildActivity(ServiceCenterServiceActivity.class,
					nextStarted(tapOnHome(RuntimeEnvironment.getApplication().getString(R.string.msg_service)))).setup()
					.visible().get();
			waitForRows(again, 10);
		} finally {
			((List<?>) server().seed.get("services")).removeAll(added);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void campusCardNoticesShowTheLatestOnTheHomeAndOpenTenAPage() {
		logIn("13800000001", "abc12345");
		// Thirteen copies, days 13 to 25, all inserted at the front.
		List<Map<String, Object>> added = more("ykt_notices", "create_time", 13);
		// a notice filed last but dated latest
		Map<String, Object> latest = new HashMap<String, Object>(added.get(0));
		latest.put("id", "200");
		latest.put("title", "停水通知");
		latest.put("create_time", "2026-12-31 08:00:00");
		// Appended at the end of the server list but stamped later than every other notice, so the
		// home row can only show its title if it picks by time rather than by list position; it is
		// also added to the removal list.
		added.add(latest);
		((List<Map<String, Object>>) server().seed.get("ykt_notices")).add(latest);
		try {
			FiveMainActivity home = tapOnHome("学校服务中心");
			assertEquals("停水通知", noticeRow(home).getText().toString());
			ServiceCenterYktActivity notices = Robolectric.buildActivity(ServiceCenterYktActivity.class, nextStarted(home))
					.setup().visible().get();
			waitForRows(notices, 10);
			// 16 rows means the thirteen copies, the late notice and the seeded notices, loaded
			// over two pages.
			tapMoreUntilRows((ListView) notices.findViewById(R.id.service_listview), 16);
		} finally {
			((List<?>) server().seed.get("ykt_notices")).removeAll(added);
		}
	}
}
