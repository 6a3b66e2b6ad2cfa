/*
 * Renders zxing BitMatrix output into ARGB bitmaps, black for set modules and white otherwise. QR
 * codes are square, with UTF-8 content and a one-module margin; barcodes use CODE_128. On a
 * WriterException the result is null, so callers must check for it.
 */
package com.ixnenor.wallet.newxifu.qr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.MultiFormatWriter;

import java.util.Hashtable;

/**
 * 用zxing画付款码：二维码与一维条码（CODE_128）
 */
public class QRCodeUtil {
	public static Bitmap createQRCode(String content, int size) {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// A margin of 1 gives a narrower quiet zone than zxing's default.
		hints.put(EncodeHintType.MARGIN, 1);
		return encode(content, BarcodeFormat.QR_CODE, size, size, hints);
	}

	/** 条码；displayCode为true时不在图中另写数字（付款码数字由页面分组显示） **/
	public static Bitmap creatBarcode(Context context, String content, int width, int height, boolean displayCode) {
		return encode(content, BarcodeFormat.CODE_128, width, height, null);
	}

	private static Bitmap encode(String content, BarcodeFormat format, int width, int height,
			Hashtable<EncodeHintType, Object> hints) {
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
			// The matrix can be larger than requested, so its own dimensions size the pixel array
			// and bitmap.
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Pixels are row-major at index y*w+x, e.g. x=2, y=1 in a width-10 matrix is
					// index 12.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			return null;
		}
	}
}
