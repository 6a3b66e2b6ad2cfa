package com.ixnenor.wallet.views;

import static com.ixnenor.wallet.AppTestSupport.dragUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.ixnenor.wallet.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
	}

	@Test
	public void xListViewLoadsMoreAtTheEndOfTheList() {
		XListView list = new XListView(activity);
		final int[] loads = new int[1];
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				loads[0]++;
			}
		});
		list.setPullLoadEnable(true);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 50; i++) {
			items.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(list, new FrameLayout.LayoutParams(480, 400));
		activity.setContentView(frame);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, loads[0]);

		// dragged to its end by a finger, the list asks for the next page
		for (int drag = 0; drag < 30 && loads[0] == 0; drag++) {
			dragUp(list);
		}
		assertEquals(1, loads[0]);

		// Still loading: dragging at the end again asks for nothing until stopLoadMore.
		dragUp(list);
		assertEquals(1, loads[0]);
	}
}
