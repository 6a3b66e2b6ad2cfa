/*
 * Robolectric tests drive the driving-school screens against the stub server. Each test logs in,
 * opens the school list from the home screen and opens the first school. One test then signs up
 * for the school's first class; the other opens its training field map. openFirstSchool is shared
 * by both tests and waits for two rows in each list before handing back the details screen. The
 * tests write sign-ups into the server seed and set a system property for the device location, and
 * restore puts both back after each test so test order does not matter.
 */
package com.ixnenor.wallet.ui.driving;

import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.tapItem;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitForRows;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.map.DrivingMapDetailsActivity;
import com.ixnenor.wallet.ui.car.view.RegistrationMessageActivity;
import com.ixnenor.wallet.ui.car.view.StudnentsListAdapterAvtivty;
import com.ixnenor.wallet.ui.driving.home.CarSchoolDetailsActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrivingSchoolTest {
	/**
	 * The driving part of the stub server's seed; the tests read it, and restore writes the seeded
	 * values back into it.
	 */
	@SuppressWarnings("unchecked")
	private final Map<String, Object> driving = (Map<String, Object>) server().seed.get("driving");

	/**
	 * Runs after each test: clears every recorded sign-up, sets the first school's apply_amount
	 * back to 35 and removes the stubbed location, so the next test starts from the seed.
	 */
	@After
	@SuppressWarnings("unchecked")
	public void restore() {
		((List<Object>) driving.get("sign_ups")).clear();
		((List<Map<String, Object>>) driving.get("schools")).get(0).put("apply_amount", 35L);
		System.clearProperty("stub.location");
	}

	private static CarSchoolDetailsActivity openFirstSchool() {
		logIn("13800000001", "abc12345");
		// The intent comes from nextStarted on the activity that tapOnHome returns, so the school
		// list is built from what the home tap launched.
		CarHomeActivity home = Robolectric.buildActivity(CarHomeActivity.class, nextStarted(tapOnHome("驾校"))).setup().visible().get();
		ListView schools = (ListView) home.findViewById(R.id.carsign_mainlist);
		waitForRows(schools, 2);
		// Position getHeaderViewsCount() is the first data row after any header views; with one
		// header it is position 1.
		tapItem(schools, schools.getHeaderViewsCount());
		CarSchoolDetailsActivity details = Robolectric.buildActivity(CarSchoolDetailsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().visible().get();
		// The class list must reach two rows before any caller taps a class.
		waitForRows((ListView) details.findViewById(R.id.car_schoo_result_listview), 2);
		return details;
	}

	/**
	 * Fills both fields and taps submit; the form's own checks decide whether a toast or the next
	 * screen follows, so callers assert straight after.
	 */
	private static void submit(RegistrationMessageActivity form, String name, String mobile) {
		((EditText) form.findViewById(R.id.et_name)).setText(name);
		((EditText) form.findViewById(R.id.et_phone_num)).setText(mobile);
		tap(form.findViewById(R.id.btn_submit));
	}

	@Test
	public void signUpForAClassIsRecordedAndListedInTheProgress() {
		CarSchoolDetailsActivity details = openFirstSchool();
		ListView classes = (ListView) details.findViewById(R.id.car_schoo_result_listview);
		tapItem(classes, classes.getHeaderViewsCount());
		RegistrationMessageActivity form = Robolectric.buildActivity(RegistrationMessageActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().visible().get();
		// A blank name is rejected first, then a 7-digit mobile, each with its own toast; only the
		// third submit, with an 11-digit mobile, moves on to the progress list.
		submit(form, "", "13800000001");
		assertEquals(form.getString(R.string.hint_name_num_mobile), ShadowToast.getTextOfLatestToast());
		submit(form, "张三", "1380000");
		assertEquals(form.getString(R.string.input_correct_mobile_num), ShadowToast.getTextOfLatestToast());
		submit(form, "张三", "13800000001");
		StudnentsListAdapterAvtivty progress = Robolectric.buildActivity(StudnentsListAdapterAvtivty.class,
				nextStarted(form)).setup().visible().get();
		ListView rows = (ListView) progress.findViewById(R.id.lv_list);
		waitForRows(rows, 1);
		// The expected row is the sign_up_row format filled with the school, the class and the
		// status, so changing that string resource changes what this test expects.
		assertEquals(progress.getString(R.string.sign_up_row, "示范驾校", "C1普通班", "已报名，等待驾校联系"),
				((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString());
	}

	@Test
	public void trainingFieldMapShowsTheDistanceFromTheDevice() {
		// Set before the school opens so that the stubbed location is in place when the map reads
		// it; restore clears it.
		System.setProperty("stub.location", "30.5160,114.4100");
		final CarSchoolDetailsActivity details = openFirstSchool();
		// the header opens the field once the field list has come
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The header is tapped again on every check until a start is recorded; peek leaves
				// the intent in place for getNextStartedActivity below.
				tap(details.findViewById(R.id.car_school_header_relative_layout));
				return shadowOf(details).peekNextStartedActivity() != null;
			}
		});
		final DrivingMapDetailsActivity map = Robolectric.buildActivity(DrivingMapDetailsActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The whole label is compared, so it must read exactly a zero distance for the
				// stubbed position.
				return "距离0.00km".equals(((TextView) map.findViewById(R.id.driving_map_detail_train_distance_tv)).getText()
						.toString());
			}
		});
	}
}
