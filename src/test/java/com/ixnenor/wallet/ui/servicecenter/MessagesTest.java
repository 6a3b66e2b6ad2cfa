package com.ixnenor.wallet.ui.servicecenter;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.openBusiness;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixnenor.wallet.R;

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

	@Test
	public void newServiceMessagesAreStoredAndListed() {
		logIn("13800000001", "abc12345");
		Intent fresh = new Intent().putExtra("dataFromServer", "hase_data");
		ServiceCenterServiceActivity first = Robolectric.buildActivity(ServiceCenterServiceActivity.class, fresh).setup().get();
		waitForRows(first, 3);
		assertEquals("2026-12-10 09:00:00", first.getSharedPreferences("datas", 0).getString("xf_begin_time", ""));
		// with nothing new the screen lists what it stored
		ServiceCenterServiceActivity again = Robolectric.buildActivity(ServiceCenterServiceActivity.class).setup().get();
		waitForRows(again, 3);
	}

	@Test
	public void campusCardNoticesOpenFromTheSchoolServiceRoute() {
		logIn("13800000001", "abc12345");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		openBusiness(host, "xifu://school_service_center");
		ServiceCenterYktActivity notices = Robolectric.buildActivity(ServiceCenterYktActivity.class, nextStarted(host))
				.setup().get();
		waitForRows(notices, 2);
	}
}
