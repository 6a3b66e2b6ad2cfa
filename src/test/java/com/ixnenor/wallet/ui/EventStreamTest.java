/*
 * Checks that the event history screen, opened from its home entry, shows twelve seeded events ten
 * at a time, fetches the rest only when the more row is tapped, and sends an event's link to the
 * bill centre. Events are added to the server's seeded list, which the test clears afterwards, and
 * requests are counted only from after the log-in.
 */
package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.tapItem;
import static com.ixnenor.wallet.AppTestSupport.tapMoreUntilRows;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static com.ixnenor.wallet.AppTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.ordercenter.OrderCenterNewActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventStreamTest {
	/**
	 * Live list inside the server's seed data; rows added here are what the history request
	 * returns, so clearing it after each test keeps other tests from seeing them.
	 */
	@SuppressWarnings("unchecked")
	private final List<Map<String, Object>> events = (List<Map<String, Object>>) server().seed.get("events");

	@After
	public void restore() {
		events.clear();
	}

	@Test
	public void historyIsPagedAndAnEventOpensTheBillCentre() {
		// Each event gets empty strings for the unused keys; push_time cycles through days, e.g. i
		// = 11 gives 11 % 9 + 1 = 3, so 2026-12-03 10:00:00.
		for (int i = 0; i < 12; i++) {
			Map<String, Object> event = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "app_type", "biz_icon_url", "biz_id", "describe", "event_status" }) {
				event.put(key, "");
			}
			event.put("event_id", "E" + i);
			event.put("userid", "10002");
			event.put("event_name", "消费" + i);
			event.put("goto_url", "xifu://bill_center_page");
			event.put("push_time", "2026-12-0" + (i % 9 + 1) + " 10:00:00");
			events.add(event);
		}
		logIn("13800000002", "abc12345");
		// Requests logged before this index belong to the log-in and are left out of the count
		// below.
		int from = server().requests.size();
		final HistoryEventFlowActivity history = Robolectric.buildActivity(HistoryEventFlowActivity.class,
				nextStarted(tapOnHome(RuntimeEnvironment.getApplication().getString(R.string.msg_events)))).setup().visible().get();
		final ListView list = (ListView) history.findViewById(R.id.xlistview_test);
		waitForRows(list, 10);
		tapMoreUntilRows(list, 12);
		// the last event, further down
		tapItem(list, list.getHeaderViewsCount() + 11);
		// Header rows come before the events, so headers + 11 is the twelfth row, E11, whose
		// goto_url must start the order centre.
		assertEquals(OrderCenterNewActivity.class.getName(), nextStarted(history).getComponent().getClassName());
		// a page is asked for only when 查看更多 is tapped, not whenever the list's end shows
		int asked = 0;
		for (String request : server().requests.subList(from, server().requests.size())) {
			asked += request.endsWith("/history_events") ? 1 : 0;
		}
		// Two requests: the first page when the screen opens and the single more-tap that took the
		// list from 10 rows to 12.
		assertEquals(2, asked);
	}
}
