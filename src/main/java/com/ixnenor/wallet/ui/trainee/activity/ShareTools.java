/*
 * Builds a 600×600 black-and-white QR bitmap from a string, and opens the one-key share panel for
 * a link. The two static helpers share no state; goShare initialises the library, fills an
 * OnekeyShare with the content, adds a custom logo entry and one per-platform override, then shows
 * the panel.
 */
package com.ixnenor.wallet.ui.trainee.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ixnenor.wallet.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ShareTools {
	/**
	 * 把字符串转为二维码图片
	 * 
	 * @param text
	 *            要转换的地址或字符串,可以是中文
	 * @return 转换后的Bitmap图片
	 */
	public static Bitmap createQRImage(String text) {
		// Stays null if encoding throws WriterException, so callers get null instead of an
		// exception.
		Bitmap bitmap = null;
		try {
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// 设置字符集编码类型
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(text,
					BarcodeFormat.QR_CODE, 600, 600, hst);
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int width = 600;
			int height = 600;
			// The pixel array is row-major, so the module at x=5, y=2 lands at index 2*600+5 =
			// 1205.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Set modules become opaque black in ARGB and unset ones become opaque white.
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static void goShare(Context context, final String url,
			final String title, final String text, final String imagePath,
			final String site, View.OnClickListener clickListener) {
		// The library is initialised with the context before any share object is built or shown.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// A local image path wins; with a null or empty path, a fixed remote image is used
		// instead.
		if (!TextUtils.isEmpty(imagePath)) {
			oks.setImagePath(imagePath);
		} else {
			oks.setImageUrl("https://api.vendor.example/static/xifu_files/logos/icon_logo_share.png");
		}
		oks.setTitle(title);
		oks.setTitleUrl(url);
		// The link is appended with no separator, so text "Read " and url "u" give "Read u".
		oks.setText(text + url);
		oks.setUrl(url); // 微信分享URL
		oks.setSite(site); // qq分享站点
		oks.setSiteUrl(url); // qq分享跳转URL

		oks.setCustomerLogo(
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.logo_ixnenor),
				context.getResources().getString(R.string.bionictech),
				clickListener);

		// 新浪微博单独设置文本和图片,不带URL
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Only for this platform, the text, image and link are replaced at share time. The
				// image path is passed even when it is empty, and the URL is cleared.
				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setText(text + url);
					paramsToShare.setImagePath(imagePath);
					paramsToShare.setUrl(null);
				}
			}
		});

		// 启动分享GUI
		oks.show(context);
	}
}
