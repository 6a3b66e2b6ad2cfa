/*
 * Decodes a code from a picture chosen from the device's images, then acts on its text. The album
 * button starts a picker; onActivityResult reads the chosen image, reading it smaller after each
 * memory error, and decode runs a zxing MultiFormatReader over its pixels. The text is sent to the
 * server in a CheckQRCodeItem together with the session id. The reply decides whether to open the
 * merchant payment screen, call reLogin, open the text as a web page or show the server's message.
 */
package com.ixnenor.wallet.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.NormalHttpModel;
import com.ixnenor.wallet.invokeitem.CheckQRCodeItem;
import com.ixnenor.wallet.ui.WebBizActivity;
import com.ixnenor.wallet.ui.shop_to_pay.model.ShopToPayBusinessMessage;
import com.ixnenor.wallet.ui.shop_to_pay.view.ShopToPayMainActivity;
import com.ixnenor.wallet.utils.Config;

import java.io.InputStream;

/**
 * 扫一扫：这里没有相机，取景框只是占位；从相册选的图片用zxing解码。
 * 扫到的码先交服务器核验：是商户收款码就去付款给商户，否则是网址就打开网页。
 */
public class CaptureActivity extends Activity {
	/**
	 * Request code that matches the picker's result to this screen.
	 */
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.take_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = null;
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Starts at full size and doubles the sample size after each OutOfMemoryError, so
				// the image is read at 1/2, then 1/4 of its width and so on. The loop ends once
				// the doubling overflows to a negative int.
				for (opts.inSampleSize = 1; opts.inSampleSize > 0; opts.inSampleSize *= 2) {
					// The stream is reopened on each pass because a decode attempt uses it up, and
					// finally closes it whether or not the decode worked.
					InputStream in = getContentResolver().openInputStream(data.getData());
					try {
						text = decode(BitmapFactory.decodeStream(in, null, opts));
						// Any decode that completes ends the loop, even one that found no code and
						// left text null.
						break;
					} catch (OutOfMemoryError e) {
						Config.putLog(e.toString());
					} finally {
						in.close();
					}
				}
			} catch (Exception e) {
				Config.putLog(e.toString());
			}
			if (text == null) {
				Toast.makeText(this, R.string.scan_no_code, Toast.LENGTH_SHORT).show();
			} else {
				handleDecode(text);
			}
		}
	}

	/** 图片中的二维码或条码内容，没有则返回null **/
	static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Copies every ARGB pixel into one array row by row (the stride equals the width), the
		// form RGBLuminanceSource takes.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}

	void handleDecode(final String text) {
		// The progress shown here is hidden again in onFinish.
		Config.showProgress(this, R.string.checking);
		new NormalHttpModel<NormalResultEntity>().invoke(new CheckQRCodeItem(text),
				new BaseJsonResponseHandler<NormalResultEntity>(new DisposeDataListener<NormalResultEntity>() {
					@Override
					public void onSuccess(NormalResultEntity result) {
						// On retcode "000000" the reply's data is parsed as a
						// ShopToPayBusinessMessage and handed to ShopToPayMainActivity, and this
						// screen finishes so Back does not return to it.
						if ("000000".equals(result.getRetcode())) {
							Intent intent = new Intent(CaptureActivity.this, ShopToPayMainActivity.class);
							intent.putExtra(ShopToPayMainActivity.SCAN_Content,
									JSON.parseObject(result.getData(), ShopToPayBusinessMessage.class));
							startActivity(intent);
							finish();
						} else if ("2002".equals(result.getRetcode())) {
							Config.reLogin(CaptureActivity.this);
						} else if (text.startsWith("http://") || text.startsWith("https://")) {
							Intent intent = new Intent(CaptureActivity.this, WebBizActivity.class);
							intent.putExtra("url", text);
							startActivity(intent);
							finish();
						} else {
							// Text that is not a link shows the server's own message.
							Toast.makeText(CaptureActivity.this, result.getRetmsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(NormalResultEntity error) {
						Toast.makeText(CaptureActivity.this, R.string.network_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						Config.hideProgress();
					}
				}), Config.getSessionId(this));
	}
}
