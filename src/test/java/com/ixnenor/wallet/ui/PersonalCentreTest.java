package com.ixnenor.wallet.ui;

import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.ixnenor.stub.WalletServer;
import com.ixnenor.wallet.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
	@Test
	public void showsTheUsersCardAndCouponCounts() {
		logIn("13800000001", "abc12345");
		final HomePageIndividualCenterActivity centre = Robolectric.buildActivity(HomePageIndividualCenterActivity.class)
				.setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(text(centre, R.id.tv_cards_count)) && "3".equals(text(centre, R.id.tv_cards_voucher_count));
			}
		});
		assertEquals("张三", text(centre, R.id.tv_username));
	}

	@Test
	public void newAvatarIsUploadedAndServedBack() throws Exception {
		final WalletServer server = server();
		logIn("13800000002", "abc12345");
		final Map<String, Object> account = server.accountByMobile("13800000002");
		final String before = String.valueOf(account.get("portrait"));
		HomePageIndividualCenterActivity centre = Robolectric.buildActivity(HomePageIndividualCenterActivity.class)
				.setup().get();
		final byte[] picture = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, (byte) 0xff, (byte) 0xd9 };
		File file = new File(centre.getCacheDir(), "clip.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(picture);
		out.close();
		// what the clip screen's caller broadcasts once the picture is cut
		centre.sendBroadcast(new Intent("xifu_me_set_head_filter").putExtra("path", file.getAbsolutePath()));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "上传头像成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(before.equals(String.valueOf(account.get("portrait"))));
		assertArrayEquals(picture, server.pictures.get(String.valueOf(account.get("portrait"))));
	}

	private static String text(HomePageIndividualCenterActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
