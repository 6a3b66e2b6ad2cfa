package com.ixnenor.wallet.newxifu.qr;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.newxifu.qr.modle.QRsettingPayWay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRPayWayOrderTest {
	private static String way(ListView list, int position) {
		return ((QRsettingPayWay) list.getAdapter().getItem(position)).getBankName();
	}

	@Test
	public void aDraggedWayMovesToWhereItIsDroppedAndTheSwitchHidesTheList() {
		QRcodeSettingActivity settings = Robolectric.buildActivity(QRcodeSettingActivity.class).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.dragListView);
		// what the list reports when the first way's handle is dropped on the third row
		settings.onDragItemChange(0, 2);
		assertEquals("xx银行卡1", way(list, 0));
		assertEquals("xx银行卡2", way(list, 1));
		assertEquals("xx银行卡0", way(list, 2));

		((Switch) settings.findViewById(R.id.qcsa_switch)).setChecked(true);
		assertEquals(View.GONE, list.getVisibility());
	}
}
