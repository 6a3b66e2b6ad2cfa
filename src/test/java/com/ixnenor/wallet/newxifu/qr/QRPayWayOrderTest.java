/*
 * Builds the pay-way settings screen on its own, with no login. The test drags the first row's
 * handle onto the third row, checks the new order by bank name, and checks that the switch hides
 * the list.
 */
package com.ixnenor.wallet.newxifu.qr;

import static com.ixnenor.wallet.AppTestSupport.dragOnto;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.newxifu.qr.modle.QRsettingPayWay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRPayWayOrderTest {
	/**
	 * Reads the adapter's item at that position, not the row view, so the check is on the data
	 * order.
	 */
	private static String way(ListView list, int position) {
		return ((QRsettingPayWay) list.getAdapter().getItem(position)).getBankName();
	}

	@Test
	public void aDraggedWayMovesToWhereItIsDroppedAndTheSwitchHidesTheList() {
		QRcodeSettingActivity settings = Robolectric.buildActivity(QRcodeSettingActivity.class).setup().visible().get();
		ListView list = (ListView) settings.findViewById(R.id.dragListView);
		// the first way's handle dropped on the third row
		dragOnto(list.getChildAt(0).findViewById(R.id.payway_item_img), list.getChildAt(2));
		// Moving item 0 to position 2 shifts the other two up: order 0, 1, 2 becomes 1, 2, 0.
		assertEquals("xx银行卡1", way(list, 0));
		assertEquals("xx银行卡2", way(list, 1));
		assertEquals("xx银行卡0", way(list, 2));

		// Tapping the switch must take the whole list out of the layout (GONE).
		tap(settings.findViewById(R.id.qcsa_switch));
		assertEquals(View.GONE, list.getVisibility());
	}
}
