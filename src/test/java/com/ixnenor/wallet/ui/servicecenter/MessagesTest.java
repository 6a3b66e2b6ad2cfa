package com.ixnenor.wallet.ui.servicecenter;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixnenor.wallet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private static int rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.service_listview);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void waitForRows(final Activity activity, final int count) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(activity) == count;
			}
		});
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
		seeded.addAll(0, added);
		return added;
	}

	/** Scrolls to the end of the list, as a finger would, and waits for the next page. */
	private static void loadMore(Activity activity, int count) {
		ListView list = (ListView) activity.findViewById(R.id.service_listview);
		list.setSelection(list.getCount() - 1);
		waitForRows(activity, count);
	}

	@Test
	public void newServiceMessagesAreStoredAndListedTenAPage() {
		logIn("13800000001", "abc12345");
		List<Map<String, Object>> added = more("services", "push_message_time", 12);
		try {
			Intent fresh = new Intent().putExtra("dataFromServer", "hase_data");
			ServiceCenterServiceActivity first = Robolectric.buildActivity(ServiceCenterServiceActivity.class, fresh).setup()
					.visible().get();
			waitForRows(first, 10);
			assertEquals("2026-12-24 10:00:00", first.getSharedPreferences("datas", 0).getString("xf_begin_time", ""));
			loadMore(first, 15);
			// with nothing new the screen lists what it stored
			ServiceCenterServiceActivity again = Robolectric.buildActivity(ServiceCenterServiceActivity.class).setup()
					.visible().get();
			waitForRows(again, 10);
		} finally {
			((List<?>) server().seed.get("services")).removeAll(added);
		}
	}

	@Test
	public void campusCardNoticesOpenFromTheSchoolServiceRouteTenAPage() {
		logIn("13800000001", "abc12345");
		List<Map<String, Object>> added = more("ykt_notices", "create_time", 13);
		try {
			ServiceCenterYktActivity notices = Robolectric.buildActivity(ServiceCenterYktActivity.class,
					nextStarted(tapOnHome("学校服务中心")))
					.setup().visible().get();
			waitForRows(notices, 10);
			loadMore(notices, 15);
		} finally {
			((List<?>) server().seed.get("ykt_notices")).removeAll(added);
		}
	}
}
