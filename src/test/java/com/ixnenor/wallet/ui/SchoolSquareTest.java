package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.ixnenor.wallet.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchoolSquareTest {
	@Test
	public void squareShowsTheHotItemAndItsGrid() {
		logIn("13800000001", "abc12345");
		final HomeSchoolSquareaActivity square = Robolectric.buildActivity(HomeSchoolSquareaActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "网费充值".equals(((TextView) square.findViewById(R.id.home_square_top_hot_activity_name)).getText()
						.toString());
			}
		});
		// the grid shows the first three of the area-4 businesses
		assertEquals(3, ((GridView) square.findViewById(R.id.gridview)).getAdapter().getCount());
	}
}
